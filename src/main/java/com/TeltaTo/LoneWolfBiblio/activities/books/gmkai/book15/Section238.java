/*
 * Resolves a random-number draw for this section by adding weapon-based modifiers to the raw
 * number. It then enables the conditioned choice buttons that match the total. Finally it writes a
 * breakdown of the sum on the draw button. The primary weapon is read in four separate switches:
 * three build independent bonuses and one picks a display name.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section238 extends GmRntNumberedSection{

    @Override
    public void handleTDResult(int randomNumber) {
        // The three bonuses are kept apart because a weapon can fall into more than one group, and
        // each term is shown separately in the label.
        int weaponBonus1 = 0;
        int weaponBonus2 = 0;
        int weaponBonus3 = 0;
        String weaponName = "";
        
        switch (LoneWolfGM.getPrimaryWeapon()) {
            case 35:    //Magic Spear
            case 39:    //Sommerswerd
            case 80:    //Dagger of Vashna
            case 88:    //Jeweled Mace
            case 210:   //Silver Bow
            case 451:   //Ironheart Broadsword
            case 473:   //Zejar Dulaga
            case 476:   //Helshezag
                // Example: the Jeweled Mace (88) gets +2 here and +1 in the next switch, for +3 in
                // all. A draw of 5 then counts as 8.
                weaponBonus1 = 2;
                break;
        }

        switch (LoneWolfGM.getPrimaryWeapon()) {
            case 15:    //Warhammer
            case 16:    //Mace
            case 30:    //Broadsword
            case 31:    //Axe
            case 88:    //Jeweled Mace
            case 451:   //Ironheart Broadsword
                weaponBonus2 = 1;
                break;
        }

        switch (LoneWolfGM.getPrimaryWeapon()) {
            case 2:     //Quaterstaff
            case 9:     //Short Sword
            case 21:    //Dagger
            case 80:    //Dagger of Vashna
                // The Dagger of Vashna (80) gets both +2 above and -1 here, for a net +1.
                weaponBonus3 = -1;
                break;
        }

        // Only weapons that have a modifier get a name. Any other weapon leaves the name empty,
        // and no suffix is added to the label.
        switch (LoneWolfGM.getPrimaryWeapon()) {
            case 35:    //Magic Spear
                weaponName = "Magic Spear";		
                break;
            case 39:    //Sommerswerd
                weaponName = "Sommerswerd";		
                break;
            case 80:    //Dagger of Vashna
                weaponName = "Dagger of Vashna";		
                break;
            case 88:    //Jeweled Mace
                weaponName = "Jewelled Mace";
                break;
            case 210:   //Silver Bow
                weaponName = "Silver Bow";
                break;
            case 451:   //Ironheart Broadsword
                weaponName = "Ironheart Broadsword";
                break;
            case 473:   //Zejar Dulaga
                weaponName = "Zejar Dulaga";
                break;
            case 476:   //Helshezag
                weaponName = "Helshezag";
                break;
            case 2:     //Quaterstaff
                weaponName = "Quarterstaff";
                break;
            case 9:     //Short Sword
                weaponName = "Short Sword";
                break;
            case 21:    //Dagger
                weaponName = "Dagger";
                break;
            case 15:    //Warhammer
                weaponName = "Warhammer";
                break;
            case 16:    //Mace
                weaponName = "Mace";
                break;
            case 30:    //Broadsword
                weaponName = "Broadsword";
                break;
            case 31:    //Axe
                weaponName = "Axe";
                break;
        }

        // The draw button is disabled so the number cannot be drawn again for this section.
        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton btn : rntChoices) {
            // Each conditioned button decides from the adjusted total whether it becomes
            // available.
            btn.setConditionedButtonEnabled(randomNumber + weaponBonus1 + weaponBonus2 + weaponBonus3);
        }

        // Builds a label such as "label: 5 + 2 + 1 (Jewelled Mace)". A negative bonus is shown as
        // " + -1", because each term is always joined with " + ".
        String newTxtString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + randomNumber;
        if (weaponBonus1 != 0) newTxtString = newTxtString + " + " + weaponBonus1;
        if (weaponBonus2 != 0) newTxtString = newTxtString + " + " + weaponBonus2;
        if (weaponBonus3 != 0) newTxtString = newTxtString + " + " + weaponBonus3;
        if (weaponName != "") newTxtString = newTxtString + " (" + weaponName + ")";

        ((Button) findViewById(R.id.extractNumber)).setText(newTxtString);

    }

}
