/*
 * Applies damage based on the random-number-table result. An even draw costs 10 endurance and an
 * odd draw costs 6. The choice buttons are then enabled from the raw number, the labels are
 * refreshed and a death check runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section128 extends GmRntNumberedSection {
    @Override
    public void handleTDResult(int result) {
        //For this section, choice is always based on the table number, no conditions in Ks.
        if (result % 2 == 0) {
            // For example, a draw of 0 is even and costs the full 10 points, while 7 costs 6.
            LoneWolfGM.modifyCurrentEnduranceBy(-10);
            addPendingNotification(R.string.BGM18_S_128_345_FULL_DAMAGE);
        } else {
            LoneWolfGM.modifyCurrentEnduranceBy(-6);
            addPendingNotification(R.string.BGM18_S_128_345_HALF_DAMAGE);
        }

        //prepare text
        String resultText = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;

        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton b : rntChoices)
            b.setConditionedButtonEnabled(result);
        ((Button) findViewById(R.id.extractNumber)).setText(resultText);
        // Both calls come after the endurance change so that the new value is shown and can
        // trigger death handling.
        updateStatusLabels();
        handleDeathEvent();
    }
}
