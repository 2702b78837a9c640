/*
 * Offers back the inventory that book 9 emptied, stored in LoneWolfMK as three item strings plus
 * money, arrow and fireseed counts. While the partial-retrieval flag is unset, it credits the
 * stored money once and offers all items. Object 65 goes straight into the backpack, and each
 * arrow and fireseed becomes its own loot entry. After the flag is set, only weapons and
 * weapon-like specials are offered. Selected objects are wrapped as DB_Loot in the inherited
 * theLoots list.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkLootingWindow;

import java.util.ArrayList;

public class BMK09S350RestoreInventoryWindow extends MkLootingWindow {

    private static final int BP_INDEX = 0;
    private static final int WEAPONS_INDEX = 1;
    private static final int SPECIALS_INDEX = 2;

    /**
     * Stored inventory strings, indexed by BP_INDEX, WEAPONS_INDEX and SPECIALS_INDEX and parsed
     * with mainDB.extractObjects.
     */
    String[] inventario;
    ArrayList<DB_Object> bpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> wpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> spRetrievedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled before super.onCreate, since extractLootableObjects indexes into this array.
        inventario = LoneWolfMK.getBMK09EmptiedInventoryCaptured();

        // The window that sets this flag also pays the money, so payment here happens only while
        // the flag is unset, and only when the window is first made, not when it is rebuilt (e.g.
        // after a rotation). This keeps the money from being added twice.
        if (savedInstanceState == null && !LoneWolfMK.didRetrieveBMK09PartialInventory()) {
            //take care of money
            if (LoneWolfMK.getBMK09EmptiedInventoryMoney()[0]>0) {
                LoneWolfMK.addGold(LoneWolfMK.getBMK09EmptiedInventoryMoney()[0]);
                addPendingNotification(getString(R.string.TOAST_GOLD_HAS_BEEN_ADDED).replace("$GOLD$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[0])));
            }
            if (LoneWolfMK.getBMK09EmptiedInventoryMoney()[1]>0) {
                LoneWolfMK.addLune(LoneWolfMK.getBMK09EmptiedInventoryMoney()[1]);
                addPendingNotification(getString(R.string.TOAST_LUNE_HAS_BEEN_ADDED).replace("$LUNE$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[1])));
            }
            if (LoneWolfMK.getBMK09EmptiedInventoryMoney()[2]>0) {
                LoneWolfMK.addKika(LoneWolfMK.getBMK09EmptiedInventoryMoney()[2]);
                addPendingNotification(getString(R.string.TOAST_KIKA_HAS_BEEN_ADDED).replace("$KIKA$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[2])));
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void extractLootableObjects() {

        if (mainDB!=null) {
            // The flag is read at the time the loot list is built. The weapon-only branch skips
            // the backpack, arrows and fireseeds.
            if (LoneWolfMK.didRetrieveBMK09PartialInventory()) {
                //partial inventory already retrieved: only weapons and weapon-like specials are left
                wpRetrievedList = mainDB.extractObjects(inventario[WEAPONS_INDEX]);
                spRetrievedList = mainDB.extractObjects(inventario[SPECIALS_INDEX]);

                // Filters specials down to the weapon-like ones. Example: a special that is not
                // weapon-like is dropped in this branch.
                ArrayList<DB_Object>specialWeapons = new ArrayList<DB_Object>();
                for(DB_Object item: spRetrievedList){
                    if (item.isAWeaponLikeSpecial()){
                        specialWeapons.add(item);
                    }
                }

                for(DB_Object item:wpRetrievedList){
                    theLoots.add(new DB_Loot(item));
                }
                for(DB_Object item:specialWeapons){
                    theLoots.add(new DB_Loot(item));
                }

            } else {
                bpRetrievedList = mainDB.extractObjects(inventario[BP_INDEX]);
                wpRetrievedList = mainDB.extractObjects(inventario[WEAPONS_INDEX]);
                spRetrievedList = mainDB.extractObjects(inventario[SPECIALS_INDEX]);

                //take care of special objects (directly added)
                DB_Object outGodt = null;
                // The last object with id 65 is the one moved into the backpack. Any other copies
                // stay in the list as loot.
                for (DB_Object item:bpRetrievedList){
                    if (item.getId()==65){
                        outGodt=item;
                    }
                }
                // Once 65 is added directly, it is removed from the list so it is not offered
                // twice.
                if (outGodt!=null){
                    LoneWolfMK.addBpItem(outGodt.getId());
                    bpRetrievedList.remove(outGodt);
                }
                //the rest can be carried manually
                for(DB_Object item:bpRetrievedList){
                    theLoots.add(new DB_Loot(item));
                }
                for(DB_Object item:wpRetrievedList){
                    theLoots.add(new DB_Loot(item));
                }
                for(DB_Object item:spRetrievedList){
                    theLoots.add(new DB_Loot(item));
                }
                // One loot per stored arrow, and likewise for fireseeds. Example: a stored count
                // of 4 arrows yields four arrow loots.
                if (LoneWolfMK.getBMK09EmptiedInventoryArrows()>0){
                    for(int i=0;i<LoneWolfMK.getBMK09EmptiedInventoryArrows();i++){
                        theLoots.add(DB_Loot.createArrow());
                    }
                }
                if (LoneWolfMK.getBMK09EmptiedInventoryFireseeds()>0){
                    for(int i=0;i<LoneWolfMK.getBMK09EmptiedInventoryFireseeds();i++){
                        theLoots.add(DB_Loot.createFireseed());
                    }
                }
            }
        }
    }

}
