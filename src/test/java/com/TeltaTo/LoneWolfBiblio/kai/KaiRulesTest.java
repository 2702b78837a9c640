/*
 * Robolectric tests of the Kai combat and section rules, run against the app's activities and a
 * database that each test edits with SQL through the KaiPlay helpers. setUp gives every test the
 * same new player, armed. fight inserts a book 1 fight row under the fixed ID 77 and opens
 * FightWindow on it, and round plays one round with a chosen random number and reads the outcome
 * the window returned. Because the ID is fixed, a test that needs a second fight deletes row 77
 * first. Section tests pass the section number in the LIVELLO_RAGGIUNTO extra, then check enabled
 * choices, started activities and the character's state in LoneWolfKai.
 */
package com.TeltaTo.LoneWolfBiblio.kai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow.Damages;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.CartWheel;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section012;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section061;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section331;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section331WrongChoice;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section360;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkStorySoFarSection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.TeltaTo.LoneWolfBiblio.AppHost.click;
import static com.TeltaTo.LoneWolfBiblio.AppHost.withText;
import static com.TeltaTo.LoneWolfBiblio.AppHost.idle;
import static com.TeltaTo.LoneWolfBiblio.AppHost.next;
import static com.TeltaTo.LoneWolfBiblio.AppHost.open;
import static com.TeltaTo.LoneWolfBiblio.kai.KaiPlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Kai play tests rest on: combat ratio and damage table, fight outcomes, draws, death, book ends. */
@RunWith(RobolectricTestRunner.class)
public class KaiRulesTest {

    @Before
    public void setUp() throws Exception {
        newPlayer();
        LoneWolfKai.newCharacter(); // axe, backpack with a meal, map
        // A primary weapon is set so fights count as armed; the second ratio check sets -1 to get
        // the unarmed -4.
        LoneWolfKai.setPrimaryWeapon(31);
    }

    /** A book 1 fight of the given enemy and rule columns; returns its FightWindow. */
    static FightWindow fight(int cs, int ep, String rules, Intent extras) {
        // rules holds column names and their values, split at its single '=': "LwBonusCs=0" adds
        // the column LwBonusCs with the value 0. Values are pasted into the SQL as they stand, so
        // strings carry their own quotes, as in '7', and neither side may hold another '='.
        sql("INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp, " + rules.split("=")[0]
                + ") VALUES (77, 1, 3, 'Test Foe', " + cs + ", " + ep + ", " + rules.split("=")[1] + ")");
        // The caller's extras keep any flags already set, such as LW_WILL_ALWAYS_SURVIVE, and gain
        // the fight ID.
        return open(FightWindow.class, extras.putExtra(FightNumberedSection.FIGHT_ID, 77));
    }

    /**
     * Returns the combat ratio as the window displays it, a string such as "8".
     */
    static String ratio(FightWindow w) {
        return ((TextView) w.findViewById(R.id.CombatRatio)).getText().toString();
    }

    /**
     * Clicks one round, then answers the random number prompt with number. The window sets a
     * result intent only when the fight ends, so -1 means the fight goes on; otherwise the
     * FIGHT_RESULTS extra is returned.
     */
    static int round(FightWindow w, int number) {
        click(w, R.id.oneRound);
        pick(w, number);
        return shadowOf(w).getResultIntent() == null ? -1 : shadowOf(w).getResultIntent().getIntExtra(FightNumberedSection.FIGHT_RESULTS, -1);
    }

    @Test
    public void damageTableClampsTheRatioAndMarksKills() {
        // Both lookups take the ratio and the drawn number. -127 marks a kill: at ratio -11 the
        // player dies on a 1, and at 25 the enemy dies on a 9. A ratio past the table's edge reads
        // the edge column, so -30 gives the same as -11.
        assertEquals(0, Damages.getLWDamages(0, 0));
        assertEquals(-12, Damages.getEnemyDamages(0, 0));
        assertEquals(-4, Damages.getLWDamages(3, 1));
        assertEquals(-5, Damages.getEnemyDamages(3, 1));
        assertEquals(-127, Damages.getLWDamages(-11, 1));
        assertEquals(Damages.getLWDamages(-11, 2), Damages.getLWDamages(-30, 2));
        assertEquals(-127, Damages.getEnemyDamages(25, 9));
        assertEquals(0, Damages.getLWDamages(11, 9));
    }

