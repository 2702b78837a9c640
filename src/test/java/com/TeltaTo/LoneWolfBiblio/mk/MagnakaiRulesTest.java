/*
 * Robolectric tests for the Magnakai rules. Each test starts from the state setUp builds and adds
 * its own rows to the Fights, Choices or NumberedSections tables through mkSql. It then opens a
 * fight window or a numbered section and drives it with tap and pick. The assertions check the
 * shown combat ratio, the result extra, the character's endurance, gold and weapons, and which
 * choice buttons are enabled. The static fightId links fight to ratioWith, which reopens whatever
 * fight was inserted last.
 */
package com.TeltaTo.LoneWolfBiblio.mk;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntExpndNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section284;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.B10S304MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.B11S201MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.B12S133MkCombatWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
import static com.TeltaTo.LoneWolfBiblio.mk.MkPlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Magnakai rules the play tests rest on: combat skill from disciplines, weapons and lore circles, the fight's own rules, and the random-number bonuses. */
@RunWith(RobolectricTestRunner.class)
public class MagnakaiRulesTest {
    /**
     * Base list of discipline ids. Tests append Magnakai ids from 101 upward with a leading comma,
     * and LoneWolfKai.setDisciplines takes the result as one string.
     */
    private static final String KAI = "1,2,3,4,5,6,7,8,9,15";
    /**
     * Shared counter for inserted fight rows. fight increments it before use, so the first fight
     * is 9001 and later ones never reuse an id while the counter lives.
     */
    private static int fightId = 9000;

    /**
     * Order matters: the app is reset first, then the character is built, then weapon 23 goes in
     * the first hand. Several tests take this weapon away and put 23 back so later fights in the
     * same test start from it again.
     */
    @Before
    public void setUp() throws Exception {
        freshApp();
        mkBook6Character();
        LoneWolfMK.setPrimaryWeapon(23);
    }

    /** A fight of the test's own against an enemy of combat skill 0 (so the ratio is the player's combat skill) and 30 endurance. */
    private Intent fight(String columns, Object... values) {
        // The columns string is appended straight after EnemyEp, so it must start with ", " and
        // name exactly one column per value. For example, fight(", LwNoMindBlast", 1) adds one "?"
        // and binds 1 to it, while fight("") adds nothing.
        fightId++;
        mkSql("INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp" + columns + ") VALUES ("
                + fightId + ", 6, 9, 'Test Foe', 0, 30" + ", ?".repeat(values.length) + ")", values);
        return new Intent(ctx, MkFightWindow.class).putExtra(MkFightNumberedSection.FIGHT_ID, fightId).putExtra("LIVELLO_RAGGIUNTO", 9);
    }

    /**
     * Parses the combat ratio shown on screen. Every fight made by fight has enemy combat skill 0,
     * so this is the player's combat skill.
     */
    private static int ratio(Activity window) {
        return Integer.parseInt(text(window, R.id.CombatRatio));
    }

    /**
     * Disciplines are set before the window opens, so the new window computes from them. It reuses
     * the current fightId, which is why callers insert a fight with fight("") first.
     */
    private static int ratioWith(String disciplines) {
        LoneWolfKai.setDisciplines(disciplines);
        return ratio(open(MkFightWindow.class, new Intent(ctx, MkFightWindow.class).putExtra(MkFightNumberedSection.FIGHT_ID, fightId)));
    }

    /**
     * Reads FIGHT_RESULT from the intent the window sets as its result, giving -1 when that extra
     * is absent.
     */
    private static int result(Activity window) {
        return shadowOf(window).getResultIntent().getIntExtra(MkFightNumberedSection.FIGHT_RESULT, -1);
    }

    /**
     * Taps the one-round button and then supplies number through pick. The assertions below treat
     * that number as the random number drawn for the round.
     */
    private static void round(Activity window, int number) {
        tap(window.findViewById(R.id.oneRound));
        pick(window, number);
    }

