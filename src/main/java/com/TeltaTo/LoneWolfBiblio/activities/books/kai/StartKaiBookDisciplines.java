/*
 * Lets the player pick one new Kai discipline when starting a later book, then sends them on to
 * the equipment screen or, for book 5, the monastery screen. onCreate builds the rows through
 * populateDisciplines, which reads the disciplines from KaiDataBase, adds one checkbox row per
 * entry and wires its listeners. Those listeners and the proceed button share the choosenArt and
 * newArt fields. The proceed handler writes the choice to LoneWolfKai, sets the next playing level
 * and reconciles before starting the next activity. LIMIT_DISCIPLINES must be raised in onCreate
 * before populateDisciplines runs, because the rows compare against it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class StartKaiBookDisciplines extends SimpleActionBarActivity {

    boolean choosenArt;       // If an "Art" was chosen...
    String newArt;           // New Chosen Art
    ArrayList<CheckBox> checks;
    /**
     * Cleared once an owned specific weaponskill (ids 10 to 18) is met in the list; it then hides
     * the generic weaponskill row (id 19).
     */
    boolean showGenericWeaponSkill;

    /**
     * Base of the discipline cap; onCreate adds the highest book played, so after book 3 the cap
     * becomes 4 + 3 = 7.
     */
    private int LIMIT_DISCIPLINES=4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inform the system which layout should it use
        selectResLayout = R.layout.b_b02_start_book_02_d;
        selectResBackground = R.drawable.menu_bg;
        super.onCreate(savedInstanceState);

        checks = new ArrayList<>();
        showGenericWeaponSkill = true;
        LIMIT_DISCIPLINES += LoneWolfKai.getMaxPlayedBook(); // This is what actually defines limits

        // Starts with no choice; populateDisciplines may set it to true when the profile is
        // already full and its last discipline is preselected.
        choosenArt = false;
        newArt = "";

        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText()+": "+ LoneWolfKai.getBaseCombatSkill());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText()+": "+ LoneWolfKai.getKaiMaxEndurance());

        populateDisciplines();

        // Attach "proceed" method to the "proceed" button
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeding needs exactly one chosen discipline; otherwise only a notification is
                // queued and the screen stays.
                if(choosenArt)
                {

                    // If disciplines are too many,
                    // Remove the last unlucky discipline :(
                    if(LoneWolfKai.getNumKaiDisciplines()==LIMIT_DISCIPLINES)
                        LoneWolfKai.removeLastKaiDiscipline();

                    // Add the discipline to the profile
                    LoneWolfKai.addDiscipline(newArt);

                    // Book 5 goes on to the monastery step and every other book to new equipment;
                    // the same test picks the target activity below.
                    if(LoneWolfKai.getPlayingBook()==5)
                        LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY); // - 3 : Monastery
                    else
                        LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);


                    // Reconciliate our user with the new info
                    LoneWolfKai.reconciliate();

                    Intent i = new Intent(StartKaiBookDisciplines.this, StartKaiBookEquipment.class );
                    if( LoneWolfKai.getPlayingBook()==5)
                        i = new Intent(StartKaiBookDisciplines.this, StartKaiBookMonastery.class );


                    // Start next Intent
                    startActivity(i);
                    // finish removes this screen from the back stack, so Back does not return to a
                    // choice already saved to the profile.
                    finish();
                }

                else addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);

            }
        });

        // When the profile is already at the cap, the message asks to replace a discipline, since
        // proceeding will drop the last one; otherwise it asks to add one.
        if(LoneWolfKai.getNumKaiDisciplines()==LIMIT_DISCIPLINES)
            addPendingNotification(R.string.NEW_BOOK_REPLACE_DISCIPLINE);
        else addPendingNotification(R.string.NEW_BOOK_ADD_DISCIPLINE);

    }

    /**
     * Each row gets the id discipline id + 100, and its checkbox gets the discipline id itself.
     * The weaponskill roll relies on this to find rows and boxes by number later. Nothing is added
     * when the database instance is null or the list is empty.
     */
    public void populateDisciplines() {
        KaiDataBase mainDB = KaiDataBase.getInstance(getApplicationContext());

        LinearLayout layout, linearLayoutToAddChkDyn;

        if (mainDB != null) {
            ArrayList<DB_K_Discipline> disciplinesList = mainDB.extractDisciplines();
            if (!disciplinesList.isEmpty()) {


                // discipline is final so the info dialog and the check listeners can still use it
                // after the loop moves on.
                for (final DB_K_Discipline discipline : disciplinesList) {
                    linearLayoutToAddChkDyn = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
                    linearLayoutToAddChkDyn.setId(discipline.getId() + 100);

                    // ---- INFO
                    (linearLayoutToAddChkDyn.findViewById(R.id.disciplineInfo)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new AlertDialog.Builder(StartKaiBookDisciplines.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(discipline.getName())
                                    .setMessage(discipline.getDescription())
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                    // ----------------------------------------------

                    LWCheckBox chk = linearLayoutToAddChkDyn.findViewById(R.id.disciplineName);
                    chk.setId(discipline.getId());
                    chk.setText(discipline.getName());


                    // Owned disciplines are shown ticked and locked, so they can't be unticked or
                    // taken as the new choice.
                    if (LoneWolfKai.hasDiscipline(discipline.getId())) {
                        chk.setChecked(true);
                        chk.setEnabled(false);

                        // When the profile is full, its most recent discipline is unlocked and
                        // taken as the current choice. Proceeding without changes then removes it
                        // and adds it straight back, while unticking it frees the choice for
                        // another box.
                        if(LoneWolfKai.getNumKaiDisciplines()==LIMIT_DISCIPLINES && LoneWolfKai.getLastKaiDiscipline()==chk.getId()) {
                            chk.setEnabled(true);
                            choosenArt = true;
                            newArt = String.valueOf(discipline.getId());
                        }
                    }


                    chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    chk.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

                                        // Every discipline except the generic weaponskill (id 19)
                                        // follows a one-choice rule. Unticking any box clears
                                        // choosenArt, ticking one while choosenArt is false
                                        // records its id in newArt, and ticking a second is undone
                                        // at once with a notice.
                                        if (discipline.getId() != 19) {
                                            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    if (!isChecked)
                                                        choosenArt = isChecked;
                                                    else {
                                                        if (!choosenArt) {
                                                            choosenArt = isChecked;
                                                            newArt = String.valueOf(chk.getId());
                                                        } else {
                                                            buttonView.setChecked(false);
                                                            addPendingNotification(R.string.ONLY_ONE_CHOOSEN_ART);
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                                // Any change to the generic weaponskill box opens a
                                                // dialog that cannot be cancelled, so the only way
                                                // on is to pick a number.
                                                CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        // Pick a random number, hide the generic weaponskill row
                                                        // and reveal and check the matching weaponskill
                                                        new AlertDialog.Builder(StartKaiBookDisciplines.this)
                                                                .setIcon(R.drawable.icon)
                                                                .setTitle(discipline.getName())
                                                                .setMessage(R.string.NEW_PROFILE_ROLL_WEAPONSKILL_MSG)
                                                                .setCancelable(false)
                                                                    .setPositiveButton("Pick number", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Row of the generic weaponskill (19 + 100)
                                                                            (findViewById(119)).setVisibility(View.GONE);
                                                                            // The picked number n selects the specific
                                                                            // weaponskill with id 10 + n. The three ifs run in
                                                                            // order on the updated value: 7 becomes 5, 8 becomes
                                                                            // 7 and 9 becomes 8. So a pick of 8 shows row 117
                                                                            // and ticks checkbox 17. Ticking that box runs its
                                                                            // own listener, which records it as the chosen
                                                                            // discipline.
                                                                            getRntNumber(discipline.getName(), (Integer n) -> {

                                                                                if (n == 7)
                                                                                    n = 5;
                                                                                if (n == 8)
                                                                                    n = 7;
                                                                                if (n == 9)
                                                                                    n = 8;


                                                                                ((LinearLayout) findViewById(100 + 10 +n)).setVisibility(View.VISIBLE);
                                                                                ((CheckBox) findViewById(10 + n)).setChecked(true);

                                                                            });


                                                                        }
                                                                    })
                                                                .show();
                                                    }
                                                };
                                                chk.setOnCheckedChangeListener(listener);
                                        }
                    // The container is looked up on each pass, and each row is appended at full
                    // width in database order.
                    layout = findViewById(R.id.containerArti);
                    layout.addView(linearLayoutToAddChkDyn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    checks.add(chk);


                    // Specific weaponskills (10-18) are shown only if already owned
                    if( (discipline.getId() >= 10) && (discipline.getId() <= 18)) {
                        if (!LoneWolfKai.hasDiscipline(discipline.getId()))
                            linearLayoutToAddChkDyn.setVisibility(View.GONE);
                        else showGenericWeaponSkill = false;
                    }

                    // This hides the generic row only if an owned specific weaponskill came
                    // earlier in the list; owned ones after it leave the row visible.
                    if (discipline.getId() == 19)
                        if (!showGenericWeaponSkill)
                            linearLayoutToAddChkDyn.setVisibility(View.GONE);
                }
            }
        }
    }
}
