/*
 * A button tied to up to two combat outcomes, given either as int codes or as a section's
 * condition string. The DB_NextSection constructor splits the condition on "||" and maps each
 * token to a StringCombatResult. It then turns the first two into the codes held in lockType1 and
 * lockType2; any later tokens are ignored. isLocked reports whether a code is set, and
 * setConditionedButtonEnabled enables the button when a reported outcome matches either code.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CombatConditionedButton extends LWButton {


    /**
     * These codes are shared between the lock fields and callers of setConditionedButtonEnabled.
     * Each differs from NO_LOCK, so any of them counts as a lock.
     */
    public static final int ARM_WRESTLING_WIN = 20;
    public static final int ARM_WRESTLING_LOSE = 21;


    public static final int COMBAT_LOST = 10;
    public static final int COMBAT_WIN = 11;
    public static final int COMBAT_EXPIRED = 12;
    public static final int COMBAT_ESCAPED = 13;
    public static final int COMBAT_SURRENDERED = 15;
    public static final int COMBAT_FIRST_LW_BLOOD = 31;
    public static final int SINGLE_ROUND_WIN = 35;
    public static final int SINGLE_ROUND_DRAW = 36;
    public static final int SINGLE_ROUND_LOST = 37;
    public static final int COMBAT_WIN_FAST = 1001;
    public static final int COMBAT_CLEAN_WIN = 1010;
    public static final int COMBAT_WIN_SLOW = 1003;
    public static final int COMBAT_LW_WOUND = 1025;
    public static final int COMBAT_ENEMY_WOUND = 1021;
    public static final int NO_LOCK = -1;



    /**
     * NO_LOCK marks an empty slot. Constructors that take no type leave both slots at NO_LOCK.
     */
    int lockType1 = NO_LOCK;
    int lockType2 = NO_LOCK;

    public CombatConditionedButton(Context context) {
        super(context);
    }

    public CombatConditionedButton(Context context, int type){
        super(context);
        this.lockType1 = type;
        this.lockType2 = NO_LOCK;
    }

    public CombatConditionedButton(Context context, int type1, int type2){
        super(context);
        this.lockType1 = type1;
        this.lockType2 = type2;
    }
    public CombatConditionedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombatConditionedButton(Context context, DB_NextSection ns){
        super(context);

        // Each token becomes an enum value. Unrecognised text maps to NO, which none of the checks
        // below test for, so its slot stays NO_LOCK.
        ArrayList<StringCombatResult> test = locksFromString(ns.getCondition());
        for (StringCombatResult s : test) {
            Logger.fgt("SHOWING TEST STRING:"+s.toString());
        }

        this.lockType1 = NO_LOCK;
        this.lockType2 = NO_LOCK;


        // Every enum value has a distinct label, so at most one check matches a token and their
        // order does not change the result. For example, "Win||LwWound" gives lockType1 =
        // COMBAT_WIN (11) and lockType2 = COMBAT_LW_WOUND (1025).
        if(test.size()>0){
            if(test.get(0).is(StringCombatResult.COMBAT_WIN)) this.lockType1 = COMBAT_WIN;
            if(test.get(0).is(StringCombatResult.COMBAT_CLEAN_WIN)) this.lockType1 = COMBAT_CLEAN_WIN;
            if(test.get(0).is(StringCombatResult.COMBAT_WIN_FAST)) this.lockType1 = COMBAT_WIN_FAST;
            if(test.get(0).is(StringCombatResult.COMBAT_WIN_SLOW)) this.lockType1 = COMBAT_WIN_SLOW;
            if(test.get(0).is(StringCombatResult.COMBAT_EXPIRED)) this.lockType1 = COMBAT_EXPIRED;
            if(test.get(0).is(StringCombatResult.COMBAT_ESCAPED)) this.lockType1 = COMBAT_ESCAPED;
            if(test.get(0).is(StringCombatResult.COMBAT_FIRST_LW_BLOOD)) this.lockType1 = COMBAT_FIRST_LW_BLOOD;
            if(test.get(0).is(StringCombatResult.COMBAT_LOST)) this.lockType1 = COMBAT_LOST;
            if(test.get(0).is(StringCombatResult.COMBAT_SURRENDERED)) this.lockType1 = COMBAT_SURRENDERED;
            if(test.get(0).is(StringCombatResult.ENEMY_WOUNDED)) this.lockType1 = COMBAT_ENEMY_WOUND;
            if(test.get(0).is(StringCombatResult.COMBAT_LW_WOUND)) this.lockType1 = COMBAT_LW_WOUND;
            if(test.get(0).is(StringCombatResult.SINGLE_ROUND_WIN) || test.get(0).is(StringCombatResult.SINGLE_ROUND_DRAW) || test.get(0).is(StringCombatResult.SINGLE_ROUND_LOST) ){
                if(test.get(0).is(StringCombatResult.SINGLE_ROUND_WIN)) this.lockType1 = SINGLE_ROUND_WIN;
                if(test.get(0).is(StringCombatResult.SINGLE_ROUND_DRAW)) this.lockType1 = SINGLE_ROUND_DRAW;
                if(test.get(0).is(StringCombatResult.SINGLE_ROUND_LOST)) this.lockType1 = SINGLE_ROUND_LOST;
            }
        }

        // The second token fills lockType2 the same way. With only one token, lockType2 stays
        // NO_LOCK.
        if(test.size()>1){
            if(test.get(1).is(StringCombatResult.COMBAT_WIN)) this.lockType2 = COMBAT_WIN;
            if(test.get(1).is(StringCombatResult.COMBAT_CLEAN_WIN)) this.lockType2 = COMBAT_CLEAN_WIN;
            if(test.get(1).is(StringCombatResult.COMBAT_LOST)) this.lockType2 = COMBAT_LOST;
            if(test.get(1).is(StringCombatResult.COMBAT_SURRENDERED)) this.lockType2 = COMBAT_SURRENDERED;
            if(test.get(1).is(StringCombatResult.COMBAT_WIN_FAST)) this.lockType2 = COMBAT_WIN_FAST;
            if(test.get(1).is(StringCombatResult.COMBAT_WIN_SLOW)) this.lockType2 = COMBAT_WIN_SLOW;
            if(test.get(1).is(StringCombatResult.COMBAT_EXPIRED)) this.lockType2 = COMBAT_EXPIRED;
            if(test.get(1).is(StringCombatResult.COMBAT_ESCAPED)) this.lockType2 = COMBAT_ESCAPED;
            if(test.get(1).is(StringCombatResult.COMBAT_FIRST_LW_BLOOD)) this.lockType2 = COMBAT_FIRST_LW_BLOOD;
            if(test.get(1).is(StringCombatResult.ENEMY_WOUNDED)) this.lockType2 = COMBAT_ENEMY_WOUND;
            if(test.get(1).is(StringCombatResult.COMBAT_LW_WOUND)) this.lockType2 = COMBAT_LW_WOUND;
            if(test.get(1).is(StringCombatResult.SINGLE_ROUND_WIN) || test.get(1).is(StringCombatResult.SINGLE_ROUND_DRAW) || test.get(1).is(StringCombatResult.SINGLE_ROUND_LOST) ){
                if(test.get(1).is(StringCombatResult.SINGLE_ROUND_WIN)) this.lockType2 = SINGLE_ROUND_WIN;
                if(test.get(1).is(StringCombatResult.SINGLE_ROUND_DRAW)) this.lockType2 = SINGLE_ROUND_DRAW;
                if(test.get(1).is(StringCombatResult.SINGLE_ROUND_LOST)) this.lockType2 = SINGLE_ROUND_LOST;
            }
        }

    }

    public static ArrayList<StringCombatResult> locksFromString(String toParse){
        ArrayList<StringCombatResult> temp = new ArrayList<StringCombatResult>();
        // \Q and \E quote the pipes, so the split is on the literal "||" and not on regex
        // alternation; "Win||Lost" gives two tokens. A string without "||" stays one token, and
        // surrounding spaces are kept, so " Lost" matches no label.
        String[] tok = toParse.split("\\Q||\\E");
        for (String aTok : tok)
            temp.add(StringCombatResult.fromString(aTok));
        return temp;

    }

    /**
     * Matches the reported code against either slot. It only ever calls setEnabled(true), so
     * disabling a locked button is left to other code.
     */
    public void setConditionedButtonEnabled(int type){
        if(lockType1 == type || lockType2 == type) this.setEnabled(true);
    }

    public boolean isLocked(){
        return lockType1 != NO_LOCK || lockType2 != NO_LOCK;
    }

    /**
     * Maps condition-string labels to combat outcomes. Matching ignores case, so "lwwound" and
     * "LwWound" give the same value.
     */
    public enum StringCombatResult {
        NO(""),
        COMBAT_LOST("Lost"),
        COMBAT_WIN("Win"),
        COMBAT_WIN_FAST("FastWin"),
        COMBAT_WIN_SLOW("SlowWin"),
        COMBAT_CLEAN_WIN("CleanWin"),
        COMBAT_LW_WOUND("LwWound"),
        COMBAT_EXPIRED("Expired"),
        COMBAT_ESCAPED("Escaped"),
        COMBAT_SURRENDERED("Surrendered"),
        COMBAT_FIRST_LW_BLOOD("FirstLWBlood"),
        SINGLE_ROUND_WIN("SingleRoundWin"),
        SINGLE_ROUND_DRAW("SingleRoundDraw"),
        SINGLE_ROUND_LOST("SingleRoundLost"),
        ENEMY_WOUNDED("EnemyWound");

        private final String value;

        StringCombatResult(String value) {
            this.value = value;
        }

        /**
         * Compares labels case-insensitively; because the labels are distinct, this amounts to
         * comparing the constants themselves.
         */
        public boolean is(StringCombatResult type){
            return this.value.equalsIgnoreCase(type.value);
        }

        /**
         * Return enum from string
         */
        public static StringCombatResult fromString(String value) {
            // Null, and any text without a matching label, gives NO; otherwise the first
            // case-insensitive label match in declaration order is returned.
            if (value == null)
                return NO;

            for (StringCombatResult type : values()) {
                if (value.equalsIgnoreCase(type.value)) {
                    return type;
                }
            }
            return NO;
        }

        @Override
        public String toString(){
            // Returns the label rather than the constant name, so the log in the constructor shows
            // the condition text.
            return value;
        }
    }
}
