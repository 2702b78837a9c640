package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkLootingWindow;

import java.util.ArrayList;

public class Section015RestoreInventoryWindow extends MkLootingWindow {
    ArrayList<DB_Object> wpRetrievedList = new ArrayList<DB_Object>();
    /**
     * 1.The special items retrieved on this section.
     */
    ArrayList<DB_Object> spRetrievedList = new ArrayList<DB_Object>();

    /**
     * Strings array containing both the weapons (first element) and special items (2nd element - index=1)
     * when leaving the previous section.
     */
    String[] inventario;


    /**
     * Index of the item within inventario array defining the weapons you have to retrieve when leaving the previous section.
     */
    private final static int WEAPONS_INDEX=0;
    /**
     * Index of the item within inventario array defining the special items you have to retrieve when leaving the previous section.
     */
    private final static int SPECIALS_INDEX=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled before super.onCreate, so inventario is set if the base setup calls
        // extractLootableObjects.
        inventario = LoneWolfMK.getEmptiedInventoryCapturedBook07();

        super.onCreate(savedInstanceState);
    }


    @Override
    public void extractLootableObjects() {
        if (mainDB != null)
        {
            wpRetrievedList = mainDB.extractObjects(inventario[WEAPONS_INDEX]);
            spRetrievedList = mainDB.extractObjects(inventario[SPECIALS_INDEX]);

            for(DB_Object rWpO:wpRetrievedList){
                DB_Loot toAdd=new DB_Loot(rWpO);
                theLoots.add(toAdd);
            }

            for(DB_Object rSpO:spRetrievedList){
                DB_Loot toAdd=new DB_Loot(rSpO);
                theLoots.add(toAdd);
            }


        }
    }

}
