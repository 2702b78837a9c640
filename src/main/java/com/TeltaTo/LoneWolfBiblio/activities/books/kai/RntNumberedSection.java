/*
 * Builds a random-number-table section whose exits are all number ranges. onCreate makes one
 * disabled RntConditionedButton per exit from mainDB. The extract button asks getRntNumber for a
 * number and hands it to handleTDResult. handleTDResult adds the section's bonus and malus,
 * disables the extract button, offers the total to every range button and labels the extract
 * button. A menu item with id TD_FORCE_RESULT lets a typed number go through the same
 * handleTDResult path. The two static helpers work out the modifiers from the section data and
 * LoneWolfKai's state.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

public class RntNumberedSection  extends NumberedSection {
    /**
     * Protected, so subclasses can reach the range buttons that handleTDResult enables.
     */
    protected ArrayList<RntConditionedButton> rntChoices = new ArrayList<>();
    /**
     * Options menu item id this activity answers with the forced-result dialog.
     */
    private static final int TD_FORCE_RESULT = 337;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.b_table_destiny_section;
        super.onCreate(savedInstanceState);
        if (mainDB != null) {
            ArrayList<DB_K_NextSection> nxtSections = mainDB.extractNextSections(level);
            if (nxtSections.size() > 0) {
                for(DB_K_NextSection nextSection : nxtSections) {
                    // Every exit here is treated as a range: its condition must be two integers
                    // joined by " - ", e.g. "1 - 4", or parseInt or the index throws.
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
                    buttonChoice.setEnabled(false);
                    rntChoices.add(buttonChoice);
                    choices.add(buttonChoice);
                }
            }
        }
        findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The random number goes through the same handleTDResult path as a forced result.
                getRntNumber( (rndNum) -> handleTDResult(rndNum) );
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens a dialog whose number is applied as though it had been rolled, so the
            // section's bonus and malus still get added.
            case TD_FORCE_RESULT:
                final EditText input = new EditText(this);

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle("Set TD Result")
                        .setMessage("Set the result for this table Destiny!")
                        .setView(input)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty or non-numeric input is ignored and no result is applied.
                                int result;
                                try {
                                    result = Integer.parseInt(input.getText().toString());
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                handleTDResult(result);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
                break;
            default:
                break;
        }

        // Called for every item, including TD_FORCE_RESULT, so the superclass still sees each
        // selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no mainDB or no section for the playing level, both modifiers stay 0 and the raw result
     * is used as it is.
     */
    public void handleTDResult(int result) {
        int tdBonus = 0;
        int tdMalus = 0;
        if (mainDB != null) {
            DB_K_NumberedSection numSection = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
            if (numSection != null) {
                tdBonus = getTdBonusForSection(numSection);
                tdMalus = getTdMalusForSection(numSection);
            }
        }
        // The extract button is disabled here, so only one result, rolled or forced, is applied
        // unless something re-enables it.
        findViewById(R.id.extractNumber).setEnabled(false);

        for(RntConditionedButton choice : rntChoices) {
            // E.g. result 9 with bonus 0 and malus -2 offers 7 to every range button.
            choice.setConditionedButtonEnabled(result + tdBonus + tdMalus);
        }

        // Label format: the resource text, ": ", the raw result, then each nonzero modifier with
        // its sign, e.g. "…: 9 - 2".
        String text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;

        if (tdBonus > 0) {
            text = text + " " + "+ " + tdBonus;
        } else if (tdBonus < 0) {
            text = text + " " + "- " + Math.abs(tdBonus);
        }
        if (tdMalus > 0) {
            text = text + " " + "+ " + tdMalus;
        } else if (tdMalus < 0) {
            text = text + " " + "- " + Math.abs(tdMalus);
        }
        ((Button) findViewById(R.id.extractNumber)).setText(text);

    }

    /**
     * Returns the bonus when the first rule present holds: any listed discipline, then a set flag,
     * then endurance strictly above the minimum, then unconditionally. It returns 0 for a null
     * section, a zero bonus or an unmet rule.
     */
    public static int getTdBonusForSection(DB_K_NumberedSection section) {
        int tdBonus = 0;

        if (section != null && section.getTdBonus() != 0) {
            if (!section.getTdBonusDiscipline().equalsIgnoreCase("")) {
                boolean bonus = false;
                // Ids joined by "or" mean any one of them earns the bonus, e.g. "2or7" checks
                // disciplines 2 and 7.
                String[] discipline = section.getTdBonusDiscipline().split("or");
                for(String disc : discipline) {
                    if (LoneWolfKai.hasDiscipline(Integer.parseInt(disc))) {
                        bonus = true;
                    }
                }
                tdBonus = bonus ? section.getTdBonus() : 0;
            } else if (!section.getTdBonusFlag().equalsIgnoreCase("")) {
                boolean bonus = false;
                bonus = LoneWolfKai.getFlag(section.getTdBonusFlag(), false);
                tdBonus = bonus ? section.getTdBonus() : 0;
            } else if (section.getTdBonusMinEp() > 0) {
                tdBonus = LoneWolfKai.getCurrentEndurance() > section.getTdBonusMinEp() ? section.getTdBonus() : 0;
            } else {
                tdBonus = section.getTdBonus();
            }
        }

        return tdBonus;
    }

    /**
     * Mirrors the bonus rules, but its endurance test is strictly below the maximum. An applied
     * malus comes back negated, e.g. a stored 3 returns -3, so callers simply add it.
     */
    public static int getTdMalusForSection(DB_K_NumberedSection section) {
        int tdMalus = 0;
        if (section != null && section.getTdMalus() != 0) {
            if (!section.getTdMalusDiscipline().equalsIgnoreCase("")) {
                boolean bonus = false;
                String[] discipline = section.getTdMalusDiscipline().split("or");
                for(String disc : discipline) {
                    if (LoneWolfKai.hasDiscipline(Integer.parseInt(disc))) {
                        bonus = true;
                    }
                }
                tdMalus = bonus ? -section.getTdMalus() : 0;
            } else if (!section.getTdMalusFlag().equalsIgnoreCase("")) {
                boolean malus = false;
                malus = LoneWolfKai.getFlag(section.getTdMalusFlag(), false);
                tdMalus = malus ? -section.getTdMalus() : 0;
            } else if (section.getTdMalusMaxEp() > 0) {
                tdMalus = LoneWolfKai.getCurrentEndurance() < section.getTdMalusMaxEp() ? -section.getTdMalus() : 0;
            } else {
                tdMalus = -section.getTdMalus();
            }
        }
        return tdMalus;
    }
}