    /**
     * Each ratioWith call reopens the same fight row, so only the discipline list changes between
     * assertions.
     */
    @Test
    public void weaponMasteryReplacesWeaponskillAndGrowsFromEightDisciplines() {
        fight("");
        // 17, +2 Mindblast, +2 Weaponskill (Kai) with the sword
        assertEquals(21, ratioWith(KAI + ",102,103,104"));
        // Mastery of the sword gives +3 instead of the +2
        assertEquals(22, ratioWith(KAI + ",102,103,110,116"));
        // +4 from eight Magnakai disciplines (101 and 102 also close the Lore-circle of Light, which gives no combat skill)
        assertEquals(23, ratioWith(KAI + ",101,102,103,105,106,107,108,110,116"));
        // Unarmed costs 4, only 1 with Weaponmastery and eight disciplines
        LoneWolfMK.setPrimaryWeapon(-1);
        // 17 + 2 for Mindblast, minus the 4 for fighting unarmed; the +2 Weaponskill of 21 no
        // longer applies without a weapon.
        assertEquals(19 - 4, ratioWith(KAI + ",102,103,104"));
        assertEquals(19 - 1, ratioWith(KAI + ",101,102,103,105,106,107,108,110,116"));
    }

    @Test
    public void loreCirclesAddCombatSkillAndEndurance() {
        fight("");
        // Baseline taken with the character's starting disciplines, before ratioWith replaces
        // them. Both endurance checks below compare against it.
        int endurance = LoneWolfMK.getMkMaxEndurance();
        // Fire (Weaponmastery and Keen Hunter): +1 combat skill, +2 endurance
        assertEquals(21 + 1, ratioWith(KAI + ",104,110"));
        assertEquals(endurance + 2, LoneWolfMK.getMkMaxEndurance());
        // Fire and Solaris (Quiet Step, Keen Hunter, Wayfinder): +1 +1
        assertEquals(21 + 2, ratioWith(KAI + ",103,104,105,110"));
        // Spirit (the four mind disciplines): +3
        assertEquals(21 + 3, ratioWith(KAI + ",106,107,108,109"));
        assertEquals(endurance + 3, LoneWolfMK.getMkMaxEndurance());
    }

    @Test
    public void mindPowersFollowTheFightAndPsiSurgeCostsEndurance() {
        // Read as in the first test: 17, +2 Weaponskill, and a Mindblast doubled from 2 to 4 by
        // "X2". The next line drops the Mindblast and keeps 17 + 2.
        assertEquals(17 + 2 + 4, ratio(open(MkFightWindow.class, fight(", LwMindPowersMultip", "X2"))));
        assertEquals(17 + 2, ratio(open(MkFightWindow.class, fight(", LwNoMindBlast", 1))));

        // With Mind Surge the box replaces the +2 of the Mindblast by +4 and costs 2 endurance a round.
        LoneWolfKai.setDisciplines(KAI + ",102,103,106");
        // Opened after the disciplines change, so the window sees the discipline whose id is 106
        // and enables the surge box.
        MkFightWindow window = open(MkFightWindow.class, fight(""));
        CheckBox surge = window.findViewById(R.id.chkCombatPsiSurge);
        assertTrue(surge.isEnabled());
        surge.setChecked(true);
        // The ratio changes on the same window as soon as the box is checked, without reopening
        // it.
        assertEquals(17 + 2 + 4, ratio(window));
        int endurance = LoneWolfMK.getCurrentEndurance();
        // The assertion expects exactly the 2 surge points to be lost. So at this ratio a roll of
        // 7 must deal the player no combat damage.
        round(window, 7);
        assertEquals(endurance - 2, LoneWolfMK.getCurrentEndurance());

        // At 6 endurance it is out of reach.
        LoneWolfMK.setCurrentEndurance(6);
        // A new window is opened after endurance drops to 6, since the box's state is judged when
        // the window opens.
        assertFalse(((CheckBox) open(MkFightWindow.class, fight("")).findViewById(R.id.chkCombatPsiSurge)).isEnabled());
    }

