/*
 * Exercises the Grand Master rules under Robolectric: bonuses parsed from a section's
 * random-number columns, the bounds of a random-number range, a damage roll, a bow shot, the
 * combat-skill formula and the fight window. Each test starts from the character GmWorld.setUp
 * rebuilds, moves it into book 13 or 14, opens screens through GmWorld helpers and drives them by
 * tapping and picking numbers. Results are checked on the shared static LoneWolfGM state, on which
 * exits are enabled, and on the result intent. Expected values are often computed from the state
 * read just before an action rather than fixed, so they follow whatever the character holds at
 * that point.
 */
package com.TeltaTo.LoneWolfBiblio.gm;

import android.content.Intent;
import android.database.MatrixCursor;
import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntBowNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
import static com.TeltaTo.LoneWolfBiblio.gm.GmWorld.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Grand Master rules the play tests rest on: random-number bonuses and combat skill. */
@RunWith(RobolectricTestRunner.class)
public class GmRulesTest {

    /**
     * Runs before every test, so each one starts from newly installed databases and the same
     * character, with nothing carried over from an earlier test.
     */
    @Before
    public void finishedMagnakai() throws Exception {
        GmWorld.setUp();
    }

    /**
     * Builds a section from a one-row cursor in the column order DB_G_NumberedSection reads; only
     * the five Rnt bonus columns vary, and the rest describe a book 13 random-number section with
     * no fight, loot or damage.
     */
    private static DB_G_NumberedSection bonuses(String disciplines, String object, String minEp, String maxEp, String level) {
        String[] columns = {"Book", "Section", "Description", "IsRNT", "IsFight", "HasLoot", "IsFood", "LwDeath", "EpDamage",
                "LoseObjects", "ReceiveGoldCrowns", "ActivateFlag", "IsCloesian", "ReceiveObjects", "NoDamageWithDiscipline",
                "RntDisciplineBonus", "RntBonusObj", "RntBonusEp", "RntMalusEp", "RntBonusLvl"};
        MatrixCursor row = new MatrixCursor(columns);
        row.addRow(new Object[]{13, 2, "", "X", "", "", "", "", 0, "", "", "", "", "", 0, disciplines, object, minEp, maxEp, level});
        // A new cursor sits before its first row, so it must be moved there before the section
        // reads its values.
        row.moveToFirst();
        return new DB_G_NumberedSection(row);
    }

    @Test
    public void randomNumberBonusesFollowTheFormOfEachColumn() {
        LoneWolfGM.setDisciplines("151,155,159");
        LoneWolfGM.addBpItem(32);
        LoneWolfGM.setCurrentEndurance(20);

        // Entries are value_condition or a bare value: 2 always counts, 1_155 counts, 3_152 fails
        // (152 not owned), 1_152or155 counts through 155, and 4_151and152 fails on 152, leaving
        // [2, 1, 1] in column order.
        assertEquals(Arrays.asList(2, 1, 1), GmRntNumberedSection.getRntBonusesForSection(bonuses("2,1_155,3_152,1_152or155,4_151and152", "", "", "", "")));
        // The first two object entries add their values and 5_999 adds nothing, giving [1, 2].
        assertEquals(Arrays.asList(1, 2), GmRntNumberedSection.getRntBonusesForSection(bonuses("", "1_rope,2_23,5_999", "", "", "")));
        // At endurance 20 the 3_20 entry applies, and the level column "5" adds -2 after it.
        assertEquals(Arrays.asList(3, -2), GmRntNumberedSection.getRntBonusesForSection(bonuses("", "", "3_20", "", "5")));
        LoneWolfGM.setCurrentEndurance(5);
        // At endurance 5 the 3_20 bonus drops out and the 2_5 entry enters as a malus of -2.
        assertEquals(Arrays.asList(-2), GmRntNumberedSection.getRntBonusesForSection(bonuses("", "", "3_20", "2_5", "")));
        // A null section yields an empty list instead of failing.
        assertEquals(0, GmRntNumberedSection.getRntBonusesForSection(null).size());

        // "low - high" yields both ends; the even and odd markers yield the sentinel pairs -99 and
        // -98 instead of bounds.
        assertArrayEquals(new int[]{3, 7}, GmRntNumberedSection.getRntBounds("3 - 7"));
        assertArrayEquals(new int[]{-99, -99}, GmRntNumberedSection.getRntBounds("EVEN"));
        assertArrayEquals(new int[]{-98, -98}, GmRntNumberedSection.getRntBounds("odd"));
    }

