/*
 * Enables or disables one choice of this section depending on what is carried. When
 * getPlayingLevel() returns 37, the choice at index 2 needs discipline 161 plus one of the listed
 * weapons, weapon 49 or one of the listed special objects. At any other level, the choice at index
 * 0 needs only the item test. Both branches use the same weapon and special-object lists, so an
 * edit to one list has to be copied to the other.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_037_103_144 extends GmNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // choices must hold at least three buttons in this branch and at least one in the other,
        // or get() throws IndexOutOfBoundsException.
        if (LoneWolfGM.getPlayingLevel() == 37)
        {
            // Without discipline 161 the choice stays disabled whatever is carried; for example,
            // holding weapon 23 alone is not enough in this branch.
            if (LoneWolfGM.hasDiscipline(161))
            {
                if (LoneWolfGM.hasWeapon(23) || LoneWolfGM.hasWeapon(9) ||
                        LoneWolfGM.hasWeapon(31) || LoneWolfGM.hasWeapon(30) ||
                        LoneWolfGM.hasWeapon(21) ||
                        LoneWolfGM.hasWeapon(916) || LoneWolfGM.hasWeapon(911) ||
                        LoneWolfGM.hasWeapon(918) || LoneWolfGM.hasWeapon(917) ||
                        LoneWolfGM.hasWeapon(915))
                {
                    this.choices.get(2).setEnabled(true);
                }
                else if (LoneWolfGM.hasWeapon(49))
                {
                    this.choices.get(2).setEnabled(true);
                }
                else if (LoneWolfGM.hasSpecialObject(39) || LoneWolfGM.hasSpecialObject(70) || LoneWolfGM.hasSpecialObject(80) ||
                        LoneWolfGM.hasSpecialObject(451) || LoneWolfGM.hasSpecialObject(476) || LoneWolfGM.hasSpecialObject(906))
                {
                    this.choices.get(2).setEnabled(true);
                }
                else
                {
                    this.choices.get(2).setEnabled(false);
                }
            }
            else
            {
                this.choices.get(2).setEnabled(false);
            }
        }
        else
        {
            // No discipline is checked here: any listed weapon, weapon 49 or any listed special
            // object enables the first choice, and otherwise it is disabled.
            if (LoneWolfGM.hasWeapon(23) || LoneWolfGM.hasWeapon(9) ||
                    LoneWolfGM.hasWeapon(31) || LoneWolfGM.hasWeapon(30) ||
                    LoneWolfGM.hasWeapon(21) ||
                    LoneWolfGM.hasWeapon(916) || LoneWolfGM.hasWeapon(911) ||
                    LoneWolfGM.hasWeapon(918) || LoneWolfGM.hasWeapon(917) ||
                    LoneWolfGM.hasWeapon(915))
            {
                this.choices.get(0).setEnabled(true);
            }
            else if (LoneWolfGM.hasWeapon(49))
            {
                this.choices.get(0).setEnabled(true);
            }
            else if (LoneWolfGM.hasSpecialObject(39) || LoneWolfGM.hasSpecialObject(70) || LoneWolfGM.hasSpecialObject(80) ||
                    LoneWolfGM.hasSpecialObject(451) || LoneWolfGM.hasSpecialObject(476) || LoneWolfGM.hasSpecialObject(906))
            {
                this.choices.get(0).setEnabled(true);
            }
            else
            {
                this.choices.get(0).setEnabled(false);
            }
        }
    }
}
