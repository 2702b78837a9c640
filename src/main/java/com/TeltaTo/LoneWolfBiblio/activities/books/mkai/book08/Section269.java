/*
 * On entering this fight section, removes at most one item from the player, if the database is
 * available. Special objects are taken first: the fourth one when four or more are held, otherwise
 * the last one. Only when no special object is held does it take the second backpack item. A
 * notification names whatever was lost.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section269 extends MkFightNumberedSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mainDB != null) {

            boolean lostOne = false;

            // With four or more specials, the one at index 3 goes. Example: six specials means the
            // fourth in list order is removed.
            if (LoneWolfMK.getSpecialObjectsCount() >= 4) {
                DB_Object obj = LoneWolfMK.getSpecialObjects().get(3);
                lostOne = true;
                LoneWolfMK.removeOneSpecialObject(obj.getId());
                if (obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                }
            }

            // Runs only for one to three specials and removes the last one. Example: two specials
            // means index 1 is removed.
            if (!lostOne && (LoneWolfMK.getSpecialObjectsCount() > 0)) {
                lostOne = true;
                LoneWolfMK.getSpecialObjects();
                DB_Object obj = LoneWolfMK.getSpecialObjects().get(LoneWolfMK.getSpecialObjectsCount() - 1);
                LoneWolfMK.removeOneSpecialObject(obj.getId());
                if (obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                }
            }

            // Reached only with no special objects. It needs at least two backpack items because
            // it takes index 1, so a single backpack item is left alone.
            if (!lostOne && (LoneWolfMK.getBpCount()>1)) {

                DB_Object obj = LoneWolfMK.getBackpack().get(1);
                LoneWolfMK.removeBpItemAt(1);
                if (obj != null) {
                    addPendingNotification(getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", (obj).getName()));
                }
            }

        }
    }
}