    @Test
    public void circumstanceBonusAndMalusFollowTheirObjectsDisciplinesAndRounds() {
        // Values bind in order: bonus 3 for 1 round if either object 90 or 42 is carried, and
        // malus 2 unless either discipline 105 or 109 is held. With neither object carried, only
        // the malus applies: 21 - 2.
        Intent intent = fight(", LwBonusCs, LwBonusCsRounds, LwBonusCsIfHasObjects, LwMalusCs, LwMalusCsIfNotHasDisciplines", 3, 1, "90or42", 2, "105or109");
        assertEquals(21 - 2, ratio(open(MkFightWindow.class, intent)));
        LoneWolfMK.addBpItem(90);
        // The same intent and fight row are reopened after the object is added, so only the
        // backpack contents differ.
        MkFightWindow window = open(MkFightWindow.class, intent);
        assertEquals(21 + 3 - 2, ratio(window));
        // The bonus lasts one round.
        round(window, 7);
        assertEquals(21 - 2, ratio(window));
        // Wayfinder cancels the malus.
        LoneWolfKai.setDisciplines(KAI + ",102,104,105");
        // The bonus is back at +3 because a new window starts again at round one and object 90 is
        // still carried.
        assertEquals(21 + 3, ratio(open(MkFightWindow.class, intent)));
    }

    @Test
    public void unarmedRoundsParalysedEnemyAndDoubleDamage() {
        // Each of the three columns is set to 1, so each effect lasts or applies for one round.
        MkFightWindow window = open(MkFightWindow.class, fight(", LwUnarmedRounds, EnemyParalizedForRounds, EnemySuffersDoubleDamage", 1, 1, 1));
        int endurance = LoneWolfMK.getCurrentEndurance();
        // The first round is fought without the sword.
        assertEquals(21 - 2 - 4, ratio(window));
        // 1 at ratio +11: 3 for the player (not dealt, the enemy is paralysed), 9 for the enemy (doubled)
        round(window, 1);
        assertEquals(endurance, LoneWolfMK.getCurrentEndurance());
        // The enemy keeps 30 - 2 × 9 = 12 endurance after the doubled hit.
        assertTrue(text(window, R.id.EnemyDescription).contains("12 / 30"));
        // After the single unarmed round, the weapon's +2 and the 4-point cost both go away and
        // the ratio returns to 21.
        assertEquals(21, ratio(window));
    }

    @Test
    public void escapeExpiryObjectFightsAndAnEarlyStopEndTheFight() {
        MkFightWindow running = open(MkFightWindow.class, fight(", CanRunAfterRoundNumber", 1));
        // With CanRunAfterRoundNumber 1, escape stays disabled until one round has been fought.
        assertFalse(running.findViewById(R.id.escapeFight).isEnabled());
        round(running, 7);
        tap(running.findViewById(R.id.escapeFight));
        // Confirms the escape; the following pick supplies the number for the escape.
        ok();
        pick(running, 9);
        assertEquals(CombatConditionedButton.COMBAT_ESCAPED, result(running));
        assertTrue(text(running, R.id.EnemyDescription).contains("12 / 30"));

        MkFightWindow expiring = open(MkFightWindow.class, fight(", MaxFightDuration", 1));
        round(expiring, 1);
        // One round is the whole allowed duration, so the fight ends as expired even though the
        // enemy is still alive.
        assertEquals(CombatConditionedButton.COMBAT_EXPIRED, result(expiring));

        // A lost fight for an object leaves the player alive with 1 endurance.
        LoneWolfMK.setCurrentEndurance(1);
        LoneWolfMK.setPrimaryWeapon(-1);
        // OBJECT_FIGHT serves as both the extra's key and its value.
        Intent objectFight = fight("").putExtra(MkFightNumberedSection.OBJECT_FIGHT, MkFightNumberedSection.OBJECT_FIGHT);
        // fight always inserts enemy combat skill 0, so a stronger enemy is made by updating the
        // row it just inserted.
        mkSql("UPDATE Fights SET EnemyCs = 40 WHERE ID_Fight = ?", fightId);
        MkFightWindow forObject = open(MkFightWindow.class, objectFight);
        round(forObject, 1);
        assertEquals(CombatConditionedButton.COMBAT_ESCAPED, result(forObject));
        assertFalse(LoneWolfMK.isDead());
        assertEquals(1, LoneWolfMK.getCurrentEndurance());

        // Restores the endurance and the first-hand weapon changed above before the last fight.
        LoneWolfMK.setCurrentEndurance(20);
        LoneWolfMK.setPrimaryWeapon(23);
        MkFightWindow stopping = open(MkFightWindow.class, fight(", StopFightIfEnemyEpUnder", 20));
        round(stopping, 3);
        // The round with 3 takes the enemy from 30 below the 20 set as StopFightIfEnemyEpUnder,
        // which counts as a win.
        assertEquals(CombatConditionedButton.COMBAT_WIN, result(stopping));
    }

