/*
 * Resolves a random-number draw with a bonus: holding any one of the listed weapons or special
 * objects adds 3, and the adjusted total decides which choices are enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section069 extends GmRntNumberedSection {

    @Override
    public void handleTDResult(int drawnNum) {
        int addendum = 0;

        // The bonus is added once, however many of the listed items are held.
        if (LoneWolfGM.hasWeapon(23) || LoneWolfGM.hasWeapon(9) || LoneWolfGM.hasWeapon(31) ||
                LoneWolfGM.hasWeapon(30) || LoneWolfGM.hasWeapon(21) || LoneWolfGM.hasWeapon(916) ||
                LoneWolfGM.hasWeapon(911) || LoneWolfGM.hasWeapon(918) || LoneWolfGM.hasWeapon(917) ||
                LoneWolfGM.hasWeapon(915) || LoneWolfGM.hasWeapon(49) || LoneWolfGM.hasSpecialObject(39) ||
                LoneWolfGM.hasSpecialObject(70) || LoneWolfGM.hasSpecialObject(80) || LoneWolfGM.hasSpecialObject(451) ||
                LoneWolfGM.hasSpecialObject(476) || LoneWolfGM.hasSpecialObject(906))
                addendum += 3;

        String rntString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + drawnNum;
        // The label shows the raw draw and the bonus apart. For example, a draw of 6 with a
        // qualifying item reads ": 6 + 3", while the choices are tested against 9.
        if (addendum>0) rntString += " + " + addendum;
        else if (addendum<0) rntString += " - " + Math.abs(addendum);
        findViewById(R.id.extractNumber).setEnabled(false);

        for (RntConditionedButton btn : rntChoices)
            btn.setConditionedButtonEnabled(drawnNum + addendum);

        ((Button) findViewById(R.id.extractNumber)).setText(rntString);
    }
}
