package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

/**
 * An object plus a quantity and a display name (lootName) kept apart from the object's own name.
 */
public class DB_Loot extends DB_Object {
    //Members
    private int quantity = 1;
    private String lootName = "";

    //Constructor
    public DB_Loot() {
        super();
    }

    public DB_Loot(Cursor c) {
        super(c);
        this.quantity = c.getInt(c.getColumnIndex("Quantity"));
        this.lootName = _LWDataBase.getStringFromCursor(c, "LootName", "");
    }

    /**
     * Copies the listed object fields and uses the object's name as the loot name. Quantity stays
     * at its default of 1.
     */
    public DB_Loot(DB_Object o) {
        super();

        this.id = o.getId();
        super.setName(o.getName());
        this.setLootName(o.getName());
        this.setObjectType(o.getObjectType());
        this.setDescription(o.getDescription());
        this.setInventoryPosition(o.getInventoryPosition());
        this.setBpSlots(o.getBpSlots());
        this.setBelongsAtStart(o.isBelongsAtStart());
    }

    //Special Static Loot

    /**
     * Create a static loot of Arrows
     *
     * @return create loot
     */
    public static DB_Loot createArrow() {
        DB_Loot ret = new DB_Loot();

        // Only lootName is set here, not the inherited object name.
        ret.setId(216);
        ret.setLootName("Arrow");
        ret.setObjectType(DB_Object.ObjectType.SPECIAL);
        ret.setQuantity(1);
        ret.setDescription("This is an Arrow: a simple projectile you can fire using your Bow.");
        ret.setBelongsAtStart(true);
        return ret;
    }

    /**
     * Create a static loot of Fireseed
     *
     * @return created loot
     */
    public static DB_Loot createFireseed() {
        DB_Loot ret = new DB_Loot();

        ret.setId(264);
        ret.setLootName("Fireseed");
        ret.setObjectType(DB_Object.ObjectType.SPECIAL);
        ret.setQuantity(1);
        ret.setDescription("When thrown against a hard surface, these Fireseeds will explode and burn fiercely.");
        ret.setBelongsAtStart(false);
        return ret;
    }

    /**
     * Make a loot that represents some currency, such as Endrues, Shields, Crowns, Orbs, Slugs...
     *
     * @param objectID  ID of the object. Currency objects have an individual ID, make sure you get this right
     * @param name      Name of the Currency
     * @param quantity  Quantity to add
     * @return created loot
     */
    public static DB_Loot createCurrency(int objectID, String name, int quantity) {
        DB_Loot ret = new DB_Loot();

        ret.setId(objectID);
        // The quantity is baked into the name. For example, 12 and "Crowns" give "12 Crowns". A
        // later setQuantity does not update this text.
        ret.setLootName(quantity + " " + name);
        ret.setObjectType(DB_Object.ObjectType.BP_OBJECT);
        ret.setQuantity(quantity);
        ret.setDescription("Leftover Money.");
        ret.setBelongsAtStart(false);

        return ret;
    }

    //Getters and Setters
    public int getQuantity() {
        return quantity;
    }

    public String getLootName() {
        return lootName;
    }

    /**
     * Sets the quantity of this loot
     *
     * @param quantity quantity to set
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Sets the name shown for this loot
     *
     * @param lootName New name of loot
     */
    public void setLootName(String lootName) {
        this.lootName = lootName;
    }
}
