/*
 * Lets the player confirm or change Magnakai disciplines at the start of a new book, with
 * weaponmastery specialities chosen in a separate panel. onCreate works out both limits from book
 * numbers. populateDisciplines then builds one checkbox row per database discipline, locking owned
 * ones and pre-counting any extra pick left from an earlier visit. The check listeners keep
 * choosenDisciplines and choosenWmDisciplines in step with the boxes. The proceed and panel
 * buttons test those counters before startNextSection writes the choices to LoneWolfMK and opens
 * the next screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.StartBook11SG;

import java.util.ArrayList;

public class StartMkBookDisciplines extends SimpleActionBarActivity {

    /**
     * Regular discipline boxes, ids up to 110, which includes the weaponmastery box 110 itself;
     * didSelectWM and wasAlreadySelectedWM search only this list.
     */
    ArrayList<CheckBox> checks = new ArrayList<>();
    /**
     * Weaponmastery speciality boxes, ids above 110, shown inside the panel.
     */
    ArrayList<CheckBox> wmChecks = new ArrayList<>();

    /**
     * Count of new regular picks on this screen; the proceed button needs exactly one.
     */
    int choosenDisciplines = 0;
    /**
     * Count of new speciality picks; the accept button needs one if weaponmastery was already
     * owned, three if it is a new pick.
     */
    int choosenWmDisciplines = 0;
    /**
     * Both limits are recomputed in onCreate before populateDisciplines reads them.
     */
    private int LIMIT_DISCIPLINES = 4;
    private int LIMIT_WM_DISCIPLINES = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.bmk_start_book_d;
        selectResBackground = R.drawable.menu_bg;
        super.onCreate(savedInstanceState);

        // Number of disciplines the player should own before this book's new one; for example, a
        // max played book of 8 gives 4.
        LIMIT_DISCIPLINES = LoneWolfMK.getMaxPlayedBook()-4;

        // The speciality panel stays hidden until weaponmastery is involved.
        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

        Logger.i("STARTING DISCIPLINES: ");
        LoneWolfMK.logDisciplines();

        choosenDisciplines = 0;
        choosenWmDisciplines = 0;

        // One more speciality for each book after the one where weaponmastery was gained. Gained
        // in book 6 and playing book 8 gives 8-6+2 = 4. Playing book 6 itself would give 2, so the
        // next line forces 3 for that book.
        LIMIT_WM_DISCIPLINES = LoneWolfMK.getPlayingBook() - LoneWolfMK.bookForWeaponmastery() + 2;
        if(LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponmastery())
            LIMIT_WM_DISCIPLINES = 3;

        Logger.i("WM WAS ADDED IN BOOK: " + LoneWolfMK.bookForWeaponmastery());
        Logger.i("NUM WM DISCIPLINES POSSESSED: " + LoneWolfMK.getNumMagnakaiWmDisciplines() + "; LIMITED TO: " + LIMIT_WM_DISCIPLINES);

        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getBaseCombatSkill());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxEndurance());


        // Must run before the proceed listener and the notification below, since it sets the
        // counters and locks the boxes they rely on.
        populateDisciplines();

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one new regular discipline is required, and then the weaponmastery state
                // decides whether the panel must be filled first.
                if(choosenDisciplines == 1) {
                    if(wasAlreadySelectedWM()){
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        addPendingNotification(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE);
                    }else if( didSelectWM() ){
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
                    }
                    else
                        startNextSection();
                }
                else
                    addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);
            }
        });
        // Being exactly at the limit means a plain add; otherwise the player is told the earlier
        // extra pick can be replaced.
        if(LoneWolfMK.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES)
            addPendingNotification(R.string.NEW_MK_BOOK_ADD_DISCIPLINE);
        else
            addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE);
    }

    /**
     * Returns the checked state of box 110, or false if no such box has been built yet.
     */
    private boolean didSelectWM(){
        for(CheckBox cb : checks){
            if(cb.getId()==110)
                return cb.isChecked();
        }
        return false;
    }

    // Weaponmastery counts as already owned when its box is checked but locked
    private boolean wasAlreadySelectedWM(){
        for(CheckBox cb : checks){
            if(cb.getId()==110) {
                if (cb.isChecked()) {
                    if (!cb.isEnabled())
                        return true;
                }

                // Any other state of box 110 ends the search with false, because a checked but
                // enabled box is a new pick, not an owned one.
                return false;
            }
        }
        return false;
    }


    public void populateDisciplines() {
        MkDataBase db = MkDataBase.getInstance(getApplicationContext());
        if (db != null) {

            // Rows are created in database order and checks grows as they are, so
            // wasAlreadySelectedWM inside this loop only sees box 110 if its row came before the
            // speciality rows.
            for (final DB_M_Discipline discipline : db.extractDisciplines()) {
                LinearLayout llbuy = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
                // Row and checkbox both take the discipline id, which the listeners and
                // startNextSection use as the discipline key.
                llbuy.setId(discipline.getId());
                llbuy.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StartMkBookDisciplines.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(discipline.getName())
                                .setMessage(discipline.getDescription())
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });

                LWCheckBox cb = (LWCheckBox) llbuy.findViewById(R.id.disciplineName);
                cb.setId(discipline.getId());
                cb.setText(discipline.getName());

                // Owned disciplines start checked, and the blocks below decide which of them stay
                // editable.
                if(LoneWolfMK.hasDiscipline(discipline.getId())){
                    cb.setChecked(true);
                    if(discipline.getId()<=110) {
                        // At the limit, all owned regular disciplines are locked. Above it, for
                        // example 5 owned with a limit of 4, only the last added one stays enabled
                        // and counts as this screen's pick, so the player may keep it or swap it.
                        if(LoneWolfMK.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES)
                            cb.setEnabled(false);
                        if (LoneWolfMK.getNumMagnakaiDisciplines() > LIMIT_DISCIPLINES &&  discipline.getId() != LoneWolfMK.getLastMagnakaiDiscipline())
                            cb.setEnabled(false);
                        if (LoneWolfMK.getNumMagnakaiDisciplines() > LIMIT_DISCIPLINES &&  discipline.getId() == LoneWolfMK.getLastMagnakaiDiscipline())
                            choosenDisciplines++;
                    }
                    // Specialities are only evaluated when the player owns weaponmastery.
                    if(discipline.getId()>110 && LoneWolfMK.hasDiscipline(110)) {
                        Logger.i("Num WMasteries: " + LoneWolfMK.getNumMagnakaiWmDisciplines() + " VS LIMIT_WM_DISCIPLINES: " + LIMIT_WM_DISCIPLINES);
                        Logger.i("WasAlreadySelectedWM: " + wasAlreadySelectedWM());
                        if (wasAlreadySelectedWM()) {
                            // Same locking rule as for regular disciplines, applied against the
                            // weaponmastery limit and the last added speciality.
                            if(LoneWolfMK.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES)
                                cb.setEnabled(false);
                            if (LoneWolfMK.getNumMagnakaiWmDisciplines() > LIMIT_WM_DISCIPLINES && discipline.getId() != LoneWolfMK.getLastMagnakaiWmDiscipline() )
                                cb.setEnabled(false);
                            if (LoneWolfMK.getNumMagnakaiWmDisciplines() > LIMIT_WM_DISCIPLINES &&  discipline.getId() == LoneWolfMK.getLastMagnakaiWmDiscipline()){
                                choosenWmDisciplines++;
                            }
                        } else if(LoneWolfMK.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES){
                            choosenWmDisciplines++;
                        }
                    }

                }
                cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // Only one new regular box may be checked; a second one is unchecked
                            // again with a replace hint.
                            if (buttonView.getId() <= 110) {
                                if (choosenDisciplines == 0) {
                                    choosenDisciplines++;
                                    // Checking weaponmastery opens the panel and asks for three
                                    // specialities.
                                    if (buttonView.getId() == 110){
                                        addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
                                        ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    buttonView.setChecked(false);
                                    addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE);
                                }
                            } else {
                                Logger.i("WAS SELECTED >> " + wasAlreadySelectedWM() + " - " + choosenWmDisciplines );
                                Logger.i("IS SELECTED >> " + didSelectWM());
                                // With weaponmastery owned, only one new speciality is allowed;
                                // with it newly picked, up to three are allowed; in any other case
                                // the tick is reverted.
                                if (wasAlreadySelectedWM() && choosenWmDisciplines < 1) {
                                    choosenWmDisciplines++;
                                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmDisciplines < 3) {
                                    choosenWmDisciplines++;
                                } else {

                                    if(wasAlreadySelectedWM()) {
                                        buttonView.setChecked(false);
                                        addPendingNotification(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE);
                                    }else {
                                        buttonView.setChecked(false);
                                        addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
                                    }
                                }
                            }
                        } else {
                            if(buttonView.getId()<=110)
                                choosenDisciplines--;
                            else
                                choosenWmDisciplines--;
                            // Unchecking weaponmastery clears every speciality, and each of those
                            // unchecks passes through this listener and lowers
                            // choosenWmDisciplines.
                            if(buttonView.getId()==110) {
                                for (CheckBox wm : wmChecks) {
                                    wm.setChecked(false);
                                }
                            }
                        }
                    }
                });

                // Regular rows and box 110 go to the upper list, while speciality rows go into the
                // panel without their info button.
                if(cb.getId()<=110) {
                    LinearLayout layArti = (LinearLayout) findViewById(R.id.containerArti);
                    layArti.addView(llbuy, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    checks.add(cb);
                }else{
                    llbuy.removeView(llbuy.findViewById(R.id.disciplineInfo));
                    LinearLayout layMast = (LinearLayout) findViewById(R.id.containerMaestria);

                    layMast.addView(llbuy, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    wmChecks.add(cb);
                }
            }

        }
        // Accept only proceeds with one new speciality when weaponmastery was owned, or with three
        // when it was just picked.
        findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("NUM WM SPCS: " + choosenWmDisciplines);
                if (wasAlreadySelectedWM() && choosenWmDisciplines == 1) {
                    startNextSection();
                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmDisciplines == 3) {
                    startNextSection();
                } else {
                    addPendingNotification(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE);
                }
            }
        });
        findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);

                // Cancel drops the weaponmastery pick only if the player does not own it, which
                // also clears the specialities through the listener.
                for (CheckBox box : checks) {
                    if(!LoneWolfMK.hasDiscipline(110) && box.getId() == 110) {
                        box.setChecked(false);
                    }
                }
            }
        });
        Logger.i("NUM SELECTED Disciplines: " + choosenDisciplines + " WMs: " + choosenWmDisciplines );
    }

    private void startNextSection(){
        Logger.i("STARTING DISCIPLINES: >> ");
        LoneWolfMK.logDisciplines();

        // One over the limit means an extra pick from an earlier visit is still stored. It is
        // removed before the checked boxes are added, so choosing it again simply adds it back.
        if( LoneWolfMK.getNumMagnakaiDisciplines() == (LIMIT_DISCIPLINES+1))
            LoneWolfMK.removeLastMagnakaiDiscipline();

        if( LoneWolfMK.getNumMagnakaiWmDisciplines() == (LIMIT_WM_DISCIPLINES+1))
            LoneWolfMK.removeLastMagnakaiWmDiscipline();


        // Locked boxes are already owned, so only checked and enabled ones are added, each by its
        // id as a string.
        for (CheckBox regular : checks)
            if (regular.isChecked() && regular.isEnabled())
                LoneWolfMK.addDiscipline(String.valueOf(regular.getId()));
        for (CheckBox mast : wmChecks) {
            // Specialities are saved only while box 110 is checked.
            if (didSelectWM() && mast.isChecked() && mast.isEnabled())
                LoneWolfMK.addDiscipline(String.valueOf(mast.getId()));
        }
        // Records the next playing level before the following screen opens.
        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);

        LoneWolfMK.reconciliate();
        Logger.i("FINISHING DISCIPLINES: >> ");
        LoneWolfMK.logDisciplines();

        Intent i = new Intent();
        i = new Intent(StartMkBookDisciplines.this, StartMkBookMonastery.class);

        // Book 11 opens its own start screen instead of the monastery screen.
        if(LoneWolfMK.getPlayingBook()==11)
            i = new Intent(StartMkBookDisciplines.this, StartBook11SG.class);
        startActivity(i);
        // Finishing removes this screen, so going back does not reopen the choice.
        finish();
    }
}
