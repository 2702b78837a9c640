/*
 * Maps one cursor row of a numbered section into typed fields. One-letter columns become
 * StringFlags, text columns fall back to defaults through _LWDataBase.getStringFromCursor, and
 * numeric columns are read directly. DB_NextSection decodes the same flag columns with the nested
 * StringFlags enum. The three int constants reserve the values 0, -1 and -2, and no field changes
 * after construction.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public abstract class DB_NumberedSection extends _DBGenericClass {

    /**
     * Letters stored in section flag columns; toString returns the stored letter, so a flag can be
     * written back as text.
     */
    public enum StringFlags {NO(""), A("A"), X("X"), W("W"), N("N"), E("E"), B("B"), R("R"), O("O");

        private final String value;

        private StringFlags (String value) {
            this.value = value;
        }

        /**
         * Compares by letter, ignoring case; every constant has a distinct letter, so this agrees
         * with identity.
         */
        public boolean is(StringFlags v) {
            return this.value.equalsIgnoreCase(v.value);
        }

        /**
         * Linear scan over the constants; null, or text matching no letter, returns NO, so "x"
         * maps to X and "Z" to NO.
         */
        public static StringFlags fromString(String v) {
            if(v == null) return NO;
            for(StringFlags f : StringFlags.values()) {
                if(v.equalsIgnoreCase(f.value))
                    return f;
            }
            return NO;
        }

        public String toString() {
            return this.value;
        }

    }

    public static final int STORY_SO_FAR = 0;
    public static final int EQPMNT_HINT = -1;
    public static final int KAI_WISDOM = -2;

    private int book;
    private int sectionNumber;
    private String description = "";
    private StringFlags isRnt = StringFlags.NO;
    private StringFlags hasFight = StringFlags.NO;
    private StringFlags hasLoot = StringFlags.NO;
    private StringFlags eatFood = StringFlags.NO;
    private StringFlags isLwDeath = StringFlags.NO;
    private int epDamage;
    private String loseObjects;
    private String modifyMoney = "";
    private Boolean Rnt_0Eq10 = false;
    private String activateFlag;

    public DB_NumberedSection() {
    }

    /**
     * Does not pass the cursor to the superclass; id is assigned here only when an ID_Section
     * column exists, otherwise it keeps 0.
     */
    public DB_NumberedSection(Cursor c) {

        if (c.getColumnIndex("ID_Section") >= 0)
            id = c.getInt(c.getColumnIndex("ID_Section"));
        book = c.getInt(c.getColumnIndex("Book"));
        sectionNumber = c.getInt(c.getColumnIndex("Section"));
        description = _LWDataBase.getStringFromCursor(c, "Description", "");
        isRnt = StringFlags.fromString(c.getString(c.getColumnIndex("IsRNT")));
        hasFight = StringFlags.fromString(c.getString(c.getColumnIndex("IsFight")));
        hasLoot = StringFlags.fromString(c.getString(c.getColumnIndex("HasLoot")));
        eatFood = StringFlags.fromString(c.getString(c.getColumnIndex("IsFood")));
        isLwDeath = StringFlags.fromString(c.getString(c.getColumnIndex("LwDeath")));
        epDamage = c.getInt(c.getColumnIndex("EpDamage"));
        loseObjects = _LWDataBase.getStringFromCursor(c, "LoseObjects", "");
        modifyMoney = _LWDataBase.getStringFromCursor(c, "ReceiveGoldCrowns", "");
        activateFlag = _LWDataBase.getStringFromCursor(c, "ActivateFlag", "");

        // Any exception while reading Rnt0Eq10 is swallowed, leaving the field false; only a
        // stored 1 sets it true.
        try {
            if (c.getColumnIndex("Rnt0Eq10") > 0)
                Rnt_0Eq10 = c.getInt(c.getColumnIndex("Rnt0Eq10")) == 1 ? true : false;
        } catch (Exception ex) {
        }
    }

    public int getId() {
        return id;
    }

    public int getBook() {
        return book;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public String getDescription() {
        return description;
    }

    public StringFlags getIsRnt() {
        return isRnt;
    }

    public StringFlags getHasFight() {
        return hasFight;
    }

    public StringFlags getHasLoot() {
        return hasLoot;
    }

    public StringFlags getEatFood() { return eatFood; }

    public StringFlags getIsLwDeath() { return isLwDeath; }

    public int getEpDamage() { return epDamage; }

    public String getLoseObjects() { return loseObjects; }

    public String getModifyMoney() { return modifyMoney; }

    /**
     * Parses the money text as a decimal int, e.g. "-3" gives -3; text that is not a plain integer
     * makes parseInt throw NumberFormatException.
     */
    public int getSoldiValore() {
        return Integer.parseInt(modifyMoney);
    }

    public String getActivateFlag() { return activateFlag; }

    public Boolean getRnt_0Eq10() { return Rnt_0Eq10; }

}
