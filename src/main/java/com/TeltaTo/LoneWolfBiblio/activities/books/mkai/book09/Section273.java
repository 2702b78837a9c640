/*
 * On entry, and only when mainDB is non-null, takes one item from the player and records it with
 * setRobbedObjectB09. The item taken is the second special item if there are at least two,
 * otherwise the only special item if there is one, otherwise the second backpack item if the
 * backpack holds at least two. With none of these, only a lose-nothing message is queued.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section273 extends MkNormalNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(mainDB != null) {
            if(LoneWolfMK.getSpecialObjectsCount() > 1) {
                // The object is read before removal, so its name is still available for the
                // message.
                DB_Object obj = LoneWolfMK.getSpecialObjects().get(1);
                LoneWolfMK.removeSpecialObjectAt(1);
                LoneWolfMK.setRobbedObjectB09(String.valueOf(obj));
                if(obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                }
            } else if(LoneWolfMK.getSpecialObjectsCount() > 0) {
                DB_Object obj = LoneWolfMK.getSpecialObjects().get(0);
                LoneWolfMK.removeSpecialObjectAt(0);
                LoneWolfMK.setRobbedObjectB09(String.valueOf(obj));
                if(obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                }
            } else if(LoneWolfMK.getBpCount() > 1) {
                DB_Object obj = LoneWolfMK.getBackpack().get(1);

                LoneWolfMK.removeBpItemAt(1);
                // This branch records the item's id as text, while the special-item branches
                // record String.valueOf of the whole object.
                LoneWolfMK.setRobbedObjectB09(String.valueOf(obj.getId()));
                if(obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", obj.getName()));
                }
            } else {
                addPendingNotification(R.string.LOST_LOSE_NOTHING);
            }
        }
    }
}