    @Test
    public void combatRatioCountsCircumstanceObjectAndMindblasts() {
        LoneWolfKai.addDiscipline("7"); // Mindblast +2
        // circumstance +1, object 26 (the map, carried) +2, enemy Mindblast -2
        FightWindow w = fight(10, 20, "LwBonusCs, LwBonusCsForObject, LwBonusCsIfHasObject, EnemyHasMindblast=1, 2, 26, '7'", new Intent());
        assertEquals("8", ratio(w)); // 15 + 2 + 1 + 2 - 2 - 10

        // Row 77 is deleted so the second fight can reuse the ID.
        sql("DELETE FROM Fights WHERE ID_Fight = 77");
        // With Mindshield the enemy's Mindblast no longer costs the player anything.
        LoneWolfKai.addDiscipline("6"); // Mindshield cancels the enemy Mindblast
        LoneWolfKai.setPrimaryWeapon(-1);
        w = fight(10, 20, "EnemyHasMindblast, LwBonusMindblast='7', 'X'", new Intent());
        assertEquals("1", ratio(w)); // 15 - 4 unarmed, no Mindblast in this fight, - 10
    }

    @Test
    public void losingAtZeroEnduranceKillsUnlessTheSectionLetsLoneWolfSurvive() {
        // Endurance 3 is below the 6 that ratio -5 with number 2 takes, so the first round is
        // lethal: the window returns 10 and the character is marked dead.
        LoneWolfKai.setCurrentEndurance(3);
        FightWindow w = fight(20, 30, "LwBonusCs=0", new Intent());
        assertEquals(10, round(w, 2)); // ratio -5: the player loses 6
        assertTrue(LoneWolfKai.isDead());

        sql("DELETE FROM Fights WHERE ID_Fight = 77");
        // The dead flag is cleared by hand, because the next fight starts from the state the first
        // one left.
        LoneWolfKai.setIsDead(false);
        LoneWolfKai.setCurrentEndurance(8);
        // With LW_WILL_ALWAYS_SURVIVE the same losses do not kill: the first round leaves the
        // fight running, the second ends it with 10, and the character stays alive with 4
        // endurance.
        w = fight(20, 30, "LwBonusCs=0", new Intent().putExtra(FightNumberedSection.LW_WILL_ALWAYS_SURVIVE, true));
        assertEquals(-1, round(w, 2));
        assertEquals(10, round(w, 2));
        assertFalse(LoneWolfKai.isDead());
        assertEquals(4, LoneWolfKai.getCurrentEndurance());
    }

    @Test
    public void escapeSurrenderExpiryAndFirstBloodEndTheFightWithTheirOwnResult() {
        // Enemy endurance 50 keeps the fight going through the two rounds that
        // CanRunAfterRoundNumber=2 requires before the escape button is enabled.
        FightWindow w = fight(15, 50, "CanRunAfterRoundNumber=2", new Intent());
        assertFalse(w.findViewById(R.id.escapeFight).isEnabled());
        round(w, 9);
        round(w, 9);
        assertTrue(w.findViewById(R.id.escapeFight).isEnabled());
        // Escaping asks for a confirmation and then a draw, and the window ends with 13.
        click(w, R.id.escapeFight);
        okDialog();
        pick(w, 5);
        assertEquals(13, shadowOf(w).getResultIntent().getIntExtra(FightNumberedSection.FIGHT_RESULTS, -1));

        sql("DELETE FROM Fights WHERE ID_Fight = 77");
        w = fight(15, 50, "LwBonusCs=0", new Intent());
        assertFalse(w.findViewById(R.id.surrenderFight).isEnabled());
        // The same fight reopened with LW_CAN_SURRENDER enables surrender, which ends it with 15
        // after one confirmation and no draw.
        w = open(FightWindow.class, new Intent().putExtra(FightNumberedSection.FIGHT_ID, 77).putExtra(FightNumberedSection.LW_CAN_SURRENDER, true));
        click(w, R.id.surrenderFight);
        okDialog();
        assertEquals(15, shadowOf(w).getResultIntent().getIntExtra(FightNumberedSection.FIGHT_RESULTS, -1));

        sql("DELETE FROM Fights WHERE ID_Fight = 77");
        // MaxFightDuration=2 ends the fight after its second round with 12, although neither side
        // has fallen.
        w = fight(15, 50, "MaxFightDuration=2", new Intent());
        assertEquals(-1, round(w, 9));
        assertEquals(12, round(w, 9));

        // This reuses the row 77 left by the duration fight. With IS_FIRST_LW_BLOOD, fight to the
        // death is disabled, and the fight ends with 31 on the round drawn with 5.
        w = open(FightWindow.class, new Intent().putExtra(FightNumberedSection.FIGHT_ID, 77).putExtra(FightNumberedSection.IS_FIRST_LW_BLOOD, true));
        assertFalse(w.findViewById(R.id.fightToDeath).isEnabled());
        assertEquals(-1, round(w, 9)); // ratio 0, number 9: no wound
        assertEquals(31, round(w, 5));
    }

