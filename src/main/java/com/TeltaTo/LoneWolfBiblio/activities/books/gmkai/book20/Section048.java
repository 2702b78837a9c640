/*
 * Moves the random-number button into the custom container like other sections, applies a one-time
 * curing power on entry, and heals twice the drawn number once a result arrives. The superclass
 * delivers the draw through handleTDResult, after which every choice button is enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;

public class Section048 extends GmRntEpNumberedSection
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        LWButton button = (LWButton) findViewById(R.id.extractNumber);
        ((LinearLayout)button.getParent()).removeView(button);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(button, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The curing power's use is tracked in LoneWolfGM, so later entries only show a notice;
        // the first entry marks it used before granting the 20-point heal.
        if (LoneWolfGM.didUseDeliveranceCuringPower()) { addPendingNotification(R.string.BGM20_S048_ALREADY_USED_DELIVERANCE); }
        else
        {
            LoneWolfGM.useDeliveranceCuringPower();
            addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(20)));
        }
    }

    @Override
    protected void handleTDResult(int result)
    {
        // A drawn 0 is treated as 10, so it heals 20 instead of nothing; a 7 heals 14.
        if (result == 0) { result = 10; }
        // Disabling the button stops a second draw from healing again.
        findViewById(R.id.extractNumber).setEnabled(false);
        String text = "";
        text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        ((Button)findViewById(R.id.extractNumber)).setText(text);
        int healedEndurance = result*2;
        LoneWolfGM.modifyCurrentEnduranceBy(healedEndurance);
        addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(healedEndurance)));
        updateStatusLabels();
        // Every choice is enabled only after the heal has been applied.
        for (LWButton bt : this.choices)
        {
            bt.setEnabled(true);
        }
    }
}
