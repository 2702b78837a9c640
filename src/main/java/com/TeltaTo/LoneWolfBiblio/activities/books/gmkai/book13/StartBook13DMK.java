/*
 * An Android screen where the player, at the start of this book, picks one new Magnakai art and,
 * when Weaponmastery is involved, its weapon specialities. onCreate computes the speciality limit
 * and shows base stats, then populateDisciplines builds one checkbox row per database discipline
 * and pre-checks those LoneWolfGM already holds. Checkbox listeners keep the shared counters
 * choosenArts and choosenWmSpecs, which the proceed and speciality-accept buttons test before
 * moving on. startNextSection writes the checked, editable boxes into LoneWolfGM and opens
 * StartBook13RollGmStats.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class StartBook13DMK extends SimpleActionBarActivity {

  /**
   * Number of arts held before this book's pick; holding more than this means an extra art is
   * already stored.
   */
  private static final int LIMIT_DISCIPLINES = 9;

  MkDataBase mainDB;
  ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
  ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
  /**
   * Count of newly picked arts; the proceed button accepts only exactly 1.
   */
  int choosenArts = 0;
  /**
   * Count of newly picked specialities; the speciality-accept button needs 1 when Weaponmastery
   * was owned before, or 3 when it is picked now.
   */
  int choosenWmSpecs = 0;

  // Number of Weaponmastery specialities allowed in the book being played
  private int LIMIT_WM_DISCIPLINES = 3;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate; the findViewById calls after it rely on this layout being
    // loaded there.
    selectResLayout = R.layout.bmk_start_book_d;
    selectResBackground = R.drawable.menu_bg;

    super.onCreate(savedInstanceState);

    mainDB = MkDataBase.getInstance(this.getApplicationContext());
    // The speciality panel stays hidden until Weaponmastery is picked or the proceed button asks
    // for specialities.
    findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
    LoneWolfMK.logDisciplines();

    // Reset because populateDisciplines increments these counters while pre-checking owned
    // disciplines.
    choosenArts = 0;
    choosenWmSpecs = 0;

    // One more speciality per book since Weaponmastery was gained: playing book 13 with
    // Weaponmastery gained in book 10 gives 13 - 10 + 2 = 5.
    LIMIT_WM_DISCIPLINES =
        LoneWolfGM.getPlayingBook() - LoneWolfGM.bookForWeaponmastery() + 2;

    // In the book where it was gained the formula would give 2, so the limit is forced to 3.
    if (LoneWolfGM.getPlayingBook() == LoneWolfGM.bookForWeaponmastery()) {
      LIMIT_WM_DISCIPLINES = 3;
    }

    Logger.i("WM WAS ADDED IN BOOK: " + LoneWolfGM.bookForWeaponmastery());
    Logger.i("NUM WM DISCIPLINES POSSESSED: "
        + LoneWolfGM.getNumMagnakaiWmDisciplines() + " LIMIT: "
        + LIMIT_WM_DISCIPLINES);

    ((TextView) findViewById(R.id.LWComb)).setText(""
        + ((TextView) findViewById(R.id.LWComb)).getText() + ": "
        + LoneWolfGM.getBaseCombatSkill());
    ((TextView) findViewById(R.id.LWRes)).setText(""
        + ((TextView) findViewById(R.id.LWRes)).getText() + ": "
        + LoneWolfGM.getMkMaxEndurance());

    // Must run after the limit is set, since pre-checking compares speciality counts against it.
    populateDisciplines();

    // Set Proceed Button
    findViewById(R.id.proceed).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // You HAVE TO choose one.
        if (choosenArts == 1) {// IF YOU HAD WEAPONMASTERY ALREADY
          if (wasAlreadySelectedWM()) {
            findViewById(R.id.extContainerMasteryDisciplines).setVisibility(
                View.VISIBLE);
            addPendingNotification(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE);
          } else if (didSelectWM()) {// IF YOU JUST GOT WEAPON MASTERY
            findViewById(R.id.extContainerMasteryDisciplines).setVisibility(
                View.VISIBLE);
            addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
          } else {
            // Whatever else it is, start next
            startNextSection();
          }
        } else {
          addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);
        }

      }
    });

    // Exactly 9 arts held means a new one is added; any other count gets the replace message.
    if (LoneWolfGM.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES) {
      addPendingNotification(R.string.NEW_MK_BOOK_ADD_DISCIPLINE);
    } else {
      addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  // Helper methods
  private boolean didSelectWM() {

    // Looks only at the art checkboxes; returns false if box 110 has not been built yet.
    for (CheckBox castedCB : checks) {
      if (castedCB.getId() == 110) {
        return castedCB.isChecked();
      }
    }
    return false;
  }

  private boolean wasAlreadySelectedWM() {
    for (CheckBox castedCB : checks) {
      if (castedCB.getId() == 110) {
        // A checked box that is disabled was owned before this book, because populateDisciplines
        // locks owned arts.
        if (castedCB.isChecked() && !castedCB.isEnabled()) {
          return true;
        } else {
          return false;
        }

      }
    }
    return false;
  }

  public void populateDisciplines() {

    if (mainDB != null) {
      ArrayList<DB_M_Discipline> disciplines = mainDB.extractDisciplines();

      for (final DB_M_Discipline discipline : disciplines) {
        LinearLayout row = (LinearLayout) this.getLayoutInflater().inflate(
            R.layout.sublay_discipline_row, null, false);

        // Row and checkbox both take the discipline id; ids up to 110 are arts and higher ids are
        // specialities.
        row.setId(discipline.getId());

        row.findViewById(R.id.disciplineInfo).setOnClickListener(
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                new AlertDialog.Builder(
                    StartBook13DMK.this)
                    .setIcon(R.drawable.icon)
                    .setTitle(discipline.getName())
                    .setMessage(discipline.getDescription())
                    .setPositiveButton("OK", null).show();
              }
            });

        LWCheckBox c = (LWCheckBox) row.findViewById(R.id.disciplineName);
        c.setId(discipline.getId());

        c.setText(discipline.getName());

        if (LoneWolfGM.hasDiscipline(discipline.getId())) {
          // Checked before the change listener is attached, so pre-checking leaves the counters
          // unchanged.
          c.setChecked(true);

          // Make sure that only one art can be selected throughout
          if (discipline.getId() <= 110) {

            // At exactly 9 arts every owned art is locked.
            if (LoneWolfGM.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES) {
              c.setEnabled(false);
            }

            // Above 9 only the last stored art stays editable, and it counts as this book's pick,
            // so returning to the screen keeps the proceed button usable.
            if (LoneWolfGM.getNumMagnakaiDisciplines() > LIMIT_DISCIPLINES) {
              if (discipline.getId() != LoneWolfGM
                  .getLastMagnakaiDiscipline()) {
                c.setEnabled(false);
              }
            }

            if (LoneWolfGM.getNumMagnakaiDisciplines() > LIMIT_DISCIPLINES) {
              if (discipline.getId() == LoneWolfGM
                  .getLastMagnakaiDiscipline()) {
                choosenArts = choosenArts + 1;
              }
            }

          }

          // Weaponmastery specialities
          if (discipline.getId() > 110) {

            if (LoneWolfGM.hasDiscipline(110)) {

              // Only sees art boxes already added to checks, so this result depends on the art
              // rows coming before the speciality rows in disciplines.
              if (wasAlreadySelectedWM()) {
                if (LoneWolfGM.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES) {
                  c.setEnabled(false);
                }

                // As with arts, an extra stored speciality stays editable and counts as the new
                // one.
                if (LoneWolfGM.getNumMagnakaiWmDisciplines() > LIMIT_WM_DISCIPLINES) {
                  if (discipline.getId() != LoneWolfGM
                      .getLastMagnakaiWmDiscipline()) {
                    c.setEnabled(false);
                  }
                }

                if (LoneWolfGM.getNumMagnakaiWmDisciplines() > LIMIT_WM_DISCIPLINES) {
                  if (discipline.getId() == LoneWolfGM
                      .getLastMagnakaiWmDiscipline()) {
                    choosenWmSpecs = choosenWmSpecs + 1;
                  }
                }

              }
              else {
                // Weaponmastery held but its box not locked: a full set of specialities adds one
                // to the counter.
                if (LoneWolfGM.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES) {
                  choosenWmSpecs = choosenWmSpecs + 1;
                }
              }
            }
          }
        }

        c.setOnCheckedChangeListener(new OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView,
              boolean isChecked) {
            // Unchecking any box gives back one slot in the matching counter.
            if (!isChecked) {
              if (buttonView.getId() > 110) {
                choosenWmSpecs = choosenWmSpecs - 1;
              } else {
                choosenArts = choosenArts - 1;
              }
            } else {
              if (buttonView.getId() > 110) {
                Logger.v("WM WAS SELECTED >> "
                    + StartBook13DMK.this.wasAlreadySelectedWM() + " - "
                    + choosenWmSpecs);
                Logger.v("WM IS SELECTED >> "
                    + StartBook13DMK.this.didSelectWM());

                // Caps: one new speciality when Weaponmastery was owned before, three when it is
                // picked now.
                if (StartBook13DMK.this.wasAlreadySelectedWM()
                    && choosenWmSpecs < 1) {
                  choosenWmSpecs = choosenWmSpecs + 1;
                } else if (!StartBook13DMK.this.wasAlreadySelectedWM()
                    && StartBook13DMK.this.didSelectWM()
                    && choosenWmSpecs < 3) {
                  choosenWmSpecs = choosenWmSpecs + 1;
                } else {

                  // Over the cap the click is undone and the player is told whether to replace or
                  // to pick three.
                  if (StartBook13DMK.this.wasAlreadySelectedWM()) {
                    // Unselect
                    buttonView.setChecked(false);

                    addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE);
                  } else {
                    buttonView.setChecked(false);

                    addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
                  }
                }
              } else {
                // Only one art may be picked; a second click is undone.
                if (choosenArts == 0) {
                  choosenArts = choosenArts + 1;

                  // Weaponmastery was just chosen: show its specialities
                  if (buttonView.getId() == 110) {
                    addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);

                    LinearLayout layout = (LinearLayout) findViewById(R.id.extContainerMasteryDisciplines);
                    layout.setVisibility(View.VISIBLE);
                  }
                } else {
                  buttonView.setChecked(false);
                  addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE);
                }
              }
            }
          }

        });

        // Specialities go to their own container and list; startNextSection reads the two lists
        // separately.
        if (c.getId() > 110) {

          // Remove the info button for Weaponmastery specialities
          row.removeView(row.findViewById(R.id.disciplineInfo));

          LinearLayout layout = (LinearLayout) findViewById(R.id.containerMaestria);
          layout.addView(row, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          wmChecks.add(c);

        } else {
          LinearLayout layout = (LinearLayout) findViewById(R.id.containerArti);
          layout.addView(row, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          checks.add(c);
        }
      }
    }

    findViewById(R.id.btnWMSpecAccept).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        Logger.v("NUM WM SPCS: " + choosenWmSpecs);

        // Requires the exact count for the case: 1 new speciality with Weaponmastery owned before,
        // 3 with it picked now.
        boolean standardSelection = (wasAlreadySelectedWM()
            && choosenWmSpecs == 1)
            || (!wasAlreadySelectedWM() && didSelectWM()
                && choosenWmSpecs == 3);

        if (standardSelection) {
          startNextSection();
        } else {
          addPendingNotification(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE);
        }
      }
    });

    findViewById(R.id.btnWMSpecCancel).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines))
                .setVisibility(View.GONE);

            for (CheckBox cb : checks) {
              // Unchecks box 110 only when Weaponmastery is not stored in LoneWolfGM, so a fresh
              // pick is undone and its listener frees the art slot.
              if (!LoneWolfGM.hasDiscipline(110)) {
                if (cb.getId() == 110) {
                  cb.setChecked(false);
                }
              }
            }
          }
        });

    Logger.v("NUM SELECTED DISCIPLINES: " + choosenArts + " WMs: "
        + choosenWmSpecs);
  }

  private void startNextSection() {

    Logger.i("STARTING DISCIPLINES: >> ");
    LoneWolfMK.logDisciplines();

    // An extra stored art or speciality is removed first, then rebuilt from the checkboxes below,
    // so a replaced pick is not kept twice.
    if (LoneWolfGM.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES + 1) {
      LoneWolfGM.removeLastMagnakaiDiscipline();
    }

    if (LoneWolfGM.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES + 1) {
      LoneWolfGM.removeLastMagnakaiWmDiscipline();
    }

    // Add Disciplines
    for (CheckBox cb : checks) {
      // Disabled boxes are owned disciplines already stored, so only editable checked boxes are
      // added.
      if (cb.isChecked() && cb.isEnabled()) {
        LoneWolfGM.addDiscipline(String.valueOf(cb.getId()));
      }
    }
    // Add Weaponmastery specialities
    for (CheckBox cb : wmChecks) {
      // Specialities are added only while Weaponmastery is checked.
      if (didSelectWM() && cb.isChecked() && cb.isEnabled()) {
        LoneWolfGM.addDiscipline(String.valueOf(cb.getId()));
      }
    }

    LoneWolfGM.setPlayingLevel(-32);

    // Called after all additions and the level change.
    LoneWolfGM.reconciliate();

    Logger.i("FINISHING DISCIPLINES: >> ");
    LoneWolfMK.logDisciplines();

    startActivity(new Intent(this, StartBook13RollGmStats.class));
    // Finishing keeps this screen out of the back stack once the choices are saved.
    this.finish();
  }

}
