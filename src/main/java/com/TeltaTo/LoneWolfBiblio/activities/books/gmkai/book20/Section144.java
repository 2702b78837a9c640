/*
 * Applies random-number damage: draws from 0 to 4 cost 4 endurance and anything else costs 5. The
 * result is then shown on the now-disabled button, choices conditioned on it are unlocked, and the
 * death check runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section144 extends GmRntNumberedSection
{
    @Override
    public void handleTDResult(int result)
    {
        // Both bounds are inclusive, so 4 costs 4 and 5 costs 5; a negative result would fall to
        // the else branch and cost 5.
        if (result >= 0 && result <= 4)
        {
            LoneWolfGM.modifyCurrentEnduranceBy(-4);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(4)));
        }
        else
        {
            LoneWolfGM.modifyCurrentEnduranceBy(-5);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(5)));
        }

        String text = "";
        text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        Button extractNumberButton = (Button) findViewById(R.id.extractNumber);
        extractNumberButton.setEnabled(false);
        extractNumberButton.setText(text);

        // Each conditioned choice decides from the result whether it becomes enabled.
        for (RntConditionedButton rntc : rntChoices)
        {
            rntc.setConditionedButtonEnabled(result);
        }

        updateStatusLabels();
        // Damage is applied before this check, so the death check sees the reduced endurance.
        handleDeathEvent();
    }
}
