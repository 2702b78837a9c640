/*
 * Moves the random-number button into the custom container. Once a number is drawn, it heals twice
 * that value, shows the result on the disabled button and enables every choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;

public class Sections_281_303 extends GmRntEpNumberedSection
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        LWButton button = (LWButton) findViewById(R.id.extractNumber);
        ((LinearLayout)button.getParent()).removeView(button);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(button, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void handleTDResult(int result)
    {
        // 0 is treated as 10, so a draw of 0 heals 20 rather than nothing.
        if (result == 0)
        {
            result = 10;
        }
        // Disabled so the heal is applied only once per draw.
        findViewById(R.id.extractNumber).setEnabled(false);
        String text = "";
        text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        ((Button)findViewById(R.id.extractNumber)).setText(text);

        // For example, a draw of 3 heals 6, and the same figure goes into the notification.
        int healedEndurance = result*2;
        LoneWolfGM.modifyCurrentEnduranceBy(healedEndurance);
        addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(healedEndurance)));

        updateStatusLabels();

        // Choices become usable only after a draw, whatever its value.
        for (LWButton bt : choices)
        {
            bt.setEnabled(true);
        }
    }
}
