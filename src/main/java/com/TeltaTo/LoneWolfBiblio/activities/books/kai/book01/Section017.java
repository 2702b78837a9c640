/*
 * Shows section 17 as a fight followed by a random-number draw. onCreate splits the section text
 * into two views and binds the layout's fight button to the section's fights. It also builds a
 * draw button and one range button per next section, and all of these start disabled. When a fight
 * ends, onActivityResult disables that fight's button. Once every fight button is disabled, it
 * passes the fight result to the combat-conditioned buttons, so a win can unlock the draw. A draw
 * hands its number to every range button, and a range button's click moves on through
 * handleTheClicks.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.util.ArrayList;

public class Section017 extends SimplePage {
    /**
     * Combat-conditioned buttons that get the fight result in onActivityResult; only the draw
     * button is added to it.
     */
    ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
    /**
     * Fight buttons; onActivityResult treats the fights as done only when every button in this
     * list is disabled.
     */
    ArrayList<Button> btnFights = new ArrayList<Button>();
    /**
     * Range buttons that get each drawn number from the draw button's handler.
     */
    ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreate so the base page setup already has it;
        // every findViewById below looks into that layout.
        selectResLayout = R.layout.b_b01_section_017;
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.numberContainer)).setText("17.");

        if (mainDB != null) {
            // level is still the inherited value here; it becomes 17 only at the end of onCreate.
            DB_K_NumberedSection nSectFull = mainDB.extractNumberedSection(level);
            if (nSectFull != null) {
                // The description must hold at least one "<%CUSTOM%>" marker: with none, the split
                // gives a single element and sparsed[1] is out of range.
                String[] sparsed = nSectFull.getDescription().split("<%CUSTOM%>");
                LWTextView currTxt1 = findViewById(R.id.sectionContainer01);
                currTxt1.setText(sparsed[0]);
                currTxt1.setBackgroundColor(Color.TRANSPARENT);
                LWTextView currTxt2 = findViewById(R.id.sectionContainer02);
                currTxt2.setText(sparsed[1]);
                currTxt2.setBackgroundColor(Color.TRANSPARENT);
            }

            final ArrayList<DB_K_Fight> fights = mainDB.extractFights(level);
            if (fights != null && fights.size() > 0) {
                for (DB_K_Fight curr : fights) {
                    // The fight button takes the fight's DB id as its view id, so the click
                    // handler reads the fight id back from v.getId() and onActivityResult finds
                    // the button again with findViewById(fightId).
                    Button btnFight = findViewById(R.id.buttonFight);
                    btnFight.setId(curr.getId());
                    // The label is the enemy name followed by combat skill and endurance; for
                    // example, CS 16 and EP 24 give "<name> <COMBAT_SKILL>: 16 <ENDURANCE>: 24".
                    btnFight.setText(curr.getEnemyName() + " " + getResources().getString(R.string.COMBAT_SKILL) + ": " + curr.getEnemyCs() + " " + getResources().getString(R.string.ENDURANCE) + ": " + curr.getEnemyEp());
                    btnFight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent startFight = new Intent(Section017.this, FightWindow.class);
                            // This runs at click time, after level has been set to 17 at the end
                            // of onCreate, so the extra is "17a".
                            startFight.putExtra("LIVELLO_RAGGIUNTO", level + "a");
                            startFight.putExtra("FIGHT_ID", v.getId());
                            // The fight window's result comes back to onActivityResult under this
                            // request code.
                            startActivityForResult(startFight, FightNumberedSection.START_COMBAT);
                        }
                    });
                    btnFights.add(btnFight);
                }
            }

            // Random number button, unlocked by the fight outcome
            CombatConditionedButton btnRandom = new CombatConditionedButton(this, CombatConditionedButton.COMBAT_WIN);
            // The button stays disabled until onActivityResult passes it a fight result; it was
            // built with the COMBAT_WIN condition.
            btnRandom.setEnabled(false);
            btnRandom.setText(getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE));
            btnRandom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // getRntNumber delivers the number through a callback, and the view updates
                    // inside it are posted with runOnUiThread so they run on the UI thread.
                    getRntNumber(rntNumber -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (RntConditionedButton curr : rntChoices) {
                                curr.setConditionedButtonEnabled(rntNumber);
                            }
                            ((Button) view).setText(view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rntNumber));
                            // Disabling after one draw keeps the number fixed, so the range
                            // buttons are set only once.
                            view.setEnabled(false);
                        }
                    }));
                }
            });
            fightChoices.add(btnRandom);
            // The button is also registered in the base class's choices list, together with the
            // range buttons.
            choices.add(btnRandom);
            ((LinearLayout) findViewById(R.id.btnContainer)).addView(btnRandom);


            ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
            if (nextSections.size() > 0) {
                for (final DB_K_NextSection nextSection : nextSections) {
                    // Condition is either "N" or a range "N - M"
                    String[] sparsedRanges = nextSection.getCondition().split(" - ");
                    if (sparsedRanges.length == 1)
                        sparsedRanges = new String[]{sparsedRanges[0], sparsedRanges[0]};
                    RntConditionedButton rntNewButton = new RntConditionedButton(this, Integer.parseInt(sparsedRanges[0]), Integer.parseInt(sparsedRanges[1]));
                    rntNewButton.setText(nextSection);
                    rntNewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleTheClicks(nextSection);
                        }
                    });
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(rntNewButton);
                    // The range button stays disabled until a draw passes it a number.
                    rntNewButton.setEnabled(false);
                    rntChoices.add(rntNewButton);
                    choices.add(rntNewButton);
                }
            }
        }
        // This is set after the DB queries above, which used the level value held before this
        // line.
        level = 17;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the fight window are handled here; any other request goes straight to
        // the base class.
        if (requestCode == FightNumberedSection.START_COMBAT) {
            // The fight id comes back from the fight window, with -1 if the extra is missing.
            int fightId = data.getIntExtra("FIGHT_ID", -1);
            findViewById(fightId).setEnabled(false);
            // Once every fight is over, apply the result to the conditioned buttons
            boolean allDone = true;
            // A single fight button that is still enabled keeps allDone false, so the draw stays
            // locked.
            for (Button curr : btnFights)
                if (curr.isEnabled())
                    allDone = false;
            if (allDone) {
                for (CombatConditionedButton curr : fightChoices) {
                    // The result carried by the last fight to return is used, with -1 when the
                    // extra is missing.
                    curr.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
