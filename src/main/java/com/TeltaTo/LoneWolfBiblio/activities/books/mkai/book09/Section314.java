/*
 * Enables the extractNumber control on creation, and disables the first two non-random choices
 * each time a random-number result is handled, before passing the number to the parent.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntExpndNumberedSection;

public class Section314 extends MkRntExpndNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.extractNumber).setEnabled(true);
    }

    @Override
    public void handleTDResult(int number) {

        // Disabled before the parent's handler runs, so its handling of the number sees both
        // choices already off.
        nonRntChoices.get(0).setEnabled(false);
        nonRntChoices.get(1).setEnabled(false);
        super.handleTDResult(number);
    }
}