    @Test
    public void bookWindowsChangeTheHandsAndTheCombatSkillForTheirFights() {
        // Only supplies a fightId for the book windows below; each of them opens that same row.
        fight("");
        // Book 10, section 304: no second hand; the Shield carried there comes back afterwards.
        LoneWolfMK.addSpecialObject(42);
        LoneWolfMK.setSecondaryWeapon(42);
        // setup runs the window's creation lifecycle. The second hand is already emptied when the
        // next assertion runs, and the window's hand 1 lists one entry.
        ActivityController<B10S304MkCombatWindow> offHand = Robolectric.buildActivity(B10S304MkCombatWindow.class,
                new Intent(ctx, B10S304MkCombatWindow.class).putExtra(MkFightNumberedSection.FIGHT_ID, fightId)).setup();
        assertEquals(-1, LoneWolfMK.getSecondaryWeapon());
        assertEquals(1, hand(offHand.get(), 1).getCount());
        // destroy must run before the check below, since the second hand is restored only then.
        offHand.destroy();
        assertEquals(42, LoneWolfMK.getSecondaryWeapon());

        // Book 12, section 133: the blade of that fight is put in the first hand.
        ActivityController<B12S133MkCombatWindow> blade = Robolectric.buildActivity(B12S133MkCombatWindow.class,
                new Intent(ctx, B12S133MkCombatWindow.class).putExtra(MkFightNumberedSection.FIGHT_ID, fightId)).setup();
        assertEquals(ctx.getString(R.string.OBJ_HELSHEZAG), hand(blade.get(), 0).getSelectedItem());
        blade.destroy();
        // The blade put in the first hand for that fight does not stay; weapon 23 is back after
        // destroy.
        assertEquals(23, LoneWolfMK.getPrimaryWeapon());

        // Book 11, section 201: a weapon that needs both hands costs 2.
        LoneWolfMK.addWeapon(30);
        LoneWolfMK.setPrimaryWeapon(30);
        // 17 + 2 with the 2-point cost of a two-handed weapon taken off.
        assertEquals(17 + 2 - 2, ratio(open(B11S201MkCombatWindow.class, new Intent(ctx, B11S201MkCombatWindow.class).putExtra(MkFightNumberedSection.FIGHT_ID, fightId))));
    }

    @Test
    public void randomNumberBonusesCountTheirDisciplinesAndObjects() {
        Activity marker = section(MkRntNumberedSection.class, 2);
        tap(marker.findViewById(R.id.extractNumber));
        pick(marker, 1);
        // The section's own data already gives a +2 on top of the picked 1.
        assertEquals(marker.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": 1 + 2", text(marker, R.id.extractNumber));

        // "N-3": the Magnakai disciplines beyond three; a malus for a carried object.
        LoneWolfKai.setDisciplines(KAI + ",101,102,103,104,105");
        LoneWolfMK.addBpItem(90);
        // N-3 with five Magnakai disciplines (101 to 105) gives 5 - 3 = 2. The malus of 1 applies
        // because object 90 is carried, written as 'ogg90'.
        mkSql("UPDATE NumberedSections SET TD_Bonus = 'N-3', TD_Art_Bonus = '', TD_Malus = 1, TD_Art_Malus = 'ogg90' WHERE Book = 6 AND Section = 2");
        // The section is opened again so it reads the updated row.
        marker = section(MkRntNumberedSection.class, 2);
        tap(marker.findViewById(R.id.extractNumber));
        pick(marker, 4);
        assertEquals(marker.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": 4 + 2 - 1", text(marker, R.id.extractNumber));
        // 4 + 2 - 1 = 5, which enables the choice for a total of 5.
        assertTrue(button(marker, R.id.btnContainer, "If your total is 5").isEnabled());
    }

