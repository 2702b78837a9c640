/*
 * Lets the player confirm the Magnakai arts carried into this book and pick one new art (or swap
 * the last one taken), plus Weapon Mastery specialisations when the art with ID 110 is involved.
 * populateInventory builds one checkbox per database row and seeds the choosenArts and
 * choosenWmSpecs counters from what the player already owns. The checkbox listeners then keep
 * those counters in step as boxes change. The proceed button and the Weapon Mastery accept button
 * check the counters before startNextSection writes the choices back to LoneWolfMK and opens
 * StartBook08M.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;

public class StartBook08DMK extends SimpleActionBarActivity {

    /**
     * Number of arts the player holds before this book's pick, so owning exactly this many means
     * adding one, and owning more means replacing the last one.
     */
    private static final int LIMIT_DISCIPLINES = 4;
    /**
     * Checkboxes for rows with ID up to 110. The WM helper methods search only this list for the
     * box with ID 110.
     */
    ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
    /**
     * Checkboxes for rows with ID above 110, shown in the mastery panel. startNextSection reads
     * them only while box 110 is checked.
     */
    ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
    /**
     * The listeners raise and lower these counts. The proceed button needs choosenArts to be
     * exactly 1. The accept button needs choosenWmSpecs to be 1 or 3, depending on whether box 110
     * is locked.
     */
    int choosenArts = 0, choosenWmSpecs = 0;
    /**
     * Recomputed in onCreate before populateInventory uses it, so the initial 3 only shows through
     * if onCreate never reaches that step.
     */
    private int LIMIT_WM_DISCIPLINES = 3;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, which is where the base class reads them to
        // inflate the layout and background.
        selectResLayout = R.layout.bmk_start_book_d;
        selectResBackground = R.drawable.menu_bg;
        super.onCreate(savedInstanceState);

        // The mastery panel starts hidden and is only shown once box 110 comes into play.
        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

        // The counters are reset before populateInventory seeds them again from the saved
        // character.
        choosenArts = 0;
        choosenWmSpecs = 0;

        // Each book past the Weapon Mastery book adds one allowed specialisation. A gap of 2 books
        // gives (2 + 3) - 1 = 4.
        int numLibriPassati = LoneWolfMK.getPlayingBook() - LoneWolfMK.bookForWeaponMastery();
        LIMIT_WM_DISCIPLINES = (numLibriPassati + 3) - 1;
        // With a gap of 0 the formula would give 2, so the Weapon Mastery book itself is raised to
        // 3. A gap of 1 also gives 3.
        if (LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponMastery()) {
            LIMIT_WM_DISCIPLINES = 3;
        }

        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());

        populateInventory();

        // Proceeding needs exactly one chosen art. If that choice involves box 110, the mastery
        // panel opens instead, and only its accept button moves on.
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choosenArts == 1) {
                    // Box 110 is checked and locked, so it was owned before. The player is asked
                    // to add one more specialisation.
                    if (wasAlreadySelectedWM()) {
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
                    } else if (didSelectWM()) {
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_LONG).show();
                    } else {
                        startNextSection();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Picks the opening hint from the same rule that locks the owned arts: exactly four owned
        // means add one, anything else means replace.
        if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES) {
            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds box 110 in checks and reports whether it is ticked. Gives false if that box has not
     * been added yet.
     */
    private boolean didSelectWM() {
        for (final CheckBox cb : checks) {
            if (cb.getId() == 110) {
                return cb.isChecked();
            }
        }
        return false;
    }

    /**
     * Reports whether box 110 is both checked and disabled. Only arts owned from earlier books end
     * up in that state, during populateInventory. Gives false while box 110 is not yet in checks.
     */
    private boolean wasAlreadySelectedWM() {
        for (final CheckBox cb : checks) {
            if (cb.getId() == 110) {
                return cb.isChecked() && !cb.isEnabled();
            }
        }
        return false;
    }

    /**
     * Builds the two checkbox lists from the database rows and wires the panel buttons. It must
     * run after the layout is inflated, because it adds rows to containerArti and
     * containerMaestria.
     */
    public void populateInventory() {
        final MyMkDataBase mioMkDB;
        mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);

        if (mioMkDB != null) {
            Cursor arti = mioMkDB.extractArts();

            // Rows are read only when the cursor has at least one row. The cursor and the database
            // are both closed once the loop ends.
            if (arti != null && arti.getCount() > 0) {
                do {
                    // oggetto container
                    LinearLayout oneRow = new LinearLayout(this);
                    // The row and its checkbox both take the database ID. The code uses that ID to
                    // sort rows into arts (up to 110) and specialisations (above 110).
                    oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));

                    // oggetto dell'inventario
                    ImageView info = new ImageView(this);
                    info.setImageResource(android.R.drawable.ic_dialog_info);
                    // Captured as final strings so the click listener below can show this row's
                    // description and name later, after the cursor has moved on.
                    final String msg = arti.getString(arti.getColumnIndex("Description"));

                    final String ttl = arti.getString(arti.getColumnIndex("Nome"));
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook08DMK.this);
                            builder1.setMessage(msg);
                            builder1.setIcon(R.drawable.icon);

                            builder1.setPositiveButton("OK", null);   // null listener allows the button to dismiss the dialog and take no further action.
                            AlertDialog alert1 = builder1.create();
                            alert1.setTitle(ttl);
                            alert1.show();
                        }
                    });

                    //create a new  CheckBox
                    LWCheckBox chk = new LWCheckBox(this);
                    chk.setId(arti.getInt(arti.getColumnIndex("ID")));
                    chk.setText(arti.getString(arti.getColumnIndex("Nome")));
                    chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                    chk.setGravity(Gravity.CENTER);

                    // Discipline e armi avute dai libri precedenti restano spuntate e contano per il limite
                    if (LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
                        // Boxes are pre-checked before their listener is attached further down, so
                        // this initial state does not change the counters.
                        chk.setChecked(true);

                        // With exactly four owned arts, every owned art is locked. With more than
                        // four, all are locked except the most recent, which stays editable and
                        // already counts as this book's one choice.
                        if (arti.getInt(arti.getColumnIndex("ID")) <= 110) {
                            if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES) {
                                chk.setEnabled(false);
                            }
                            if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES
                                    && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiArt()) {
                                chk.setEnabled(false);
                            }
                            // L'ultima arte avuta resta modificabile e conta come scelta
                            if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES
                                    && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt()) {
                                choosenArts++;
                            }
                        }

                        // Owned specialisations are only examined when the player also owns art
                        // 110. wasAlreadySelectedWM sees box 110 only if its row came earlier in
                        // the cursor.
                        if (arti.getInt(arti.getColumnIndex("ID")) > 110 && LoneWolfMK.hasArt(110)) {
                            // Same pattern as the arts, measured against LIMIT_WM_DISCIPLINES: at
                            // the limit every owned specialisation is locked. Above it, only the
                            // last one stays open and counts as the new pick.
                            if (wasAlreadySelectedWM()) {
                                if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES) {
                                    chk.setEnabled(false);
                                }
                                if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES
                                        && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiWMArt()) {
                                    chk.setEnabled(false);
                                }
                                // Ultima arma/WMS avuta, teniamola sbloccata fino a che non se viene avuta un'altra
                                if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES
                                        && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()) {
                                    choosenWmSpecs++;
                                }
                            } else {
                                // In this branch, each owned specialisation counts toward
                                // choosenWmSpecs when the owned total equals the limit.
                                if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES) {
                                    choosenWmSpecs++;
                                }
                            }

                        }
                    }

                    // Keeps choosenArts and choosenWmSpecs equal to the number of open choices by
                    // undoing any tick that would break the allowed count.
                    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // The unticked box's ID decides which counter drops, using the same
                            // split at 110 as the layout.
                            if (!isChecked) {
                                if (buttonView.getId() <= 110) {
                                    choosenArts--;
                                } else {
                                    choosenWmSpecs--;
                                }
                            } else {
                                if (buttonView.getId() <= 110) {
                                    // Only one new art is allowed. A second tick is undone and the
                                    // player is told to replace the current choice instead.
                                    if (choosenArts == 0) {
                                        choosenArts++;

                                        // Ticking box 110 as the new art opens the specialisation
                                        // panel right away.
                                        if (buttonView.getId() == 110) {
                                            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_SHORT).show();
                                            findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        buttonView.setChecked(false);
                                        Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Log.e("WAS SELECTED", ">> " + wasAlreadySelectedWM() + " - " + choosenWmSpecs);
                                    Log.e("IS SELECTED", ">> " + didSelectWM());

                                    // One new specialisation is allowed when box 110 was owned
                                    // before, and three when it was just chosen. Ticks outside
                                    // these cases are undone with the matching message.
                                    if (wasAlreadySelectedWM() && choosenWmSpecs < 1) {
                                        choosenWmSpecs++;
                                    } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs < 3) {
                                        choosenWmSpecs++;
                                    } else {
                                        if (wasAlreadySelectedWM()) {
                                            buttonView.setChecked(false);
                                            Toast.makeText(getApplicationContext(),
                                                    getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE), Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            buttonView.setChecked(false);
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // Art rows get the info icon and go into containerArti. Specialisation rows
                    // hold only the checkbox and go into containerMaestria.
                    if (chk.getId() <= 110) {
                        oneRow.addView(chk, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                        oneRow.addView(info, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        // aggiungo la riga all'inventario
                        ((LinearLayout) this.findViewById(R.id.containerArti)).addView(
                                oneRow,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                        );

                        checks.add(chk);
                    } else {
                        oneRow.addView(chk, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        ((LinearLayout) this.findViewById(R.id.containerMaestria)).addView(
                                oneRow,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                        );

                        wmChecks.add(chk);
                    }

                } while (arti.moveToNext());
                arti.close();
            } // fine count

            mioMkDB.close();
        }

        // Moves on only when the specialisation count matches the case: 1 when box 110 is locked,
        // 3 when it is newly ticked.
        findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("NUM WM", "SPCS: " + choosenWmSpecs);

                if (wasAlreadySelectedWM() && choosenWmSpecs == 1) {
                    startNextSection();
                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == 3) {
                    startNextSection();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the panel. When art 110 is not owned, box 110 is unticked, and that change runs
        // its listener, which lowers choosenArts so another art can be picked.
        findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
                for (final CheckBox cb : checks) {
                    if (!LoneWolfMK.hasArt(110)) {
                        if (cb.getId() == 110) {
                            cb.setChecked(false);
                        }
                    }
                }
            }
        });

        Log.e("NUM SELECTED", "ARTS: " + choosenArts + " WMs: " + choosenWmSpecs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // The action bar's home button closes this screen without saving the choices.
        if (mi.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onContextItemSelected(mi);
    }

    /**
     * The removals come before the additions, because the additions below write every ticked,
     * enabled box back to the character.
     */
    private void startNextSection() {
        // A fifth art means the last one is still open to change. Removing it first lets the
        // ticked box, which may be the same art, be added once.
        if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES + 1) {
            LoneWolfMK.removeLastMKDiscipline();// rimuovo l'ultima disciplina
        }

        // Same step for specialisations, removing the last one when the count is one above the
        // limit.
        if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES + 1) {
            LoneWolfMK.removeLastMKWmDiscipline();// rimuovo l'ultima disciplina WM
        }

        // Add selected arts
        for (final CheckBox cb : checks) {
            // Locked boxes are arts already owned, so only boxes the player could still change are
            // added.
            if (cb.isChecked() && cb.isEnabled()) {
                LoneWolfMK.addArt(String.valueOf(cb.getId()));
            }
        }

        // Add selected weapon masteries only if Weapon Mastery is chosen
        for (final CheckBox cb : wmChecks) {
            // Specialisations are written only while box 110 is ticked, so ticks left from a
            // cancelled panel are ignored.
            if (didSelectWM() && cb.isChecked() && cb.isEnabled()) {
                LoneWolfMK.addArt(String.valueOf(cb.getId()));
            }
        }

        // Records the next stage before reconciliate runs and StartBook08M opens. This screen
        // finishes so Back does not return to it.
        LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
        LoneWolfMK.reconciliate();

        Intent startgame = new Intent();
        startgame = new Intent(this, StartBook08M.class);
        startActivity(startgame);
        finish();
    }
}
