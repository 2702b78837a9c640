/*
 * Holds the Magnakai-specific rules for one fight on top of the base fight row. These are combat
 * skill penalties and how long they last, text lists of object and discipline IDs that raise or
 * lower combat skill, and flags that block mind powers or change damage. It also stores unarmed
 * rounds, damage per round and an enemy EP threshold that ends the fight. Both constructors first
 * assign the same defaults, and the cursor constructor then replaces each of them from its row.
 * StringMindPowersMultip maps the stored multiplier text to a fixed set of constants.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_M_Fight extends DB_Fight {

    // ---------------------------
    // region ELEMENTOS DE LA BASE DE DATOS
    // ---------------------------
    //Amount of CombatSkill
    private int lwMalusCs;
    /**
     * The number of rounds that lwMalusCs applies. Both values come straight from integer columns,
     * and the no-arg constructor leaves them at 0.
     */
    private int lwMalusCsRounds;

    //Object and Discipline Ids for a bonus/malus of the combat skill
    private String lwBonusCsIfHasObjects;
    private String lwBonusCsIfHasDisciplines;
    private String lwMalusCsIfNotHasDisciplines;

    private boolean lwNoMindBlast;
    private boolean lwNoPsiSurge;
    private boolean lwSuffersDoubleDamage;
    private int lwDisciplineForNoDoubleDamage;
    private boolean lwSuffersHalfDamage;

    // Multiplier applied to Wolf's mind powers
    private StringMindPowersMultip lwMindPowersMultip;
    // Number of rounds Wolf fights unarmed
    private int lwUnarmedRounds;
    private int lwSuffersDamagePerRound;
    private int lwDisciplineForNoDamagePerRound;

    //Fight stops if enemy EP goes below this value
    private int stopFightIfEnemyEpUnder;

    // endregion


    // ---------------------------
    // region METODOS DE ACCESO
    // ---------------------------
    public DB_M_Fight() {
        lwBonusCsIfHasObjects = "";
        lwBonusCsIfHasDisciplines = "";
        lwMalusCsIfNotHasDisciplines = "";
        lwNoMindBlast = false;
        lwNoPsiSurge = false;
        lwMindPowersMultip = StringMindPowersMultip.NO;
        // -1 is the default for unarmed rounds, while every other numeric default is 0. A loaded
        // row overwrites it with its own column value.
        lwUnarmedRounds = -1;
        lwSuffersDoubleDamage = false;
        lwSuffersHalfDamage = false;
        lwSuffersDamagePerRound = 0;
        stopFightIfEnemyEpUnder = 0;
    }

    public DB_M_Fight(Cursor c) {
        super(c);

        // These are the same defaults as in the no-arg constructor, and each one is reassigned
        // below from the cursor.
        lwBonusCsIfHasObjects = "";
        lwBonusCsIfHasDisciplines = "";
        lwMalusCsIfNotHasDisciplines = "";
        lwNoMindBlast = false;
        lwNoPsiSurge = false;
        lwMindPowersMultip = StringMindPowersMultip.NO;
        lwUnarmedRounds = -1;
        lwSuffersDoubleDamage = false;
        lwSuffersHalfDamage = false;
        lwSuffersDamagePerRound = 0;
        stopFightIfEnemyEpUnder = 0;

        //Loading
        lwMalusCs = c.getInt(c.getColumnIndex("LwMalusCs"));
        lwMalusCsRounds = c.getInt(c.getColumnIndex("LwMalusCsRounds"));
        lwBonusCsIfHasObjects = _LWDataBase.getStringFromCursor(c, "LwBonusCsIfHasObjects", "");
        lwBonusCsIfHasDisciplines = _LWDataBase.getStringFromCursor(c, "LwBonusCsIfHasDisciplines", "");
        lwMalusCsIfNotHasDisciplines = _LWDataBase.getStringFromCursor(c, "LwMalusCsIfNotHasDisciplines", "");
        // Flags are stored as integers, and only exactly 1 becomes true; 0, 2 or -1 all give
        // false.
        lwNoMindBlast = c.getInt(c.getColumnIndex("LwNoMindBlast")) == 1;
        lwNoPsiSurge = c.getInt(c.getColumnIndex("LwNoPsiSurge")) == 1;
        // A null or unknown multiplier text falls back to NO instead of failing. For example, "x2"
        // gives X2 and "X4" gives NO.
        lwMindPowersMultip = StringMindPowersMultip.fromString(c.getString(c.getColumnIndex("LwMindPowersMultip")));
        lwSuffersDoubleDamage = c.getInt(c.getColumnIndex("LwSuffersDoubleDamage")) == 1;
        lwDisciplineForNoDoubleDamage = c.getInt(c.getColumnIndex("LwDisciplineForNoDoubleDamage"));
        lwSuffersHalfDamage = c.getInt(c.getColumnIndex("LwSuffersHalfDamage")) == 1;
        stopFightIfEnemyEpUnder = c.getInt(c.getColumnIndex("StopFightIfEnemyEpUnder"));
        lwUnarmedRounds = c.getInt(c.getColumnIndex("LwUnarmedRounds"));
        lwSuffersDamagePerRound = c.getInt(c.getColumnIndex("LwSuffersDamagePerRound"));
        lwDisciplineForNoDamagePerRound = c.getInt(c.getColumnIndex("LwDisciplineForNoDamagePerRound"));

    }

    public int getLwMalusCs() {
        return lwMalusCs;
    }

    public int getLwMalusCsRounds() {
        return lwMalusCsRounds;
    }

    public String getLwBonusCsIfHasObjects() {
        return lwBonusCsIfHasObjects;
    }

    public String getLwBonusCsIfHasDisciplines() {
        return lwBonusCsIfHasDisciplines;
    }

    public String getLwMalusCsIfNotHasDisciplines() {
        return lwMalusCsIfNotHasDisciplines;
    }

    public boolean isLwNoMindBlast() {
        return lwNoMindBlast;
    }

    public boolean isLwNoPsiSurge() {
        return lwNoPsiSurge;
    }

    public boolean isLwSuffersDoubleDamage() {
        return lwSuffersDoubleDamage;
    }

    public StringMindPowersMultip getLwMindPowersMultip() {
        return lwMindPowersMultip;
    }

    public int getLwDisciplineForNoDoubleDamage() {
        return lwDisciplineForNoDoubleDamage;
    }

    public boolean isLwSuffersHalfDamage() {
        return lwSuffersHalfDamage;
    }

    public int getStopFightIfEnemyEpUnder() {
        return stopFightIfEnemyEpUnder;
    }

    public int getLwUnarmedRounds() {
        return lwUnarmedRounds;
    }

    public int getLwSuffersDamagePerRound() {
        return lwSuffersDamagePerRound;
    }

    public int getLwDisciplineForNoDamagePerRound() {
        return lwDisciplineForNoDamagePerRound;
    }

    /**
     * Mind power multipliers, each tied to the text stored in the database column. NO stands for
     * having no multiplier.
     */
    public enum StringMindPowersMultip {
        NO(""),
        X2("X2"),
        X3("X3"),
        X2_3("X2_3");
        private final String value;

        StringMindPowersMultip(final String newValue) {
            value = newValue;
        }

        /**
         * Compares the stored texts ignoring case. Because all four texts differ, only the same
         * constant matches.
         */
        public boolean is(StringMindPowersMultip other) {
            return this.value.equalsIgnoreCase(other.value);
        }

        /**
         * Scans values() in declaration order and returns the first constant whose text equals the
         * input ignoring case. Null and unmatched input both give NO, so the result is never null.
         */
        public static StringMindPowersMultip fromString(String type) {
            if(type == null) {
                return NO;
            }
            for (StringMindPowersMultip t : StringMindPowersMultip.values()) {
                if (type.equalsIgnoreCase(t.value)) {
                    return t;
                }
            }
            return NO;
        }
    }

}
