/*
 * Moves the first button out of the fight section's button row into the custom container. It
 * enables that button only when the player has 103, 214 or special 210 together with at least two
 * arrows.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section305 extends MkFightNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first child of btnContainer is detached before being re-added, because a view can
        // have only one parent.
        Button firstButton = (Button)((LinearLayout)findViewById(R.id.btnContainer)).getChildAt(0);
        LinearLayout btnContainer = (LinearLayout)findViewById(R.id.btnContainer);
        btnContainer.removeView(firstButton);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(firstButton);
        // Both parts of the condition must hold. Example: weapon 214 with exactly one arrow leaves
        // the button disabled, since the count must exceed 1.
        if ((LoneWolfMK.hasWeapon(103) || LoneWolfMK.hasWeapon(214) || LoneWolfMK.hasSpecialObject(210)) && LoneWolfMK.getNumArrows() > 1){
            firstButton.setEnabled(true);
        } else {
            firstButton.setEnabled(false);
        }
    }

}
