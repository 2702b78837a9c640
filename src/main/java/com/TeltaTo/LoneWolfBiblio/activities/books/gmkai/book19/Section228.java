/*
 * Turns a random-number draw into an endurance loss. It then locks the draw button, shows the
 * drawn number on it and enables the choices whose conditions match that number.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section228 extends GmRntNumberedSection {

    @Override
    public void handleTDResult(int drawnNum) {
        // Draws of 0 to 4 cost 1 endurance, and any other value, for example 8, costs 2. That
        // amount is put into the notification text in place of its placeholder.
        if (drawnNum >= 0 && drawnNum <= 4) {
            LoneWolfGM.modifyCurrentEnduranceBy(-1);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf((1))));
        } else {
            LoneWolfGM.modifyCurrentEnduranceBy(-2);
            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf((2))));
        }

        String rntString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + drawnNum;
        findViewById(R.id.extractNumber).setEnabled(false);
        ((Button) findViewById(R.id.extractNumber)).setText(rntString);

        for (RntConditionedButton btn : rntChoices) {
            btn.setConditionedButtonEnabled(drawnNum);
        }

        // Labels are refreshed before the death check, so the new endurance is already in place
        // when handleDeathEvent runs.
        updateStatusLabels();
        handleDeathEvent();
    }
}
