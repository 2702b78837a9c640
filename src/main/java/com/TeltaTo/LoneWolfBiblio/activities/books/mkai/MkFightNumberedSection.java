/*
 * Shows a numbered section that holds fights. It builds one button per enemy read from the
 * database, and each button opens a combat window that must return a result. It also builds
 * next-section choices that open according to those results. onCreate builds both button lists,
 * and a fight click starts a combat window with request code START_COMBAT, picking a special
 * window class for certain book and section pairs. onActivityResult disables the finished fight
 * and, once every fight button is disabled or the player escaped, passes the result to each choice
 * and enables those not locked; book 7 section 221 uses its own fixed rules for the first three
 * choices. The enabled states of both lists are saved in onSaveInstanceState and restored by index
 * in onCreate.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.ArcheryT.MkArcheryCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.B08S074CombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.B10S054MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.B10S304MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.B11S201MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.B11S270MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.B12S075MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.B12S133MkCombatWindow;

import java.util.ArrayList;

public class MkFightNumberedSection extends MkNumberedSection
{
    /**
     * Request code given to startActivityForResult for every combat window; onActivityResult only
     * changes buttons when the returning code matches it.
     */
    public static final int START_COMBAT = 33;

    /**
     * Extra key under which the combat window returns its outcome, compared below with
     * CombatConditionedButton.COMBAT_WIN and COMBAT_ESCAPED; a missing value reads as -1 and
     * matches neither.
     */
    public static final String FIGHT_RESULT="FIGHT_RESULT";
    /**
     * Extra key carrying the clicked fight button's id, which is the database fight id; the result
     * handler finds the button again by this id to disable it.
     */
    public static final String FIGHT_ID = "FIGHT_ID";
    public static final String OBJECT_FIGHT = "OBJECT_FIGHT";
    /**
     * Next-section choices whose enabling depends on combat results; each is also added to the
     * inherited choices list.
     */
    protected ArrayList<CombatConditionedButton> fightChoices = new ArrayList<>();

    /**
     * Bundle key prefixes with the list index appended, so the third fight button is saved under
     * BTN_F_PREFIX2; restoring relies on onCreate rebuilding the buttons in the same order.
     */
    public static final String BTN_F_PREFIX="BTN_F_PREFIX";
    public static final String BTN_C_PREFIX="BTN_C_PREFIX";
    /**
     * Fight buttons in database order; a button counts as a finished fight once it is disabled.
     */
    protected ArrayList<Button> btnFights = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        // Without a database no buttons are built, both lists stay empty and the restore loops
        // below do nothing.
        if (mainDB != null)
        {
            ArrayList<DB_M_Fight> fights = mainDB.extractFights(level);
            for (DB_M_Fight fight : fights)
            {
                LWButton button = new LWButton(this);
                // The fight id doubles as the view id so onActivityResult can locate this button
                // with findViewById.
                button.setId(fight.getId());
                button.setText(fight.getEnemyName() + ": " + getResources().getString(R.string.COMBAT_SKILL) + " " + fight.getEnemyCs() +  " - " +  getResources().getString(R.string.ENDURANCE) + " " + fight.getEnemyEp());
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Logger.d("Playing book is: "+ LoneWolfMK.getPlayingBook() + " at section: "+LoneWolfMK.getPlayingLevel());

                        // Default combat window; the checks below replace it for specific book and
                        // section pairs, and since the pairs differ at most one replacement
                        // applies.
                        Intent intent = new Intent(MkFightNumberedSection.this, MkFightWindow.class);

                        if (LoneWolfMK.getPlayingBook() == 6 && LoneWolfMK.getPlayingLevel() == 26)
                        {
                             intent = new Intent(MkFightNumberedSection.this, MkArcheryCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 8 && LoneWolfMK.getPlayingLevel() == 74)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B08S074CombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 10 && LoneWolfMK.getPlayingLevel() == 54)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B10S054MkCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 10 && LoneWolfMK.getPlayingLevel() == 304)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B10S304MkCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 11 && LoneWolfMK.getPlayingLevel() == 201)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B11S201MkCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 11 && LoneWolfMK.getPlayingLevel() == 270)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B11S270MkCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 12 && LoneWolfMK.getPlayingLevel() == 75)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B12S075MkCombatWindow.class);
                        }
                        if (LoneWolfMK.getPlayingBook() == 12 && LoneWolfMK.getPlayingLevel() == 133)
                        {
                            intent = new Intent(MkFightNumberedSection.this, B12S133MkCombatWindow.class);
                        }
                        // Forwards the OBJECT_FIGHT marker to the combat window when the intent
                        // that opened this section carried one.
                        if (getIntent().getStringExtra(OBJECT_FIGHT) != null) intent.putExtra(OBJECT_FIGHT, OBJECT_FIGHT);
                        if (LoneWolfMK.getPlayingBook() == 9 && LoneWolfMK.getPlayingLevel() == 309)
                        {
                            // For book 9 section 309 the window is told earlier fights were won
                            // when either of the first two fight buttons is already disabled,
                            // meaning that fight has returned a result.
                            if (!btnFights.get(0).isEnabled() || !btnFights.get(1).isEnabled())
                            {
                                intent.putExtra("HAS_WON_PREVIOUS_FIGHTS", true);
                            }
                        }
                        // Passes this section's number and the clicked button's id, which is the
                        // fight id.
                        intent.putExtra("LIVELLO_RAGGIUNTO", level);
                        intent.putExtra(FIGHT_ID, v.getId());
                        startActivityForResult(intent, START_COMBAT);
                    }
                });
                ((LinearLayout)findViewById(R.id.fightsContainer)).addView(button);
                btnFights.add(button);
            }

            ArrayList<DB_M_NextSection> nextSections = mainDB.extractNextSections(level);
            for (final DB_M_NextSection nextSection : nextSections)
            {
                // Each choice is built from its next-section record and starts enabled only when
                // it does not report itself locked.
                CombatConditionedButton button = new CombatConditionedButton(this, nextSection);
                button.setText(nextSection);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        handleTheClicks(nextSection);
                    }
                });
                ((LinearLayout)findViewById(R.id.btnContainer)).addView(button);
                button.setEnabled(!button.isLocked());
                fightChoices.add(button);
                // Added to both lists: fightChoices drives combat-based enabling and saving here,
                // choices serves the parent class.
                choices.add(button);
            }
        }
        // Book 7 section 221: the second choice follows discipline 103 alone, overriding the lock
        // check made in the loop above.
        if (LoneWolfMK.getPlayingBook() == 7 && LoneWolfMK.getPlayingLevel() == 221)
        {
            if (!LoneWolfMK.hasDiscipline(103))
            {
                fightChoices.get(1).setEnabled(false);
            }
            else
            {
                fightChoices.get(1).setEnabled(true);
            }
        }

        // Restored states replace everything set above, matched to the buttons by list index.
        if (savedInstanceState != null)
        {
            for (int i=0; i<btnFights.size(); i++)
            {
                btnFights.get(i).setEnabled(savedInstanceState.getBoolean(BTN_F_PREFIX+i));
            }
            for (int i=0; i<fightChoices.size(); i++)
            {
                fightChoices.get(i).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX+i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A null result is treated as an app error, and the dialog at the bottom closes this
        // section.
        if (data != null)
        {
            // Book 7 section 221 skips the conditioned buttons. All three first choices are
            // disabled, then a win opens only the third, and an escape opens the first without
            // discipline 103 or the second with it. Any other result leaves all three disabled.
            if (LoneWolfMK.getPlayingBook() == 7 && LoneWolfMK.getPlayingLevel() == 221)
            {
                if (requestCode == START_COMBAT)
                {
                    ((Button) findViewById(data.getIntExtra(FIGHT_ID, -1))).setEnabled(false);
                    fightChoices.get(0).setEnabled(false);
                    fightChoices.get(1).setEnabled(false);
                    fightChoices.get(2).setEnabled(false);
                    if (data.getIntExtra(FIGHT_RESULT, -1) == CombatConditionedButton.COMBAT_WIN)
                    {
                        fightChoices.get(0).setEnabled(false);
                        fightChoices.get(1).setEnabled(false);
                        fightChoices.get(2).setEnabled(true);
                    }
                    else if (data.getIntExtra(FIGHT_RESULT, -1) == CombatConditionedButton.COMBAT_ESCAPED)
                    {
                        if (!LoneWolfMK.hasDiscipline(103))
                        {
                            fightChoices.get(0).setEnabled(true);
                            fightChoices.get(1).setEnabled(false);
                            fightChoices.get(2).setEnabled(false);
                        }
                        else
                        {
                            fightChoices.get(0).setEnabled(false);
                            fightChoices.get(1).setEnabled(true);
                            fightChoices.get(2).setEnabled(false);
                        }
                    }
                }
            }
            else
            {

                if (requestCode == START_COMBAT)
                {
                    ((Button) findViewById(data.getIntExtra(FIGHT_ID, -1))).setEnabled(false);
                    // True only when every fight button is disabled, that is, after every fight
                    // has returned a result.
                    boolean all_fights_are_finished = true;
                    for (Button btnFight : btnFights) if (btnFight.isEnabled()) all_fights_are_finished = false;

                    if (all_fights_are_finished)
                    {
                        // Example with two fights: the first return only disables its button; the
                        // second finds both disabled, and its result decides which choices open.
                        for(CombatConditionedButton button : fightChoices)
                        {
                            // Each choice gets the result first. Any choice not reporting itself
                            // locked is then enabled.
                            button.setConditionedButtonEnabled(data.getIntExtra(FIGHT_RESULT, -1));
                            if (!button.isLocked()) button.setEnabled(true);
                        }
                    }
                    // An escape ends the whole encounter: remaining fights are disabled and the
                    // choices are evaluated with the escape result even if other fights were never
                    // fought.
                    if (data.getIntExtra(FIGHT_RESULT, -1) == CombatConditionedButton.COMBAT_ESCAPED)
                    {
                        for(Button btnFight : btnFights)
                        {
                            btnFight.setEnabled(false);
                        }
                        for(CombatConditionedButton button : fightChoices)
                        {
                            button.setConditionedButtonEnabled(data.getIntExtra(FIGHT_RESULT, -1));
                            if (!button.isLocked()) button.setEnabled(true);
                        }
                    }
                }
            }

            // Book 6 section 26: an escape result shows a dialog that cannot be dismissed without
            // its button, which moves the player to section 335.
            if (requestCode == START_COMBAT)
            {
                if (LoneWolfMK.getPlayingBook() == 6 && LoneWolfMK.getPlayingLevel() == 26)
                {
                    if (data.getIntExtra(FIGHT_RESULT, -1) == CombatConditionedButton.COMBAT_ESCAPED)
                    {
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon)
                                .setTitle(getResources().getString(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_TTL))
                                .setMessage(getResources().getString(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_MSG))
                                .setCancelable(false)
                                .setPositiveButton(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_BTN01, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        DB_M_NumberedSection nextSection = mainDB.extractNumberedSection(335);

                                        handleTheClicks(nextSection);
                                    }
                                }).show();
                    }
                }
            }
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("App error")
                    .setMessage("There was an error in the app, please close and restart Lone Wolf Saga")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            finish();
                        }
                    }).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate, one per button index in each list.
        for (int i=0; i<btnFights.size(); i++)
        {
            outState.putBoolean(BTN_F_PREFIX+i , btnFights.get(i).isEnabled());
        }
        for (int i=0; i<fightChoices.size(); i++)
        {
            outState.putBoolean(BTN_C_PREFIX+i, fightChoices.get(i).isEnabled());
        }
    }
}
