/*
 * Moves the inherited random-number button out of its default parent into the section's custom
 * container, sized to wrap its content; all other behaviour comes from the superclass.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;

public class Section015 extends GmRntEpNumberedSection
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Runs after super.onCreate so the inherited layout, including this button, already
        // exists; the button is detached first because addView throws if a child already has a
        // parent.
        LWButton button = (LWButton) findViewById(R.id.extractNumber);
        ((LinearLayout)button.getParent()).removeView(button);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(button, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
