/*
 * Builds a random-number-table section screen with three kinds of exit: range exits tied to a
 * rolled number, a hint text, and other exits gated by Kai disciplines or carried objects.
 * onCreate reads the current level's exits from mainDB. It puts the range buttons, disabled, in
 * btnContainer and the other buttons in nonTDestinyExitsContainer, and records in
 * atLeastOneEnabled whether any gated exit is open. The extract button works out the section's
 * bonus and malus, disables itself, asks getRntNumber for a number and then offers the adjusted
 * total to every range button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

public class RntExpndNumberedSection extends NumberedSection {
    /**
     * Range buttons only; the extract handler walks this list to enable them once a number is
     * known, while choices also receives them for the superclass.
     */
    ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();
    /**
     * Becomes true when a discipline- or object-gated exit is usable; at the end of onCreate it
     * disables the extract button so no roll is offered.
     */
    boolean atLeastOneEnabled = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate runs, so the layout id is already set while the superclass
        // is created.
        selectResLayout = R.layout.b_table_destiny_ext_section;
        super.onCreate(savedInstanceState);
        if (mainDB != null) {
            ArrayList<DB_K_NextSection> nxtSections = mainDB.extractNextSections(level);
            if (nxtSections.size() > 0) {
                for(DB_K_NextSection nextSection : nxtSections) {
                    if (nextSection.getConditionType().is(DB_Choice.StringCondition.RNT)){
                        // A range condition is two integers joined by " - ", e.g. "3 - 6" gives
                        // bounds 3 and 6; any other shape makes parseInt or the index throw.
                        String[] rnd = nextSection.getCondition().split(" - ");
                        RntConditionedButton buttonChoice = new RntConditionedButton(this, Integer.parseInt(rnd[0]), Integer.parseInt(rnd[1]));
                        buttonChoice.setText(nextSection);

                        buttonChoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleTheClicks(nextSection);
                            }
                        });

                        LinearLayout moc = findViewById(R.id.btnContainer);
                        moc.addView(buttonChoice);
                        // Range buttons stay disabled until a rolled total is applied to them.
                        buttonChoice.setEnabled(false);
                        rntChoices.add(buttonChoice);
                        choices.add(buttonChoice);
                    } else if (nextSection.getConditionType().is(DB_Choice.StringCondition.HINT)) {
                        // A HINT exit gets no button; its text replaces the content of
                        // sectionContainer02 on a transparent background.
                        LWTextView moc = findViewById(R.id.sectionContainer02);
                        moc.setText(nextSection.getChoiceText());
                        moc.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        LWButton buttonChoice = new LWButton(this);
                        buttonChoice.setText(nextSection);
                        buttonChoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleTheClicks(nextSection);
                            }
                        });
                        LinearLayout moc = findViewById(R.id.nonTDestinyExitsContainer);
                        moc.addView(buttonChoice);

                        boolean enabled = false;
                        if (nextSection.getConditionType().is(DB_Choice.StringCondition.DISCIPLINE)) {
                            // A discipline condition can be one id, ids joined by "or" (any one
                            // suffices) or ids joined by "and" (all are needed). E.g. "3or5" is
                            // split into "3" and "5".
                            if (nextSection.getCondition().contains("or")) {
                                String[] disciplines = nextSection.getCondition().split("or");
                                for (String condition : disciplines) {
                                    if (enabled || LoneWolfKai.hasDiscipline(Integer.parseInt(condition))) {
                                        enabled = true;
                                    }
                                }
                                buttonChoice.setEnabled(enabled);
                            } else if (nextSection.getCondition().contains("and")) {
                                String[] disciplines = nextSection.getCondition().split("and");
                                // Starts true so a single missing discipline in the loop turns it
                                // false, and it stays false after that.
                                enabled = true;
                                for (String condition : disciplines) {
                                    if (!enabled || !LoneWolfKai.hasDiscipline(Integer.parseInt(condition))) {
                                        enabled = false;
                                    }
                                }
                                buttonChoice.setEnabled(enabled);
                            } else if (LoneWolfKai.hasDiscipline(Integer.parseInt(nextSection.getCondition()))) {
                                enabled = true;
                            }
                            buttonChoice.setEnabled(enabled);
                            // Works out to atLeastOneEnabled || enabled: once true it stays true,
                            // e.g. false then enabled true gives true, and true then enabled false
                            // stays true.
                            atLeastOneEnabled = !atLeastOneEnabled && !enabled ? false : true;
                        } else if (nextSection.getConditionType().is(DB_Choice.StringCondition.OBJECT)) {
                            // The exit opens if the object id is a special object or a backpack
                            // item; otherwise only the button is disabled and the flag is left as
                            // it was.
                            if (LoneWolfKai.hasSpecialObject(Integer.parseInt(nextSection.getCondition())) ||
                                    LoneWolfKai.hasBpItem(Integer.parseInt(nextSection.getCondition()))) {
                                atLeastOneEnabled = true;
                            } else {
                                buttonChoice.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
        findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int tdBonus = 0;
                int tdMalus = 0;
                if (mainDB != null) {
                    // The modifiers come from the numbered section of LoneWolfKai's playing level,
                    // looked up when the button is clicked.
                    DB_K_NumberedSection numSection = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
                    if (numSection != null) {
                        // A bonus applies under the first rule present, in this order: any listed
                        // discipline, a set flag, endurance strictly above a minimum, or
                        // unconditionally.
                        if (numSection.getTdBonus() > 0) {
                            if (!numSection.getTdBonusDiscipline().equalsIgnoreCase("")) {
                                boolean bonus = false;
                                String[] discipline = numSection.getTdBonusDiscipline().split("or");
                                for (String disc : discipline) {
                                    if (LoneWolfKai.hasDiscipline(Integer.parseInt(disc))) {
                                        bonus = true;
                                    }
                                }
                                tdBonus = bonus ? numSection.getTdBonus() : 0;
                            } else if (!numSection.getTdBonusFlag().equalsIgnoreCase("")) {
                                boolean bonus = false;
                                bonus = LoneWolfKai.getFlag(numSection.getTdBonusFlag(), false);
                                tdBonus = bonus ? numSection.getTdBonus() : 0;
                            } else if (numSection.getTdBonusMinEp() > 0) {
                                // Strict comparison: with a minimum of 10, endurance 10 gets no
                                // bonus and 11 gets it.
                                tdBonus = LoneWolfKai.getCurrentEndurance() > numSection.getTdBonusMinEp() ? numSection.getTdBonus() : 0;
                            } else {
                                tdBonus = numSection.getTdBonus();
                            }
                        }
                        // The malus uses the same rule order. Its value is stored negated, so
                        // adding it to the roll lowers the total.
                        if (numSection.getTdMalus() > 0) {
                            if (!numSection.getTdMalusDiscipline().equalsIgnoreCase("")) {
                                boolean bonus = false;
                                String[] discipline = numSection.getTdMalusDiscipline().split("or");
                                for (String disc : discipline) {
                                    if (LoneWolfKai.hasDiscipline(Integer.parseInt(disc))) {
                                        bonus = true;
                                    }
                                }
                                tdMalus = bonus ? -numSection.getTdMalus() : 0;
                            } else if (!numSection.getTdMalusFlag().equalsIgnoreCase("")) {
                                boolean malus = false;
                                malus = LoneWolfKai.getFlag(numSection.getTdMalusFlag(), false);
                                tdMalus = malus ? -numSection.getTdMalus() : 0;
                            } else if (numSection.getTdMalusMaxEp() > 0) {
                                // Strict comparison: with a maximum of 8, endurance 7 takes the
                                // malus and 8 does not.
                                tdMalus = LoneWolfKai.getCurrentEndurance() < numSection.getTdMalusMaxEp() ? -numSection.getTdMalus() : 0;
                            } else {
                                tdMalus = -numSection.getTdMalus();
                            }
                        }
                    }
                }
                // Final copies so the lambdas below can capture the values.
                final int tdBonusFinal = tdBonus;
                final int tdMalusFinal = tdMalus;
                ((Button)view).setEnabled(false);
                getRntNumber((rndNum) ->  {
                    // UI changes are posted with runOnUiThread, so the buttons are touched on the
                    // main thread whatever thread delivers the number.
                    runOnUiThread(() -> {
                        for(RntConditionedButton choice : rntChoices) {
                            // Each range button gets the adjusted total, e.g. roll 7, bonus 2,
                            // malus -3 gives 6.
                            choice.setConditionedButtonEnabled(rndNum + tdBonusFinal + tdMalusFinal);
                        }
                        // The button shows the raw roll and then each nonzero modifier with its
                        // sign, e.g. ": 7 + 2 - 3" after the resource label.
                        String text = view.getContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + String.valueOf(rndNum);
                        if (tdBonusFinal > 0) {
                            text += " + " + tdBonusFinal;
                        } else if (tdBonusFinal < 0) {
                            text += " - " + Math.abs(tdBonusFinal);
                        }
                        if (tdMalusFinal > 0) {
                            text += " + " + tdMalusFinal;
                        } else if (tdMalusFinal < 0) {
                            text += " - " + Math.abs(tdMalusFinal);
                        }
                        ((Button) view).setText(text);
                      });
                    });
            }
        });
        if (atLeastOneEnabled) findViewById(R.id.extractNumber).setEnabled(false);
    }

}
