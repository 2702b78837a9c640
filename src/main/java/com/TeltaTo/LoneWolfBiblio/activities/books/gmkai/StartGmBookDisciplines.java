/*
 * Lets the player choose this book's new Grandmaster discipline and, when the discipline with id
 * 162 is involved, its weaponmastery specialisations, then moves on to the monastery screen.
 * onCreate works out two limits from LoneWolfGM's book numbers. It then calls populateDisciplines,
 * which builds one checkbox row per database discipline and sets the choosenArts and
 * choosenWmSpecs counters from what the character already owns. Checkbox listeners keep those
 * counters within the limits, while the proceed, accept and cancel buttons read the counters and
 * box 162 to decide between opening the specialisation panel and calling startNextSection, which
 * writes the ticked, still-enabled boxes back to LoneWolfGM.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class StartGmBookDisciplines extends SimpleActionBarActivity {

    /**
     * checks holds the checkboxes with ids up to 162 and wmChecks those above 162;
     * populateDisciplines fills both, and the helpers and startNextSection scan them.
     */
    ArrayList<CheckBox> checks = new ArrayList<>();
    ArrayList<CheckBox> wmChecks = new ArrayList<>();

    /**
     * Counts of new picks currently ticked in each group; populateDisciplines may start them above
     * zero, and the listeners raise or lower them as boxes change.
     */
    int choosenArts = 0;
    int choosenWmSpecs = 0;

    GmDataBase mainDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they already hold these values when the superclass
        // setup runs.
        selectResLayout = R.layout.bmk_start_book_d;
        selectResBackground = R.drawable.menu_bg;
        super.onCreate(savedInstanceState);

        mainDB = GmDataBase.getInstance(this.getApplicationContext());

        // wm charge not visibile
        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

        // Example: a maximum played book of 13 gives a limit of 3. An owned count equal to the
        // limit means a discipline must be added, and one above it means the last one can be
        // replaced.
        LIMIT_DISCIPLINES = LoneWolfGM.getMaxPlayedBook() - 10;
        LoneWolfGM.logDisciplines();

        choosenArts = 0;
        choosenWmSpecs = 0;

        // sele is how many books the current one lies past the weaponmastery book. With no such
        // book recorded (0), or when it is the current book, two specialisations are allowed.
        // Otherwise the limit is sele + 1, so book 14 with weaponmastery from book 12 gives sele 2
        // and a limit of 3.
        int sele = LoneWolfGM.getPlayingBook() - LoneWolfGM.bookForGrandWeaponmastery();
        if (LoneWolfGM.bookForGrandWeaponmastery() == 0) {
            LIMIT_WM_DISCIPLINES = 2;
        } else {
            if (LoneWolfGM.getPlayingBook() == LoneWolfGM.bookForGrandWeaponmastery()) {
                LIMIT_WM_DISCIPLINES = 2;
            } else {
                LIMIT_WM_DISCIPLINES = (sele + 1);

            }
        }

        Logger.i("WM WAS ADDED IN BOOK: " + LoneWolfGM.bookForGrandWeaponmastery());
        Logger.i("NUM WM DISCIPLINES POSSESSED: " + LoneWolfGM.getNumGrandmasterWmDisciplines() + "; LIMITED TO: " + LIMIT_WM_DISCIPLINES);

        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfGM.getAcGmCombatSkill());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfGM.getGmMaxEndurance());
        // Must run after both limits are set, because populateDisciplines compares the owned
        // counts against them to lock boxes and set the counters.
        populateDisciplines();
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Exactly one new art must be ticked. If 162 is owned and locked, the panel opens
                // to add one specialisation. If 162 is the new pick, it opens for the full set.
                // Only otherwise does the screen finish directly.
                if (choosenArts == 1) {
                    if (wasAlreadySelectedWM()) {
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        addPendingNotification(R.string.NEW_GM_BOOK_ADD_WM_DISCIPLINE);
                    } else {
                        if (didSelectWM()) {
                            // CHOOSE FIRST WM
                            findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                            addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_2_WM_DISCIPLINES);
                        } else {
                            startNextSection();
                        }
                    }

                } else {
                    addPendingNotification(getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART));
                }
            }
        });

        // The opening prompt depends on whether the owned count equals the limit (add a
        // discipline) or exceeds it (replace the last one).
        if (LoneWolfGM.getNumGrandmasterDisciplines() == LIMIT_DISCIPLINES) {
            addPendingNotification(R.string.NEW_GM_BOOK_ADD_DISCIPLINE);
        } else {
            addPendingNotification(R.string.NEW_GM_BOOK_REPLACE_DISCIPLINE);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Returns whether box 162 is ticked, owned or newly picked; returns false if no box with that
     * id is in checks.
     */
    private boolean didSelectWM() {
        boolean did = false;
        // CHECK WM SELECTION

        for (CheckBox checku : checks) {
            if (checku.getId() == 162) {
                did = checku.isChecked();
                break;
            }
        }
        return did;
    }

    /**
     * True only when box 162 is ticked and disabled, which populateDisciplines does for an owned
     * 162 that is not the editable last pick.
     */
    private boolean wasAlreadySelectedWM() {
        boolean alreadyWM = false;

        for (CheckBox checku : checks) {
            if (checku.getId() == 162) {
                alreadyWM = (checku.isChecked() && !checku.isEnabled());
                break;
            }
        }

        return alreadyWM;
    }

    public void populateDisciplines() {
        if (mainDB != null) {
            ArrayList<DB_G_Discipline> disciplines = mainDB.extractDisciplines();

            for (final DB_G_Discipline discipline : disciplines) {
                LinearLayout dischi = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
                // Both the row and its checkbox take the discipline id, and the listener and
                // helpers compare that id with 162 to tell the two groups apart.
                dischi.setId(discipline.getId());

                View infoBtn = dischi.findViewById(R.id.disciplineInfo);
                infoBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        (new AlertDialog.Builder(StartGmBookDisciplines.this))
                                .setIcon(R.drawable.icon)
                                .setTitle(discipline.getName())
                                .setMessage(discipline.getDescription())
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });
                LWCheckBox chkBox = (LWCheckBox) dischi.findViewById(R.id.disciplineName);
                chkBox.setId(discipline.getId());
                chkBox.setText(discipline.getName());
                // These initial ticks happen before the listener below is attached, so they do not
                // change the counters; the counters are raised explicitly instead.
                if (LoneWolfGM.hasDiscipline(discipline.getId())) {
                    chkBox.setChecked(true);

                    // When the count equals the limit, every owned art is locked. Above the limit,
                    // only the last-added art stays editable and counts as the current pick: limit
                    // 3 with 4 owned leaves one open box and choosenArts at 1.
                    if (discipline.getId() <= 162) {
                        if (LoneWolfGM.getNumGrandmasterDisciplines() == LIMIT_DISCIPLINES) {
                            chkBox.setEnabled(false);
                        }

                        if (LoneWolfGM.getNumGrandmasterDisciplines() > LIMIT_DISCIPLINES && discipline.getId() != LoneWolfGM.getLastGrandmasterDiscipline()) {
                            chkBox.setEnabled(false);
                        }

                        if (LoneWolfGM.getNumGrandmasterDisciplines() > LIMIT_DISCIPLINES && discipline.getId() == LoneWolfGM.getLastGrandmasterDiscipline()) {
                            choosenArts++;

                        }
                    }

                    // wasAlreadySelectedWM only sees boxes already added to checks, so this branch
                    // depends on 162 coming before the higher ids in the extracted list.
                    if (discipline.getId() > 162 && LoneWolfGM.hasDiscipline(162)) {
                        if (wasAlreadySelectedWM()) {
                            if (LoneWolfGM.getNumGrandmasterWmDisciplines() == LIMIT_WM_DISCIPLINES) {
                                chkBox.setEnabled(false);
                            }

                            if (LoneWolfGM.getNumGrandmasterWmDisciplines() > LIMIT_WM_DISCIPLINES && discipline.getId() != LoneWolfGM.getLastGrandmasterWmDiscipline()) {
                                chkBox.setEnabled(false);
                            }

                            if (LoneWolfGM.getNumGrandmasterWmDisciplines() > LIMIT_WM_DISCIPLINES && discipline.getId() == LoneWolfGM.getLastGrandmasterWmDiscipline()) {
                                choosenWmSpecs++;

                            }
                        } else {
                            // When 162 itself is the editable pick and the owned specialisations
                            // already match the limit, each owned specialisation counts as chosen.
                            if (LoneWolfGM.getNumGrandmasterWmDisciplines() == LIMIT_WM_DISCIPLINES) {
                                choosenWmSpecs++;
                            }
                        }
                    }
                }

                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton disCheck,
                                                 boolean isChecked) {
                        // Unticking lowers the counter of whichever group the box belongs to.
                        if (!isChecked) {

                            if (disCheck.getId() <= 162) {
                                // DECLASSIC
                                choosenArts--;
                            } else {
                                // WM
                                choosenWmSpecs--;
                            }

                            // unchecking weaponmastery clears its specialisations
                            if (disCheck.getId() == 162) {
                                // Each specialisation that was ticked changes state here, so this
                                // listener runs for it and lowers choosenWmSpecs.
                                for (CheckBox okk : wmChecks) {
                                    okk.setChecked(false);
                                }
                            }
                        } else {
                            // IS CHECKED
                            // CHECK NUMBER OF CHECKED
                            if (disCheck.getId() <= 162) {
                                // DECLASSIC
                                // LIMIT
                                if (choosenArts == 0) {
                                    // Only one new art is accepted. Ticking 162 also opens the
                                    // specialisation panel at once.
                                    choosenArts++;

                                    if (disCheck.getId() == 162) {
                                        addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_2_WM_DISCIPLINES);
                                        ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Unticking the refused box calls this listener again with
                                    // isChecked false.
                                    disCheck.setChecked(false);
                                    addPendingNotification(R.string.NEW_GM_BOOK_REPLACE_DISCIPLINE);
                                }
                            } else {
                                // WM
                                Logger.i("WAS SELECTED >> " + wasAlreadySelectedWM() + " - " + choosenWmSpecs);
                                Logger.i("IS SELECTED >> " + didSelectWM());
                                // LIMIT
                                if (wasAlreadySelectedWM() && choosenWmSpecs < 1) {
                                    // With weaponmastery already owned, one new specialisation is
                                    // allowed. While 162 is the new pick, up to
                                    // LIMIT_WM_DISCIPLINES are allowed. Any other tick is undone,
                                    // with a prompt that matches the case.
                                    choosenWmSpecs++;
                                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs < LIMIT_WM_DISCIPLINES) {
                                    choosenWmSpecs++;
                                } else if (wasAlreadySelectedWM()) {
                                    disCheck.setChecked(false);
                                    addPendingNotification(R.string.NEW_GM_BOOK_REPLACE_WM_DISCIPLINE);
                                } else {
                                    disCheck.setChecked(false);
                                    addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_2_WM_DISCIPLINES);
                                }
                            }
                        }
                    }
                });
                // Ids up to 162 go to the arts container. Higher ids go to the mastery container
                // without their info button.
                if (chkBox.getId() <= 162) {
                    // GROUPED BY ID, So here accepted #<=162
                    ((LinearLayout) findViewById(R.id.containerArti)).addView(dischi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    checks.add(chkBox);
                } else {
                    // Weapon Mastery
                    dischi.removeView(dischi.findViewById(R.id.disciplineInfo));
                    ((LinearLayout) findViewById(R.id.containerMaestria)).addView(dischi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    wmChecks.add(chkBox);
                }
            }
        }

        // Accepts only exactly one new specialisation on an owned weaponmastery, or exactly the
        // limit when 162 is newly chosen.
        findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logger.i("NUM WM SPCS: " + choosenWmSpecs);
                if (wasAlreadySelectedWM() && choosenWmSpecs == 1) {
                    startNextSection();
                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == LIMIT_WM_DISCIPLINES) {
                    startNextSection();
                } else {
                    addPendingNotification(R.string.NEW_GM_BOOK_ADD_WM_DISCIPLINE);
                }
            }
        });
        findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);

                // Closing the panel unticks 162 only if it is not owned; its listener then clears
                // the specialisations and lowers choosenArts. An owned 162 is left ticked.
                for (CheckBox checku : checks) {
                    if (!LoneWolfGM.hasDiscipline(162) && checku.getId() == 162) {
                        checku.setChecked(false);
                    }
                }
            }
        });
        Logger.i("NUM SELECTED Disciplines: " + choosenArts + " WMs: " + choosenWmSpecs);
    }

    private void startNextSection() {
        Logger.i("STARTING DISCIPLINES: >> ");
        LoneWolfGM.logDisciplines();

        // A count one above the limit means the last-added discipline is the editable pick. It is
        // removed first, so the ticked boxes below add the final choice without going over the
        // limit.
        if (LoneWolfGM.getNumGrandmasterDisciplines() == (LIMIT_DISCIPLINES + 1)) {
            LoneWolfGM.removeLastGrandmasterDiscipline();
        }

        if (LoneWolfGM.getNumGrandmasterWmDisciplines() == (LIMIT_WM_DISCIPLINES + 1)) {
            LoneWolfGM.removeLastGrandmasterWmDiscipline();
        }

        // Only enabled boxes are written, because disabled ones are owned disciplines that stay as
        // they are; ids are passed as strings.
        for (CheckBox checkArt : checks) {
            if (checkArt.isChecked() && checkArt.isEnabled()) {
                LoneWolfGM.addDiscipline(String.valueOf(checkArt.getId()));
            }
        }

        // Specialisations are stored only while box 162 is ticked.
        for (CheckBox checkArt : wmChecks) {
            if (didSelectWM()) {
                if (checkArt.isChecked() && checkArt.isEnabled()) {
                    LoneWolfGM.addDiscipline(String.valueOf(checkArt.getId()));
                }
            }
        }
        // The level is set before reconciliate runs, so reconciliate works on the character as it
        // leaves the monastery.
        LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
        LoneWolfGM.reconciliate();
        Logger.i("FINISHING DISCIPLINES: >> ");
        LoneWolfGM.logDisciplines();

        Intent chPBook = new Intent(StartGmBookDisciplines.this, StartGmBookMonastery.class);
        startActivity(chPBook);
        // finish closes this screen, so Back from the monastery screen does not return to the
        // selection.
        finish();
    }

    /**
     * Starting values only; onCreate replaces both before populateDisciplines reads them.
     */
    private int LIMIT_DISCIPLINES = 8;
    private int LIMIT_WM_DISCIPLINES = 2;
}
