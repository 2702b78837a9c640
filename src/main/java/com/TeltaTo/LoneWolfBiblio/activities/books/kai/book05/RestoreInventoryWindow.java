/*
 * Lets the player pick back the items stored when the inventory was emptied, offered as loot in
 * the base LootingWindow. The saved gold is added to Lone Wolf at once in onCreate, before
 * super.onCreate, and only a notification is queued. extractLootableObjects turns the saved
 * backpack, weapon and special-item strings into objects, puts object 65 straight back into the
 * backpack and fills theLoots with the rest.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.LootingWindow;

import java.util.ArrayList;

public class RestoreInventoryWindow extends LootingWindow {

    /**
     * Positions in the captured inventory array; index 1 is not read here.
     */
    private static final int BP_INDEX = 0;
    private static final int WEAPONS_INDEX = 2;
    private static final int SPECIALS_INDEX = 3;

    ArrayList<DB_Object> bpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> wpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> spRetrievedList = new ArrayList<>();

    String[] inventario;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled before super.onCreate; extractLootableObjects indexes this array with no null
        // check.
        inventario = LoneWolfKai.getEmptiedInventoryCaptured();

        /* Also add the gold */
        int goldAmount = LoneWolfKai.getEmptiedInventoryGold();

        LoneWolfKai.addGold(goldAmount);

        // addGold is still called with zero; only the notification is skipped. For example, 12
        // gold replaces $GOLD$ with "12".
        if (goldAmount != 0)
            addPendingNotification(getResources()
                    .getString(R.string.TOAST_GOLD_HAS_BEEN_ADDED)
                    .replace("$GOLD$", String.valueOf(goldAmount)));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void extractLootableObjects() {

        if (mainDB != null) {
            
            Logger.d("Inv[BP] is: "+inventario[BP_INDEX]);

            bpRetrievedList = mainDB.extractObjects(inventario[BP_INDEX]);
            wpRetrievedList = mainDB.extractObjects(inventario[WEAPONS_INDEX]);
            spRetrievedList = mainDB.extractObjects(inventario[SPECIALS_INDEX]);

            /* The Vordnere Green Vial cannot be picked up from this section, so add it straight into the backpack. */

            DB_Object vordnereGreenVial = null;

            // If several entries have id 65, the last one found is kept and only that one is
            // removed below.
            for (DB_Object obj : bpRetrievedList) {

                if (obj.getId() == 65)
                    vordnereGreenVial = obj;
            }
            
            if (vordnereGreenVial != null) {

                LoneWolfKai.addBpItem(vordnereGreenVial.getId());
                
                // Removing it keeps the item from also being offered as loot after it was already
                // added.
                bpRetrievedList.remove(vordnereGreenVial);
            }

            /* Loop objects lists and populate pick-able loot */
            for (DB_Object loot: bpRetrievedList)
                theLoots.add(new DB_Loot(loot));

            // theLoots receives backpack items first, then weapons, then special items.
            for (DB_Object loot: wpRetrievedList)
                theLoots.add(new DB_Loot(loot));

            for (DB_Object loot: spRetrievedList)
                theLoots.add(new DB_Loot(loot));

        }
    }
}
