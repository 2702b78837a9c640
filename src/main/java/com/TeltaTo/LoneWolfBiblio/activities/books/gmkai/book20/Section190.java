/*
 * Gates the second choice on arrows: it is enabled only when more than zero arrows are carried,
 * and taking it spends one arrow before the click proceeds.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section190 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Disabled first so the choice stays off when no arrows remain; get(1) requires at least
        // two choices.
        choices.get(1).setEnabled(false);
        if (LoneWolfGM.getNumArrows() > 0)
        {
            choices.get(1).setEnabled(true);
            this.choices.get(1).setOnPreClickRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    LoneWolfGM.decrementNumArrows();
                }
            });
        }
    }
}
