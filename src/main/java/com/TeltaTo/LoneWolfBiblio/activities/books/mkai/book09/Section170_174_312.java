/*
 * On entering the section, queues a notice that the inventory was saved, then stores and clears
 * the current inventory through saveAndEmptyInventoryCapturedBMK09.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section170_174_312 extends MkNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPendingNotification(R.string.BMK09_S312_TOAST_INVENTORY_HAS_BEEN_SAVED);

        LoneWolfMK.saveAndEmptyInventoryCapturedBMK09();
    }
}
