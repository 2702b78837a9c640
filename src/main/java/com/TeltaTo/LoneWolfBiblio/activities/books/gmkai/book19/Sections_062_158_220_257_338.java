/*
 * Applies the same test as Sections_006_312, but to choices leading to 138. Each such button is
 * disabled, then enabled only when discipline 160 is held, weapon 103 or 214 or special object 210
 * is carried, and the arrow count is positive.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_062_158_220_257_338 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        for (LWButton btn : this.choices)
        {
            // nextSection is checked for null before its destination is read, and choices leading
            // elsewhere keep whatever state the parent gave them.
            if (btn.nextSection != null && btn.nextSection.getDestination() == 138) // To 138.
            {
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
