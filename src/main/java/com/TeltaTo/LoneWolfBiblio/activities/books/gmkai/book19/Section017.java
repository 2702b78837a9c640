/*
 * Reuses the random-number section but moves its extract-number button into the custom container,
 * sized to wrap its content.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;

public class Section017 extends GmRntEpNumberedSection {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The button has to be detached from its current parent first, because an Android view can
        // have only one parent and addView throws if it still has one.
        LWButton xtractNumberBtn = (LWButton) findViewById(R.id.extractNumber);
        ((LinearLayout) xtractNumberBtn.getParent()).removeView(xtractNumberBtn);
        ((LinearLayout) findViewById(R.id.customContainer)).addView(xtractNumberBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
