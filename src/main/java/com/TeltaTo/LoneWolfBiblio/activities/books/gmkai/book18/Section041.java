/*
 * Resolves the random-number-table roll for this section by adding bonuses from disciplines 159,
 * 154 and 151 to the drawn number. The total decides which conditioned choice buttons become
 * enabled, and the extract button shows the breakdown and is locked.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section041 extends GmRntNumberedSection {
    @Override
    public void handleTDResult(int result) {

        // Example: result 4 with disciplines 154 and 151 gives addedValue 3, so the label reads ":
        // 4 + 3" and the buttons are tested against 7.
        int addedValue = 0;

        //handling disciplines
        if (LoneWolfGM.hasDiscipline(159) && LoneWolfGM.getNumGrandmasterDisciplines() >= 7)
            addedValue += 2;
        if (LoneWolfGM.hasDiscipline(154))
            addedValue += 2;
        if (LoneWolfGM.hasDiscipline(151))
            ++addedValue;

        //prepare text
        String resultText = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        if (addedValue > 0)
            resultText += " + " + addedValue;
        else if (addedValue < 0)
            resultText += " - " + Math.abs(addedValue);

        // Disabled before the choices are updated, so the same screen cannot draw a second number.
        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton b : rntChoices)
            b.setConditionedButtonEnabled(result + addedValue);
        ((Button) findViewById(R.id.extractNumber)).setText(resultText);

    }
}