    @Test
    public void aMalusTakesOffTheNumberInASectionWithTableAndPlainExits() {
        // Section 5 is such a section; a malus of 1 for everyone turns a 5 into 4.
        mkSql("UPDATE NumberedSections SET TD_Malus = 1 WHERE Book = 6 AND Section = 5");
        Activity ditch = section(MkRntExpndNumberedSection.class, 5);
        tap(ditch.findViewById(R.id.extractNumber));
        pick(ditch, 5);
        assertEquals(ditch.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": 5 - 1", text(ditch, R.id.extractNumber));
        // 5 - 1 = 4 falls in the 0 to 4 range, so only that choice is enabled.
        assertTrue(button(ditch, R.id.btnContainer, "If you picked 0 to 4").isEnabled());
        assertFalse(button(ditch, R.id.btnContainer, "If you picked 5 to 9").isEnabled());
    }

    @Test
    public void theEndOfBook12WithoutTheGrandMasterDatabaseStaysInBook12() {
        LoneWolfKai.setPlayingBook(12);
        Activity end = section(MkNormalNumberedSection.class, 350);
        // Taps the end-of-book choice whose label is entry 13 of books_names.
        tap(button(end, R.id.btnContainer, end.getResources().getStringArray(R.array.books_names)[13]));
        assertEquals(12, LoneWolfMK.getPlayingBook());
        // No activity is started; instead a dialog is shown whose text includes the title
        // DOWNLOAD_GMK_DB_NOT_EXISTS_TTL.
        assertEquals(null, shadowOf(end).getNextStartedActivity());
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(end.getString(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_TTL)));
    }

    @Test
    public void aPlainChoiceOutlivesTheFightAndAHintNeverTakesPriority() {
        // Section 3 holds the Road Robber fight; a choice of no combat result stays open once it is won.
        mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                + " VALUES (9601, 6, 3, 220, 3, 'Walk on to the town, turn to 220.', '', '', 0, 0, '', '', 0)");
        Activity robber = section(MkFightNumberedSection.class, 3);
        tap(button(robber, R.id.fightsContainer, "Road Robber"));
        // Takes the fight window's intent without running it. receiveResult then hands the section
        // a win for fight 6001, as if the window had returned.
        Intent fight = shadowOf(robber).peekNextStartedActivity();
        shadowOf(robber).receiveResult(fight, Activity.RESULT_OK, new Intent()
                .putExtra(MkFightNumberedSection.FIGHT_ID, 6001).putExtra(MkFightNumberedSection.FIGHT_RESULT, CombatConditionedButton.COMBAT_WIN));
        assertTrue(button(robber, R.id.btnContainer, "If you win").isEnabled());
        // The inserted choice has an empty ConditionType and priority 0, and it stays enabled
        // beside the win exit.
        assertTrue(button(robber, R.id.btnContainer, "Walk on to the town").isEnabled());

        // A hint with a priority is shown as text and leaves the choices of section 1 as they are.
        mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                + " VALUES (9602, 6, 1, 1, 3, 'The marker stone looks loose.', 'hint', '', 0, 1, '', '', 0)");
        Activity first = section(MkNormalNumberedSection.class, 1);
        assertTrue(button(first, R.id.btnContainer, "Climb the marker stone").isEnabled());
        assertTrue(button(first, R.id.btnContainer, "With Quiet Step").isEnabled());
    }

    @Test
    public void section284StakesAtMostTenCrowns() {
        // The section row is inserted so Section284 has a description and three exits to 350. The
        // loop gives the choices ids 9285 to 9287 and orderings 1 to 3.
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (9284, 6, 284, 'A dice game at the inn.')");
        for (int i = 1; i <= 3; i++)
            mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                    + " VALUES (?, 6, 284, 350, ?, ?, '', '', 0, 0, '', '', 0)", 9284 + i, i, "Choice " + i + ", turn to 350.");
        LoneWolfMK.setGold(40);
        Activity inn = section(Section284.class, 284);
        // The stake shown is 10, not all of the 40 crowns held.
        assertEquals("10", text(inn, R.id.begValue));
        // 0 against 9 + 3 loses the stake.
        tap(inn.findViewById(R.id.extractNumber01));
        pick(inn, 0);
        tap(inn.findViewById(R.id.extractNumber02));
        pick(inn, 9);
        // The stake is lost: 40 - 10 = 30 crowns.
        assertEquals(30, LoneWolfMK.getGold());
    }
}
