/*
 * Charges 4 gold for taking the first choice: a pre-click runnable deducts the gold and queues a
 * notification, so only players who take that choice pay.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section323 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This runs each time the first choice is tapped, before it proceeds, and the gold is
        // taken without checking the balance first.
        choices.get(0).setOnPreClickRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                LoneWolfKai.addGold(-4);
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(4)));
            }
        });
    }
}
