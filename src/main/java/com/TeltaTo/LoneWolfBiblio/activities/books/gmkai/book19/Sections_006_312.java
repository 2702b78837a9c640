/*
 * Among this section's choices, limits those leading to 209. Each one is disabled, then enabled
 * again only when discipline 160 is held, weapon 103 or 214 or special object 210 is carried, and
 * at least one arrow remains.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_006_312 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        for (LWButton btn : this.choices)
        {
            // Choices without a nextSection are left untouched, and every button leading to 209
            // gets the same check.
            if (btn.nextSection != null && btn.nextSection.getDestination() == 209) // To 209.
            {
                // Disabling first means that failing any one condition leaves the button off; for
                // example, the right discipline and weapon with zero arrows still blocks it.
                btn.setEnabled(false);

                if (LoneWolfGM.hasDiscipline(160) &&
                        (LoneWolfMK.hasWeapon(103) || LoneWolfMK.hasWeapon(214) || LoneWolfMK.hasSpecialObject(210)) &&
                        LoneWolfMK.getNumArrows() > 0)
                {
                    btn.setEnabled(true);
                }
            }
        }
    }
}
