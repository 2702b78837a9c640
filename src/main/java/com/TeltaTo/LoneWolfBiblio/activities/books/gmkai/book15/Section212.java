/*
 * Takes away one healing item when the section opens. It tests item IDs in a fixed order and
 * handles only the first one the player holds. A matching notice is queued with the item's name.
 * If none of the IDs is held, nothing is removed and no notice is queued.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section212 extends GmNormalNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The else-if chain sets the priority: 258 is removed before 368, 368 before 528, and so
        // on. A player holding both 258 and 528 loses only 258.
        if (LoneWolfGM.hasGenericItem(258)) {
            LoneWolfGM.removeOneBpItem(258);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "Vial of Blue Pills"));
        } else if (LoneWolfGM.hasGenericItem(368)) {
            LoneWolfGM.removeOneBpItem(368);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "Vial of Blue Pills"));
        } else if (LoneWolfGM.hasGenericItem(528)) {
            LoneWolfGM.removeOneBpItem(528);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "Jar of Sabito herbs"));
        } else if (LoneWolfGM.hasGenericItem(511)) {
            LoneWolfGM.removeOneBpItem(511);
            // Item 511 is not lost outright: it is swapped for 528, so the player keeps the rest
            // of that jar.
            LoneWolfGM.addBpItem(528);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "One dose from Jar of Sabito herbs"));
        } else if (LoneWolfGM.hasGenericItem(81)) {
            LoneWolfGM.removeOneBpItem(81);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "Jar of Sabito herbs"));
        } else if (LoneWolfGM.hasGenericItem(513)) {
            LoneWolfGM.removeOneBpItem(513);
            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", "Jar of Sabito herbs"));
        }
    }

}
