/*
 * Handles the random-number result of a book 9 section in which one item is taken from Lone Wolf
 * and remembered for later return. A result of 4 or less targets the first special object, and a
 * higher one the second. When that slot is not filled, the item at backpack index 1 is taken
 * instead, and with an empty backpack nothing is lost. The taken object's string form is saved
 * through setRobbedObjectB09, then every conditioned choice is enabled and the base handler runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;

public class Section201 extends MkRntNumberedSection {
    @Override
    public void handleTDResult(int tdResult) {

        // With mainDB null the whole robbery is skipped, yet the choices below are still enabled.
        if (mainDB != null) {
            //tdResult <= 4 vuol dire che ti ruba un oggetto dal primo posto

            if (tdResult <= 4) {
                //Prelevo il primo object
                if (LoneWolfMK.getSpecialObjectsCount() > 0) {
                    DB_Object obj = LoneWolfMK.getSpecialObjects().get(0);
                    // The null check only guards the notification; the removal and the save still
                    // run.
                    if (obj != null) {
                        addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                    }
                    LoneWolfMK.removeSpecialObjectAt(0);
                    LoneWolfMK.setRobbedObjectB09(String.valueOf(obj)); //Salvo l'oggetto...
                } else {
                    if (LoneWolfMK.getBpCount() > 0) {
                        DB_Object obj = LoneWolfMK.getBackpack().get(1);
                        if (obj != null) {
                            addPendingNotification(getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", obj.getName()));
                        }
                        LoneWolfMK.removeBpItemAt(1);
                        LoneWolfMK.setRobbedObjectB09(String.valueOf(obj)); //Salvo l'oggetto...
                    } else {
                        addPendingNotification(R.string.LOST_LOSE_NOTHING);
                    }
                }
            } else {
                //prelevo il secondo oggetto
                if (LoneWolfMK.getSpecialObjectsCount() > 1) {
                    DB_Object obj = LoneWolfMK.getSpecialObjects().get(1);
                    if (obj != null) {
                        addPendingNotification(getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", obj.getName()));
                    }
                    LoneWolfMK.removeSpecialObjectAt(1);
                    LoneWolfMK.setRobbedObjectB09(String.valueOf(obj)); //Salvo l'oggetto...
                } else {
                    if (LoneWolfMK.getBpCount() > 0) {
                        DB_Object obj = LoneWolfMK.getBackpack().get(1);
                        if (obj != null) {
                            addPendingNotification(getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", obj.getName()));
                        }
                        LoneWolfMK.removeBpItemAt(1);
                        LoneWolfMK.setRobbedObjectB09(String.valueOf(obj)); //Salvo l'oggetto...
                    } else {
                        addPendingNotification(R.string.LOST_LOSE_NOTHING);
                    }
                }
            }
        }

        // Enabled before calling super, whatever the result and even if nothing was lost.
        for (RntConditionedButton but : rntChoices) {
            but.setEnabled(true);
        }

        super.handleTDResult(tdResult);
    }
}