    @Test
    public void aDamageRollCostsTheDrawPlusBonusesAndOpensTheExitOnlyOnSurvival() {
        inBook13(4);
        GmRntEpNumberedSection stones = section(GmRntEpNumberedSection.class, 4);
        int endurance = LoneWolfGM.getCurrentEndurance();
        Button onwards = button(stones, "Go on.");
        // The exit stays closed until a number has been drawn and its cost applied.
        assertFalse(onwards.isEnabled());
        tap(stones.findViewById(R.id.extractNumber));
        pick(stones, 6);
        // 6 - 1 with discipline 152.
        assertEquals(endurance - 5, LoneWolfGM.getCurrentEndurance());
        assertTrue(onwards.isEnabled());

        // Endurance 3 sets up both the lower clamp and, further down, death.
        LoneWolfGM.setCurrentEndurance(3);
        stones = section(GmRntEpNumberedSection.class, 4);
        endurance = LoneWolfGM.getCurrentEndurance();
        tap(stones.findViewById(R.id.extractNumber));
        pick(stones, 0);
        // A total below 0 costs nothing.
        assertEquals(endurance, LoneWolfGM.getCurrentEndurance());

        // Endurance is still 3 here; a 9 costs 9 - 1 = 8, more than is left, so the character dies
        // and the exit stays closed.
        stones = section(GmRntEpNumberedSection.class, 4);
        tap(stones.findViewById(R.id.extractNumber));
        pick(stones, 9);
        assertTrue(LoneWolfGM.isDead());
        assertFalse(button(stones, "Go on.").isEnabled());
    }

    @Test
    public void aBowShotAddsTheBestBowMasteryAndTheSilverBowAndCostsAnArrow() {
        inBook13(7);
        LoneWolfGM.addDiscipline("179");
        LoneWolfGM.addDiscipline("120");
        LoneWolfGM.addSpecialObject(210);
        LoneWolfGM.addSpecialObject(222);
        // Three arrows, so the shot has one to spend.
        for (int i = 0; i < 3; i++)
            LoneWolfGM.incrementNumArrows();
        GmRntBowNumberedSection shot = section(GmRntBowNumberedSection.class, 7);
        Button miss = button(shot, "Less than 8: you miss."), hit = button(shot, "8 or more: the rope falls and you are free.");

        tap(shot.findViewById(R.id.extractNumber));
        pick(shot, 0);
        // 0 + 5 for the Grand Master bow mastery (the Magnakai one does not add) + 3 for the bow.
        assertTrue(hit.isEnabled());
        assertFalse(miss.isEnabled());
        // The draw label lists the picked number, then each bonus followed by the string naming
        // its source, in this order.
        assertEquals(shot.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": 0 + 5" + shot.getString(R.string.TDB_GM_DISCIPLINE_MAESTRIA_ARCO)
                + " + 3" + shot.getString(R.string.TDB_MK_OBJECT_SILVER_BOW), text(shot, R.id.extractNumber));
        // The shot spends one arrow: 3 - 1 = 2.
        assertEquals(2, LoneWolfGM.getNumArrows());
    }

    @Test
    public void grandMasterCombatSkillBonuses() {
        inBook13(5);
        // Replaces the list inBook13 built with exactly four disciplines, so the count behind 29
        // is known.
        LoneWolfGM.setDisciplines("151,152,155,156");
        // Base 25 and one point for each Grand Master discipline.
        assertEquals(29, LoneWolfGM.getFightGmCombatSkill(0, 0, 0, 23, -1));
        // The third argument is the Kai-surge level: full adds 8, double 16 and half 4 on top of
        // 29.
        assertEquals(29 + 8, LoneWolfGM.getFightGmCombatSkill(0, 0, LoneWolfGM.CONSIDER_KAI_SURGE_FULL, 23, -1));
        assertEquals(29 + 16, LoneWolfGM.getFightGmCombatSkill(0, 0, LoneWolfGM.CONSIDER_KAI_SURGE_DOUBLE, 23, -1));
        assertEquals(29 + 4, LoneWolfGM.getFightGmCombatSkill(0, 0, LoneWolfGM.CONSIDER_KAI_SURGE_HALF, 23, -1));

        // Mindblast adds 4, but Kai-surge takes its place.
        LoneWolfGM.addDiscipline("7");
        // The first argument turns Mindblast on: 29 + 4 = 33, but with full Kai-surge the result
        // is 29 + 8 = 37 and the 4 is not added.
        assertEquals(33, LoneWolfGM.getFightGmCombatSkill(1, 0, 0, 23, -1));
        assertEquals(37, LoneWolfGM.getFightGmCombatSkill(1, 0, LoneWolfGM.CONSIDER_KAI_SURGE_FULL, 23, -1));

        // Grand Weaponmastery with the sword adds 5; fighting unarmed costs 4.
        LoneWolfGM.addDiscipline("162");
        LoneWolfGM.addDiscipline("175");
        assertEquals(30 + 5, LoneWolfGM.getFightGmCombatSkill(0, 0, 0, 23, -1));
        // The fourth argument is the weapon; -1 means none.
        assertEquals(30 - 4, LoneWolfGM.getFightGmCombatSkill(0, 0, 0, -1, -1));
    }

