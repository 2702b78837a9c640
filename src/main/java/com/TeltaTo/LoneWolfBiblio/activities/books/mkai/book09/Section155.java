/*
 * Lets the player take back the item recorded as robbed in book 9. A single button is added to the
 * section's custom container. When tapped, it loads the stored robbed-object value through mainDB
 * and gives each resulting object back, either as a special object or as a backpack item. A
 * notification is queued for each find and for each failed add.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section155 extends MkNormalNumberedSection
{
    Button startRestoreInventory;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the section layout, and with it customContainer, already
        // exists when the button panel is inflated into it.
        loadCustomButtons();
    }

    protected void loadCustomButtons()
    {
        LinearLayout llFindEquip = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection155_find_equip, null, false);
        LinearLayout cctr = (LinearLayout) findViewById(R.id.customContainer);
        cctr.addView(llFindEquip);

        startRestoreInventory = (Button) llFindEquip.findViewById(R.id.startCustLooting);
        //Setting text
        startRestoreInventory.setText(R.string.RACCOGLI);

        startRestoreInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot hand the same objects out again.
                startRestoreInventory.setEnabled(false);
                // The robbed value is the one Section201 writes with setRobbedObjectB09. Each
                // extracted object is handled on its own, so one failed add does not stop the
                // rest.
                ArrayList<DB_Object>tmpGainObjects = mainDB.extractObjects(LoneWolfMK.getRobbedObjectB09());
                for (DB_Object obj : tmpGainObjects) {
                    addPendingNotification(getString(R.string.FIND_SPECIFIC_OBJECT).replace("$OBJ_NAME$", obj.getName()));
                    if (obj.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                        int ret = LoneWolfMK.addSpecialObject(obj.getId());
                        // Any nonzero return is reported as too many special objects, without
                        // telling the codes apart.
                        if (ret != 0) {
                            //Not OK
                            addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                        }
                    } else {
                        int ret = LoneWolfMK.addBpItem(obj.getId());
                        if (ret != 0) {
                            if (ret == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
                                //Zaino Pieno
                                addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                            } else {
                                if (ret == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK) {
                                    //Zaino non presente
                                    addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                } else {
                                    if (ret == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK) {
                                        //Zaino già presente
                                        addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                    } else {
                                        // A return of 1 gets the backpack-added message, and any
                                        // other unlisted nonzero code queues nothing.
                                        if (ret == 1) {
                                            addPendingNotification(R.string.BACKPACK_ADDED);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
