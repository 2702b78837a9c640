/*
 * Holds one choice row of a section, read by column name from a cursor that must already sit on
 * that row. The ConditionType text becomes a StringCondition constant, while the Condition text is
 * kept raw beside it, so callers test the kind with is() and read the operand from getCondition().
 * NULL text columns become empty strings, and no setters exist, so a built choice never changes.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public abstract class DB_Choice extends _DBGenericClass {
    //DB_Choice specifics
    public static enum StringCondition {
        NO(""),
        DISCIPLINE("arte"),
        FOOD("cibo"),
        CLOESIAN_LOCK_01("cloesian lock"),
        CLOESIAN_LOCK_02("CLOESIAN"),
        COMBAT("combat"),
        TRUE_FLAG("flag vero"),
        FALSE_FLAG("flag falso"),
        HINT("hint"),
        OBJECT("ogg spec"),
        EP_LESSER("resmin"),
        EP_GREATER("resmag"),
        MONEY_LESSER("soldi massimi"),
        MONEY_GREATER("soldi minimi"),
        RNT("tabella destino"); // RandomNumberTable

        private final String value;

        StringCondition(String value) {
            this.value = value;
        }

        /**
         * Compares the stored texts ignoring case; since every constant's text differs, this
         * agrees with ==.
         */
        public boolean is(StringCondition condition) {
            return this.value.equalsIgnoreCase(condition.value);
        }

        /**
         * Scans constants in declaration order and returns the first whose text matches ignoring
         * case; null or unmatched text gives NO, e.g. "resmag" gives EP_GREATER and "xyz" gives
         * NO.
         */
        public static StringCondition fromString(String text) {
            if (text == null) {
                return StringCondition.NO;
            }
            for (StringCondition b : StringCondition.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
            return StringCondition.NO;
        }

        /**
         * Returns the stored text, not the constant name, so fromString(c.toString()) returns c
         * for every constant.
         */
        public String toString() {
            return this.value;
        }
    }

    //Members
    private int book;
    private int parent;
    private int destination;
    private int order;
    private int priority = 0;
    private String choiceText = "";
    private StringCondition conditionType = StringCondition.NO;
    private String condition = "";
    private int modifyEp;

    //Constructor
    public DB_Choice() {
    }

    public DB_Choice(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("ID"));
        this.book = c.getInt(c.getColumnIndex("Book"));
        this.parent = c.getInt(c.getColumnIndex("Parent"));
        this.destination = c.getInt(c.getColumnIndex("Destination"));
        this.order = c.getInt(c.getColumnIndex("Ordering"));

        this.choiceText = _LWDataBase.getStringFromCursor(c, "Description", "");

        // A NULL ConditionType yields null here, which fromString turns into NO.
        String type = c.getString(c.getColumnIndex("ConditionType"));
        this.conditionType = StringCondition.fromString(type);

        this.condition = _LWDataBase.getStringFromCursor(c, "Condition", "");
        this.modifyEp = c.getInt(c.getColumnIndex("ModifyEP"));
        this.priority = c.getInt(c.getColumnIndex("Priority"));
    }

    @Override
    public int getId() {
        return id;
    }

    public int getBook() {
        return book;
    }

    public int getParent() {
        return parent;
    }

    public int getDestination() {
        return destination;
    }

    /**
     * Order for the choices in a section
     *
     * @return Order for the choices in a section
     */
    public int getOrder() {
        return order;
    }

    public int getPriority() {
        return priority;
    }

    public String getChoiceText() {
        return choiceText;
    }

    public StringCondition getConditionType() {
        return conditionType;
    }

    public String getCondition() {
        return condition;
    }

    public int getModifyEp() {
        return modifyEp;
    }

}