    private static GmFightWindow raider() {
        return start(GmFightWindow.class, new Intent().putExtra(GmFightNumberedSection.FIGHT_ID, 1401));
    }

    /**
     * Parses the ratio the window shows, so expectations use whatever the window computed.
     */
    private static int ratio(GmFightWindow window) {
        return Integer.parseInt(text(window, R.id.CombatRatio));
    }

    @Test
    public void theFightWindowAppliesKaiSurgeAndTheFightsMalusAndEndsWhenTheRoundsRunOut() {
        LoneWolfGM.setPlayingBook(14);
        LoneWolfGM.setDisciplines("151,152,155,156");
        GmFightWindow window = raider();
        // The raider's malus of 3 counts without discipline 159.
        assertEquals(LoneWolfGM.getFightGmCombatSkill(1, 0, 0, 23, -1) - 3 - 30, ratio(window));
        // Checking the box recomputes the ratio with surge level 1.
        tap(window.findViewById(R.id.chkCombatPsiSurge));
        assertEquals(LoneWolfGM.getFightGmCombatSkill(1, 0, 1, 23, -1) - 3 - 30, ratio(window));

        for (int round = 0; round < 3; round++) {
            int endurance = LoneWolfGM.getCurrentEndurance();
            // getLWDamages returns a signed change for the ratio and the picked number; the ratio
            // is read again each round.
            int expected = endurance + FightWindow.Damages.getLWDamages(ratio(window), 1) - 1;
            tap(window.findViewById(R.id.oneRound));
            pick(window, 1);
            // Kai-surge costs 1 endurance a round.
            assertEquals(expected, LoneWolfGM.getCurrentEndurance());
        }
        // A dialog appears once the rounds run out and must be dismissed before returning to the
        // book.
        ok();
        tap(window.findViewById(R.id.backToBook));
        assertEquals(CombatConditionedButton.COMBAT_EXPIRED, shadowOf(window).getResultIntent().getIntExtra(GmFightNumberedSection.FIGHT_RESULT, -1));

        // With 159 owned, a newly opened window no longer applies the malus of 3.
        LoneWolfGM.addDiscipline("159");
        assertEquals(LoneWolfGM.getFightGmCombatSkill(1, 0, 0, 23, -1) - 30, ratio(raider()));
    }

    @Test
    public void theSommerswerdDoublesTheDamageAndAnEscapeIsReported() {
        LoneWolfGM.setPlayingBook(14);
        LoneWolfGM.addSpecialObject(39);
        LoneWolfGM.setPrimaryWeapon(39);
        GmFightWindow window = raider();
        // Escape is closed before the first round.
        assertFalse(window.findViewById(R.id.escapeFight).isEnabled());

        // The enemy starts at 40 and the table damage is signed, so doubling it gives the enemy's
        // endurance after one round.
        int enemyLeft = 40 + 2 * FightWindow.Damages.getEnemyDamages(ratio(window), 1);
        tap(window.findViewById(R.id.oneRound));
        pick(window, 1);
        assertTrue(text(window, R.id.EnemyDescription).endsWith(enemyLeft + " / 40"));

        assertTrue(window.findViewById(R.id.escapeFight).isEnabled());
        // Escape asks for confirmation, a number is picked and a second dialog closes the round;
        // the enemy's endurance must not change.
        tap(window.findViewById(R.id.escapeFight));
        ok();
        pick(window, 1);
        ok();
        assertTrue(text(window, R.id.EnemyDescription).endsWith(enemyLeft + " / 40"));
        tap(window.findViewById(R.id.backToBook));
        Intent result = shadowOf(window).getResultIntent();
        assertEquals(CombatConditionedButton.COMBAT_ESCAPED, result.getIntExtra(GmFightNumberedSection.FIGHT_RESULT, -1));
        // The result also reports that the Sommerswerd was used and echoes fight id 1401.
        assertTrue(result.getBooleanExtra(GmFightNumberedSection.USED_SOMMERSWERD, false));
        assertEquals(1401, result.getIntExtra(GmFightNumberedSection.FIGHT_ID, -1));
    }
}
