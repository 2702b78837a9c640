/*
 * Describes one scripted fight of a book section: enemy name, combat skill and endurance, plus
 * round limits, bonus rounds and damage rules, all read from one cursor row. Integer columns equal
 * to 1 become booleans, and two enums translate stored mind-blast codes. Only enemy Cs and Ep have
 * setters, so those two can change during a fight while every other rule stays as loaded.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public abstract class DB_Fight extends _DBGenericClass {

    /**
     * Enemy mind-blast codes; fromString maps null or unknown text to NO. This enum does not
     * override toString, so toString gives the constant name, which fromString does not recognise:
     * fromString("NORMAL") returns NO.
     */
    public static enum StringEnemyMindBlast {
        NO(""),
        NORMAL("7"),
        TRIPLE("7_3"),
        QUADRUPLE("7_4");

        private final String value;

        StringEnemyMindBlast(String value) {
            this.value = value;
        }

        public boolean is(StringEnemyMindBlast bonus) {
            return this.value.equalsIgnoreCase(bonus.value);
        }

        public static StringEnemyMindBlast fromString(String text) {
            if (text == null) {
                return StringEnemyMindBlast.NO;
            }
            for (StringEnemyMindBlast b : StringEnemyMindBlast.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
            return StringEnemyMindBlast.NO;
        }
    }

    /**
     * Unlike the other enums, null text means NORMAL here while unrecognised text means NO; for
     * example "d" gives DOUBLE and "Q" gives NO.
     */
    public static enum StringMindBlastMulti {
        NO("X"),
        NORMAL(""),
        DOUBLE("D"),
        HALF("H");

        private final String value;

        StringMindBlastMulti(String value) {
            this.value = value;
        }

        public boolean is(StringMindBlastMulti bonus) {
            return this.value.equalsIgnoreCase(bonus.value);
        }

        public static StringMindBlastMulti fromString(String text) {
            if (text == null) {
                return StringMindBlastMulti.NORMAL;
            }
            for (StringMindBlastMulti b : StringMindBlastMulti.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
            return StringMindBlastMulti.NO;
        }

        public String toString() {
            return this.value;
        }
    }

    //Members
    private int book;
    private int section;
    private String enemyName = "";
    private int enemyCs;
    private int enemyEp;
    private int canRunAfterRoundNumber;
    private int maxFightDuration;
    private int roundsForSlowFastFight;
    private int lwBonusCs;
    private int lwBonusCsRounds;
    private boolean enemySuffersDoubleDamage;
    private boolean sommerswerdDealsDoubleDamage;
    private int enemyParalizedForRounds;

    //Constructor
    public DB_Fight() {
    }

    /**
     * The cursor must be on a row that has every column read below, since getColumnIndex gives -1
     * for a missing name.
     */
    public DB_Fight(Cursor c) {

        // The key is read from ID_Fight, whereas the other models read ID.
        this.id = c.getInt(c.getColumnIndex("ID_Fight"));
        this.book = c.getInt(c.getColumnIndex("Book"));
        this.section = c.getInt(c.getColumnIndex("Section"));
        this.enemyName = _LWDataBase.getStringFromCursor(c, "EnemyName", "");
        this.enemyCs = c.getInt(c.getColumnIndex("EnemyCs"));
        this.enemyEp = c.getInt(c.getColumnIndex("EnemyEp"));
        this.canRunAfterRoundNumber = c.getInt(c.getColumnIndex("CanRunAfterRoundNumber"));
        this.maxFightDuration = c.getInt(c.getColumnIndex("MaxFightDuration"));
        this.roundsForSlowFastFight = c.getInt(c.getColumnIndex("RoundsForSlowFastFight"));
        this.lwBonusCs = c.getInt(c.getColumnIndex("LwBonusCs"));
        this.lwBonusCsRounds = c.getInt(c.getColumnIndex("LwBonusCsRounds"));

        // Only the value 1 counts as true; 0, 2 or any other number gives false.
        int doubleDmg = c.getInt(c.getColumnIndex("EnemySuffersDoubleDamage"));
        this.enemySuffersDoubleDamage = (doubleDmg == 1) ? true : false;

        int sommerswerd = c.getInt(c.getColumnIndex("SommerswerdDealsDoubleDamage"));
        this.sommerswerdDealsDoubleDamage = (sommerswerd == 1) ? true : false;

        this.enemyParalizedForRounds = c.getInt(c.getColumnIndex("EnemyParalizedForRounds"));
    }

    @Override
    public int getId() {
        return id;
    }

    public int getBook() {
        return book;
    }

    public int getSection() {
        return section;
    }

    public String getEnemyName() {
        return enemyName;
    }

    public int getEnemyEp() {
        return enemyEp;
    }

    public int getEnemyCs() {
        return enemyCs;
    }

    public int getCanRunAfterRoundNumber() {
        return canRunAfterRoundNumber;
    }

    public int getMaxFightDuration() {
        return maxFightDuration;
    }

    public int getRoundsForSlowFastFight() {
        return roundsForSlowFastFight;
    }

    public int getLwBonusCs() {
        return lwBonusCs;
    }

    public int getLwBonusCsRounds() {
        return lwBonusCsRounds;
    }

    public boolean isSommerswerdDealsDoubleDamage() {
        return sommerswerdDealsDoubleDamage;
    }

    public int getEnemyParalizedForRounds() {
        return enemyParalizedForRounds;
    }

    public boolean isEnemySuffersDoubleDamage() {
        return enemySuffersDoubleDamage;
    }

    /**
     * Together with setEnemyCs, the only mutators of the class; they change the object in memory,
     * not the database row.
     */
    public void setEnemyEp(int enemyEp) {
        this.enemyEp = enemyEp;
    }

    public void setEnemyCs(int enemyCs) {
        this.enemyCs = enemyCs;
    }
}
