/*
 * Extends an object row with shop terms read from the same cursor: cost, stock quantity and an
 * optional buy-back price.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

public class DB_Shop extends DB_Object {

    private boolean buysBack = false;
    private int buyBackCost = 0;
    private int itemCost = 0;
    private int quantity = 0;

    public DB_Shop() { }

    public DB_Shop(Cursor c) {
        super(c);

        // A BuyBack value of "-" means no buy-back and leaves buyBackCost 0; any other value, e.g.
        // "3", is read again as an int, giving 3.
        buysBack = !c.getString(c.getColumnIndex("BuyBack")).equalsIgnoreCase("-");
        itemCost = c.getInt(c.getColumnIndex("Cost"));
        if(buysBack) buyBackCost = c.getInt(c.getColumnIndex("BuyBack"));
        quantity = c.getInt(c.getColumnIndex("Quantity"));

    }

    public boolean isBuysBack() {
        return buysBack;
    }

    public int getBuyBackCost() {
        return buyBackCost;
    }

    public int getItemCost() {
        return itemCost;
    }

    public int getQuantity() {
        return quantity;
    }
}
