/*
 * Offers back the part of the stored book 9 inventory that is not weapons. It marks the partial
 * retrieval in LoneWolfMK as soon as it is created. Money is credited only if the flag was unset
 * beforehand. Backpack items, non-weapon-like specials, arrows and fireseeds become loot entries,
 * and object 65 is placed in the backpack directly. Weapons and weapon-like specials are left for
 * the other restore windows, which check the same flag.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkLootingWindow;

import java.util.ArrayList;

public class BMK09S177RestoreInventoryWindow extends MkLootingWindow {

    private static final int BP_INDEX = 0;
    private static final int WEAPONS_INDEX = 1;
    private static final int SPECIALS_INDEX = 2;

    String[] inventario;
    ArrayList<DB_Object> bpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> wpRetrievedList = new ArrayList<>();
    ArrayList<DB_Object> spRetrievedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled before super.onCreate, since extractLootableObjects indexes into this array.
        inventario = LoneWolfMK.getBMK09EmptiedInventoryCaptured();

        // The flag is read, then set, before any payout. Once it is set, this window pays no money
        // again and the other restore windows skip the money and offer only weapons and weapon-like
        // specials.
        boolean alreadyPaid = LoneWolfMK.didRetrieveBMK09PartialInventory();
        // This is set on every creation, including a rebuild after rotation. Because alreadyPaid
        // was read first, a rebuilt window sees it as true and pays nothing again.
        LoneWolfMK.setBMK09PartialInventoryRetrieved();

        //take care of money
        if (!alreadyPaid && LoneWolfMK.getBMK09EmptiedInventoryMoney()[0]>0) {
            // Money index 0 is gold, 1 is lune and 2 is kika. This window pays it only while the
            // flag was unset, and zero amounts are skipped.
            LoneWolfMK.addGold(LoneWolfMK.getBMK09EmptiedInventoryMoney()[0]);
            addPendingNotification(getString(R.string.TOAST_GOLD_HAS_BEEN_ADDED).replace("$GOLD$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[0])));
        }
        if (!alreadyPaid && LoneWolfMK.getBMK09EmptiedInventoryMoney()[1]>0) {
            LoneWolfMK.addLune(LoneWolfMK.getBMK09EmptiedInventoryMoney()[1]);
            addPendingNotification(getString(R.string.TOAST_LUNE_HAS_BEEN_ADDED).replace("$LUNE$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[1])));
        }
        if (!alreadyPaid && LoneWolfMK.getBMK09EmptiedInventoryMoney()[2]>0) {
            LoneWolfMK.addKika(LoneWolfMK.getBMK09EmptiedInventoryMoney()[2]);
            addPendingNotification(getString(R.string.TOAST_KIKA_HAS_BEEN_ADDED).replace("$KIKA$",String.valueOf(LoneWolfMK.getBMK09EmptiedInventoryMoney()[2])));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void extractLootableObjects() {

        if (mainDB!=null) {
            // The weapons list is read but never turned into loot; only backpack items and the
            // filtered specials are offered below.
            bpRetrievedList = mainDB.extractObjects(inventario[BP_INDEX]);
            wpRetrievedList = mainDB.extractObjects(inventario[WEAPONS_INDEX]);
            spRetrievedList = mainDB.extractObjects(inventario[SPECIALS_INDEX]);

            //take care of special objects (directly added)
            DB_Object outGodt = null;
            // The last item with id 65 is chosen. One copy goes straight into the backpack and is
            // removed from the offered list, while any extra copies stay as loot.
            for (DB_Object item:bpRetrievedList){
                if (item.getId()==65){
                    outGodt=item;
                }
            }
            if (outGodt!=null){
                LoneWolfMK.addBpItem(outGodt.getId());
                bpRetrievedList.remove(outGodt);
            }
            // Keeps only specials that are not weapon-like. Example: with three specials of which
            // one is weapon-like, two are offered.
            ArrayList<DB_Object>otherSpecials = new ArrayList<DB_Object>();
            for(DB_Object item:spRetrievedList){
                if (!item.isAWeaponLikeSpecial()){
                    otherSpecials.add(item);
                }
            }

            //the rest can be carried manually
            for(DB_Object item:bpRetrievedList){
                theLoots.add(new DB_Loot(item));
            }
            for(DB_Object item:otherSpecials){
                theLoots.add(new DB_Loot(item));
            }
            // One loot entry is added per stored arrow, and the same is done for fireseeds below.
            // Example: two fireseeds give two fireseed loots.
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
