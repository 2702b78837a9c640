/*
 * On entering the section, holding backpack item 33 or 45 spares Lone Wolf and shows a no-damage
 * notice. Otherwise he loses 1 endurance and the damage message is shown with $ENDURANCE_DAMAGE$
 * replaced by "1".
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section029 extends MkNormalNumberedSection {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoneWolfMK.hasBpItem(33) || LoneWolfMK.hasBpItem(45)) {
            addPendingNotification(R.string.BMK10_S029_MSG_NO_DAMAGE);
        } else {
            // The amount in the message text is set separately below, so it must be changed along
            // with this value.
            LoneWolfMK.modifyCurrentEnduranceBy(-1);
            addPendingNotification
                    (getString
                            (R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", "1"));
        }
    }
}
