/*
 * Enables the first choice only if the player carries any weapon from three listed groups or any
 * of seven special objects; otherwise the choice stays disabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_255_261 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starting disabled means that falling through every check leaves the choice off.
        choices.get(0).setEnabled(false); // Disable the button.

        // The branches are tested in order but all lead to the same enable, so any single match is
        // enough; for example, holding only weapon 49 still enables it.
        if (LoneWolfGM.hasWeapon(23) || LoneWolfGM.hasWeapon(9) || LoneWolfGM.hasWeapon(31) ||
            LoneWolfGM.hasWeapon(30) || LoneWolfGM.hasWeapon(21))
        {
            choices.get(0).setEnabled(true);
        }
        else if (LoneWolfGM.hasWeapon(916) || LoneWolfGM.hasWeapon(911) ||
                 LoneWolfGM.hasWeapon(918) || LoneWolfGM.hasWeapon(917) ||
                 LoneWolfGM.hasWeapon(915))
        {
            choices.get(0).setEnabled(true);
        }
        else if (LoneWolfGM.hasWeapon(49))
        {
            choices.get(0).setEnabled(true);
        }
        else
        {
            // Special objects are consulted only when none of the listed weapons is carried.
            if (LoneWolfGM.hasSpecialObject(39) ||
                LoneWolfGM.hasSpecialObject(70) ||
                LoneWolfGM.hasSpecialObject(80) ||
                LoneWolfGM.hasSpecialObject(451) ||
                LoneWolfGM.hasSpecialObject(476) ||
                LoneWolfGM.hasSpecialObject(906) ||
                LoneWolfGM.hasSpecialObject(1200))
            {
                choices.get(0).setEnabled(true);
            }
        }
    }
}