    @Test
    public void everyDrawnNumberOpensExactlyOneExitOfTheRandomSection() {
        // Each of the ten numbers opens a fresh section 2, so one draw never carries into the
        // next; exactly one exit must be enabled, the low one for 0 to 4.
        for (int n = 0; n <= 9; n++) {
            Activity s2 = open(RntNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 2));
            click(s2, R.id.extractNumber);
            pick(s2, n);
            boolean low = withText(s2, "If you picked 0 to 4, turn to 3.").isEnabled();
            boolean high = withText(s2, "If you picked 5 to 9, turn to 4.").isEnabled();
            assertTrue("number " + n, low != high && low == (n <= 4));
        }
    }

    @Test
    public void deathInASectionLeavesOnlyTheRestartWhichOpensTheKaiStory() throws Exception {
        // An EpDamage of 30 is more than the character's endurance, so merely opening section 5
        // kills: the normal choices are hidden and only the death buttons remain.
        sql("UPDATE NumberedSections SET EpDamage = 30 WHERE Book = 1 AND Section = 5");
        Activity s5 = open(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 5));
        assertTrue(LoneWolfKai.isDead());
        assertEquals(View.GONE, s5.findViewById(R.id.btnContainer).getVisibility());
        assertTrue(((ViewGroup) s5.findViewById(R.id.deathBtnContainer)).getChildCount() > 0);

        // Book 3, section 61 is a death section of its own; its restart stays in the Kai series.
        LoneWolfKai.setIsDead(false);
        LoneWolfKai.setCurrentEndurance(20);
        // Book 3 is set so Section061 reads its own row; the restart must stay in the Kai series,
        // hence StorySoFarSection and not the Magnakai one.
        LoneWolfKai.setPlayingBook(3);
        sql("INSERT INTO NumberedSections (Book, Section, Description) VALUES (3, 61, 'The end.')");
        Section061 s61 = open(Section061.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 61));
        withText(s61, "Restart This Book").performClick();
        okDialog();
        assertEquals(StorySoFarSection.class.getName(), shadowOf(s61).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHalfDamageWithHealingFlagWoundsAPlayerWithoutHealingInFull() {
        // Without Healing the flag does not halve the damage: endurance goes from 25 to 19, the
        // full 6.
        LoneWolfKai.setDisciplines("1,2,3,4"); // no Healing (5)
        sql("UPDATE NumberedSections SET EpDamage = 6, HalfDamageWithHealing = 'X' WHERE Book = 1 AND Section = 5");
        open(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 5));
        assertEquals(19, LoneWolfKai.getCurrentEndurance());

        // Book 3, section 12 applies its own effects; its loss of one weapon finds none to take.
        LoneWolfKai.loseAllWeapons();
        // The 4 points land in full as well, 19 - 4 = 15, since Healing is still missing.
        LoneWolfKai.setPlayingBook(3);
        sql("INSERT INTO NumberedSections (Book, Section, Description, EpDamage, HalfDamageWithHealing, LoseObjects) VALUES (3, 12, 'A thorn bush.', 4, 'X', '1A')");
        open(Section012.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 12));
        assertEquals(15, LoneWolfKai.getCurrentEndurance());
    }

    @Test
    public void theEndOfBook5LeadsToMagnakaiOnlyWithTheMagnakaiDatabase() throws Exception {
        LoneWolfKai.setPlayingBook(5);
        sql("INSERT INTO NumberedSections (Book, Section, Description) VALUES (5, 400, 'The end of the Kai books.')");
        NormalNumberedSection end = open(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 400));
        // Opening book 5's section 400 hands out special object 101.
        assertTrue(LoneWolfKai.hasSpecialObject(101));
        withText(end, "Book 6").performClick();
        // Without the Magnakai database file, the Book 6 button starts nothing and the book number
        // stays 5.
        assertEquals(null, shadowOf(end).getNextStartedActivity()); // no Magnakai database yet
        assertEquals(5, LoneWolfKai.getPlayingBook());

        // The sample database is copied to the offline path MkDataBase reads. The held instance is
        // reset and the download recorded before the second click, which then starts the Magnakai
        // story and moves the profile to book 6.
        File mk = new File(MkDataBase.getDbPathOffline(RuntimeEnvironment.getApplication()));
        Files.copy(AppHost.sampleDatabase("LoneWolfMKDB.jet").toPath(), mk.toPath());
        MkDataBase.setVoidInstance();
        LoneWolf.newMkDbDownloaded();
        withText(end, "Book 6").performClick();
        assertEquals(MkStorySoFarSection.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, LoneWolfKai.getPlayingBook());
    }

    @Test
    public void book5Section360DrawsTwiceAndTheSecondNumberPicksTheExit() {
        LoneWolfKai.setPlayingBook(5);
        // Section 360 needs its three destinations and its choices in place; the choices are found
        // by their descriptions.
        sql("INSERT INTO NumberedSections (Book, Section, Description) VALUES (5, 360, 'Two draws.'), (5, 1, 'a'), (5, 2, 'b'), (5, 3, 'c')");
        sql("INSERT INTO Choices (Book, Parent, Destination, Ordering, Description) VALUES (5, 360, 1, 1, 'Lower'), (5, 360, 2, 2, 'Higher'), (5, 360, 3, 3, 'Equal')");
        Section360 s = open(Section360.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 360));
        click(s, R.id.extractNumber);
        // The first draw is 5, then the table button draws again. 7 is above 5, so only "Higher"
        // is enabled.
        pick(s, 5);
        withText(s, s.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)).performClick();
        pick(s, 7);
        assertTrue(withText(s, "Higher").isEnabled());
        assertFalse(withText(s, "Lower").isEnabled());
        assertFalse(withText(s, "Equal").isEnabled());
    }

    @Test
    public void book5LockSendsAWrongCodeToItsWrongChoiceAndOpensOnTheRightOne() throws Exception {
        LoneWolfKai.setPlayingBook(5);
        sql("INSERT INTO NumberedSections (Book, Section, Description) VALUES (5, 331, 'A lock.'), (5, 100, 'Wrong.'), (5, 20, 'Open.')");
        sql("INSERT INTO Choices (Book, Parent, Destination, Ordering, Description) VALUES (5, 331, 20, 1, 'Turn the lock.')");
        Section331 lock = open(Section331.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 331));
        // The lock starts at 0 0 0. One hundreds click gives 1 0 0, a wrong code, which sends the
        // player to Section331WrongChoice at section 100 instead of the choice's destination, 20.
        click(lock, R.id.btnUp01Cents); // 1 0 0
        withText(lock, "Turn the lock.").performClick();
        Activity wrong = next(lock);
        assertEquals(Section331WrongChoice.class, wrong.getClass());
        assertEquals(100, wrong.getIntent().getIntExtra("LIVELLO_RAGGIUNTO", -1));

        ((ViewGroup) wrong.findViewById(R.id.btnContainer)).getChildAt(0).performClick();
        // The wrong choice's first button reopens the lock at 0 0 0. Three rounds raise the
        // hundreds to 3, lower the tens from 0 through 9 and 8 to 7, and raise the units to 3;
        // this code opens section 20 as a NormalNumberedSection.
        lock = (Section331) next(wrong);
        for (int i = 0; i < 3; i++) {
            click(lock, R.id.btnUp01Cents);
            click(lock, R.id.btnDown02Decs);
            click(lock, R.id.btnUp03Units);
        }
        withText(lock, "Turn the lock.").performClick(); // 3 7 3
        Intent open = shadowOf(lock).getNextStartedActivity();
        assertEquals(NormalNumberedSection.class.getName(), open.getComponent().getClassName());
        assertEquals(20, open.getIntExtra("LIVELLO_RAGGIUNTO", -1));
    }

    @Test
    public void book2CartWheelPaysBySpinDistanceFromTheChosenNumber() throws Exception {
        LoneWolfKai.setGold(10);
        CartWheel wheel = open(CartWheel.class, new Intent()); // the first game adds a coin: 11
        click(wheel, R.id.cwBtnRaiseBet); // bet 2
        click(wheel, R.id.cwBtnRaiseNumber); // number 1
        click(wheel, R.id.cwBtnRoll);
        TextView money = wheel.findViewById(R.id.cwYourMoneyTxt);
        // The wheel spins over time, so the test idles the main looper every 50 ms until the money
        // text leaves 11 or 15 seconds pass. Every outcome changes the total, so the loop ends on
        // the result.
        for (long end = System.currentTimeMillis() + 15000; money.getText().toString().equals("11") && System.currentTimeMillis() < end; Thread.sleep(50))
            idle();
        int spun = Integer.parseInt(((TextView) wheel.findViewById(R.id.cwBetResultTxt)).getText().toString());
        // With a bet of 2 on number 1, an exact hit pays 16, a neighbour (0 or 2) pays 10, and
        // anything else loses the 2 staked; a spin of 5 gives 11 - 2 = 9.
        int expected = spun == 1 ? 11 + 16 : spun == 0 || spun == 2 ? 11 + 10 : 11 - 2;
        assertEquals(expected, LoneWolfKai.getGold());
        assertEquals(String.valueOf(expected), money.getText().toString());
    }
}
