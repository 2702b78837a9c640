/*
 * Resolves the random-number-table roll for this section with bonuses. Discipline 161 together
 * with item 528 or 511 adds 6, and any one of those alone adds 3. Discipline 158 adds 1 on top.
 * The total enables the matching choice buttons, while the label lists each bonus separately.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section163 extends GmRntNumberedSection {

    @Override
    public void handleTDResult(int result) {

        int addedValue = 0;

        //prepare text
        String resultText = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;


        //handling disciplines
        if (LoneWolfGM.hasDiscipline(161) && (LoneWolfGM.hasBpItem(528) || LoneWolfGM.hasBpItem(511))) {
            // The else-if keeps the +6 and +3 bonuses exclusive, so owning both items never adds
            // more than 6.
            addedValue += 6;
            resultText += " + 6";
        } else if (LoneWolfGM.hasDiscipline(161) || LoneWolfGM.hasBpItem(528) || LoneWolfGM.hasBpItem(511)) {
            addedValue += 3;
            resultText += " + 3";
        }
        // Example: discipline 161 alone, plus discipline 158, with a draw of 5 shows ": 5 + 3 + 1"
        // and tests the buttons against 9.
        if (LoneWolfGM.hasDiscipline(158)) {
            ++addedValue;
            resultText += " + 1";
        }

        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton b : rntChoices)
            b.setConditionedButtonEnabled(result + addedValue);
        ((Button) findViewById(R.id.extractNumber)).setText(resultText);
    }
}
