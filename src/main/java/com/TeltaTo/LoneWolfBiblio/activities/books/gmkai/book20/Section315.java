/*
 * Adds two potion buttons to the custom container. One adds a large fixed amount of endurance and
 * removes backpack item 1202, the other heals 5. Either click disables both buttons, so only one
 * option can be taken while this screen is shown.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section315 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Declared final so each click listener can disable both buttons.
        final LWButton btn01 = new LWButton(this);
        final LWButton btn02 = new LWButton(this);

        btn01.setText(R.string.BGM20_S315_DRINK_FULL_POTION);
        btn02.setText(R.string.BGM20_S315_DRINK_HALF_POTION);

        btn01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A flat 1000 is added rather than a computed missing amount, and the notice uses
                // the text "all your" in place of a figure.
                LoneWolfGM.modifyCurrentEnduranceBy(1000);
                addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", "all your"));
                btn01.setEnabled(false);
                btn02.setEnabled(false);
                // Only the full dose removes the item; the half dose leaves the backpack
                // unchanged.
                LoneWolfGM.removeOneBpItem(1202);
                // Refreshes the status display after the endurance change.
                updateStatusLabels();
            }
        });
        btn02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LoneWolfGM.modifyCurrentEnduranceBy(5);
                addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(5)));
                btn01.setEnabled(false);
                btn02.setEnabled(false);
                updateStatusLabels();
            }
        });

        ((LinearLayout)findViewById(R.id.customContainer)).addView(btn01, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(btn02, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
