/*
 * Plays the Kai books through their screens under Robolectric: the series menu up to book 1's
 * first section, choices, random numbers, a fight, looting, shopping, the action chart, the
 * monastery and the move to book 2. Each test begins with KaiPlay.newPlayer, then sets the static
 * LoneWolfKai state directly before opening a screen with its section in the LIVELLO_RAGGIUNTO
 * extra. A screen reached from another is either opened with next or checked only through the
 * intent the shadow recorded. Child windows report back through receiveResult, which is the only
 * way a section learns the outcome of a fight or of looting.
 */
package com.TeltaTo.LoneWolfBiblio.kai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.LootingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookEquipment;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.StartNewGame;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.ShoppingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04.Section165;
import com.TeltaTo.LoneWolfBiblio.activities.menus.StartKaiSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.TeltaTo.LoneWolfBiblio.AppHost.click;
import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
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

/** The Kai books played through the screens from StartKaiSeries onward. */
@RunWith(RobolectricTestRunner.class)
public class KaiJobsTest {

    @Before
    public void setUp() throws Exception {
        newPlayer();
    }

    static Intent section(int level) {
        return new Intent().putExtra("LIVELLO_RAGGIUNTO", level);
    }

    @Test
    public void startsBook1WithANewCharacter() throws Exception {
        // DIRECT_START_BOOK_01 makes the menu start the book 1 story screen at once.
        Activity story = next(open(StartKaiSeries.class, new Intent().putExtra(StartKaiSeries.DIRECT_START_BOOK_01, true)));
        assertEquals(StorySoFarSection.class, story.getClass());
        assertNotNull(withText(story, "The valley school burned in one night. You alone walked out of the smoke, and the road now leads south."));

        withText(story, story.getString(R.string.GENERIC_STRING_PROCEED)).performClick();
        Activity start = next(story);
        assertEquals(StartNewGame.class, start.getClass());
        okDialog(); // equipment help (section -1)

        click(start, R.id.rollEquipment);
        okDialog();
        // Picks 4 for the equipment and 0 for the gold; the three checks below show what these
        // picks gave.
        pick(start, 4);
        click(start, R.id.rollGold);
        okDialog();
        pick(start, 0);
        assertTrue(LoneWolfKai.hasSpecialObject(28));
        assertEquals(10, LoneWolfKai.getGold());
        assertTrue(LoneWolfKai.hasWeapon(31));

        click(start, R.id.proceed);
        okDialog(); // Kai wisdom (section -2)
        // The first section is only inspected as an intent: NormalNumberedSection at level 1, with
        // the stored playing level already 1.
        Intent first = shadowOf(start).getNextStartedActivity();
        assertEquals(NormalNumberedSection.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertEquals(1, LoneWolfKai.getPlayingLevel());
    }

    @Test
    public void followsAChoiceAndARandomNumberPicksTheExit() throws Exception {
        Activity s1 = open(NormalNumberedSection.class, section(1));
        withText(s1, "Follow the river, turn to 2.").performClick();
        Activity s2 = next(s1);
        assertEquals(RntNumberedSection.class, s2.getClass());

        click(s2, R.id.extractNumber);
        // 7 falls in 5 to 9, so only that exit opens.
        pick(s2, 7);
        assertFalse(withText(s2, "If you picked 0 to 4, turn to 3.").isEnabled());
        View toFour = withText(s2, "If you picked 5 to 9, turn to 4.");
        assertTrue(toFour.isEnabled());
        toFour.performClick();
        Intent four = shadowOf(s2).getNextStartedActivity();
        assertEquals(NormalNumberedSection.class.getName(), four.getComponent().getClassName());
        assertEquals(4, four.getIntExtra("LIVELLO_RAGGIUNTO", -1));
    }

    @Test
    public void winsAFightAndTheWinChoiceOpens() throws Exception {
        LoneWolfKai.newCharacter();
        LoneWolfKai.setPrimaryWeapon(31);
        FightNumberedSection s3 = open(FightNumberedSection.class, section(3));
        View winChoice = withText(s3, "If you win, turn to 4.");
        assertFalse(winChoice.isEnabled());

        // 1101 is the id of the view that starts this fight; FightWindow is opened from that
        // intent so the same intent can be sent back as the request.
        s3.findViewById(1101).performClick();
        Intent toFight = shadowOf(s3).getNextStartedActivity();
        FightWindow fight = open(FightWindow.class, toFight);
        assertEquals("3", ((TextView) fight.findViewById(R.id.CombatRatio)).getText().toString()); // 15 - 12
        click(fight, R.id.oneRound);
        pick(fight, 0); // ratio +3, number 0: the enemy loses 16 of its 10 EP, the player none
        assertEquals(25, LoneWolfKai.getCurrentEndurance());
        click(fight, R.id.backToBook);
        // backToBook finishes the window and leaves its result intent.
        assertTrue(fight.isFinishing());

        Intent result = shadowOf(fight).getResultIntent();
        assertEquals(11, result.getIntExtra(FightNumberedSection.FIGHT_RESULTS, -1));
        // The section changes only once the result is delivered: the win exit opens and the escape
        // exit stays closed.
        shadowOf(s3).receiveResult(toFight, Activity.RESULT_OK, result);
        assertTrue(winChoice.isEnabled());
        assertFalse(withText(s3, "If you run away, turn to 5.").isEnabled());
        winChoice.performClick();
        assertEquals(4, shadowOf(s3).getNextStartedActivity().getIntExtra("LIVELLO_RAGGIUNTO", -1));
    }

    @Test
    public void lootsAndShopsRefusingAFullBackpackAndAnEmptyPurse() throws Exception {
        LoneWolfKai.newCharacter(); // backpack with a meal, an axe
        LoneWolfKai.setGold(3);
        NormalNumberedSection s4 = open(NormalNumberedSection.class, section(4));
        click(s4, R.id.startLooting);
        LootingWindow loot = (LootingWindow) next(s4);
        // Taking the crowns: 3 + 12 = 15.
        tap(withText(loot, "12 Gold Crowns"));
        assertEquals(15, LoneWolfKai.getGold());
        for (int i = 0; i < 7; i++)
            LoneWolfKai.addBpItem(17); // 8 meals: the 8 slots are full
        // With the backpack full the rope is refused and stays listed, while the dagger, a weapon,
        // is still taken.
        tap(withText(loot, "Rope"));
        assertFalse(LoneWolfKai.hasBpItem(90));
        assertNotNull(withText(loot, "Rope"));
        tap(withText(loot, "Dagger"));
        assertTrue(LoneWolfKai.hasWeapon(21));

        // The meals are removed first, so the shop's refusal below comes from gold alone.
        LoneWolfKai.removeAllBpItems(17);
        click(s4, R.id.startShopping);
        ShoppingWindow shop = (ShoppingWindow) next(s4);
        // 40 crowns is more than the 15 held, so nothing is bought and the gold is unchanged; the
        // 2-crown meal then leaves 13.
        tap(withText(shop, "Lantern - 40 crowns"));
        assertFalse(LoneWolfKai.hasBpItem(91));
        assertEquals(15, LoneWolfKai.getGold());
        tap(withText(shop, "Meal - 2 crowns"));
        assertTrue(LoneWolfKai.hasBpItem(17));
        assertEquals(13, LoneWolfKai.getGold());
    }

    @Test
    public void showsTheActionChart() throws Exception {
        LoneWolfKai.newCharacter();
        // The chart shows exactly the 7 added, so newCharacter leaves no gold; combat skill 15
        // comes from newPlayer.
        LoneWolfKai.addGold(7);
        SimplePage s1 = open(NormalNumberedSection.class, section(1));
        // The menu item goes straight to onOptionsItemSelected; no menu is inflated.
        s1.onOptionsItemSelected(new RoboMenuItem(SimplePage.VIEW_STAT_ID));
        Activity chart = next(s1);
        assertEquals(ActionChart.class, chart.getClass());
        assertEquals(chart.getString(R.string.COMBAT_SKILL_WITH_VALUE, 15), ((TextView) chart.findViewById(R.id.LWComb)).getText().toString());
        assertEquals(chart.getString(R.string.CORONE_WITH_NUMBERS, 7), ((TextView) chart.findViewById(R.id.lblSoldi)).getText().toString());
        assertNotNull(withText(chart, "Axe"));
        assertNotNull(withText(chart, "Map"));
    }

    @Test
    public void endsBook1AndStartsBook2WithTheCharacterCarriedOver() throws Exception {
        LoneWolfKai.newCharacter();
        LoneWolfKai.addGold(20);
        // Merely opening section 350 of book 1 raises the maximum played book to 2, before any
        // click.
        NormalNumberedSection end = open(NormalNumberedSection.class, section(350));
        assertEquals(2, LoneWolfKai.getMaxPlayedBook());
        withText(end, "Book 2").performClick();
        Activity story = next(end);
        assertEquals(StorySoFarSection.class, story.getClass());
        // The Book 2 choice sets the playing book before the story screen appears.
        assertEquals(2, LoneWolfKai.getPlayingBook());

        withText(story, story.getString(R.string.GENERIC_STRING_PROCEED)).performClick();
        Activity disciplines = next(story);
        assertEquals(StartKaiBookDisciplines.class, disciplines.getClass());
        ((CheckBox) disciplines.findViewById(7)).setChecked(true);
        // The checkbox with id 7 stands for discipline 7, as hasDiscipline confirms once proceed
        // is clicked.
        click(disciplines, R.id.proceed);
        assertTrue(LoneWolfKai.hasDiscipline(7));

        Activity equipment = next(disciplines);
        assertEquals(StartKaiBookEquipment.class, equipment.getClass());
        okDialog(); // gold text
        // Picks 3 for the gold, then selects the marked sword from the equipment list.
        pick(equipment, 3);
        tap(withText(equipment, "Sword *"));
        click(equipment, R.id.btn_proceed);
        okDialog(); // Kai wisdom
        Intent first = shadowOf(equipment).getNextStartedActivity();
        assertEquals(1, first.getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertEquals(33, LoneWolfKai.getGold()); // 20 carried + 10 + 3
        assertTrue(LoneWolfKai.hasWeapon(31));
        assertTrue(LoneWolfKai.hasWeapon(23));
        assertTrue(LoneWolfKai.hasSpecialObject(38));
        assertTrue(LoneWolfKai.hasBpItem(17));
    }

    @Test
    public void resumesTheLastBookWhereItWasLeft() throws Exception {
        LoneWolfKai.setPlayingBook(1);
        LoneWolfKai.setPlayingLevel(4);
        // Book 1 at section 4 is stored, so RESUME_LAST_BOOK reopens that section and shows its
        // text.
        LoneWolfKai.reconciliate();
        Activity resumed = next(open(StartKaiSeries.class, new Intent().putExtra(StartKaiSeries.RESUME_LAST_BOOK, true)));
        assertEquals(NormalNumberedSection.class, resumed.getClass());
        assertEquals(4, ((SimplePage) resumed).level);
        assertNotNull(withText(resumed, "A peddler sits by an abandoned cart. Things lie scattered on the ground."));
    }

    @Test
    public void theMonasteryKeepsTheGoldStoredInAnEarlierBook() throws Exception {
        LoneWolfKai.setPlayingBook(3);
        // Stores 7 crowns in book 3's monastery (only the gold argument is set) and fixes it, then
        // moves to book 4 carrying 3.
        LoneWolfKai.saveTmpMonasteryForNextBook("", "", "", "7");
        LoneWolfKai.saveDefMonasteryForNextBook();
        LoneWolfKai.setPlayingBook(4);
        LoneWolfKai.setGold(3);
        LoneWolfKai.reconciliate();
        Activity monastery = open(StartKaiBookMonastery.class, new Intent());
        TextView stored = monastery.findViewById(R.id.lblMonSafekeptGold);
        assertEquals("7", stored.getText().toString());

        click(monastery, R.id.btnMonWithdrawGold); // the offer of 1 becomes 0
        click(monastery, R.id.btnMonWithdrawGold); // withdraw 1
        // The transfer applies the withdrawal: 3 + 1 = 4 carried, 7 - 1 = 6 stored.
        click(monastery, R.id.btnMonTransferGold);
        assertEquals(4, LoneWolfKai.getGold());
        assertEquals("6", stored.getText().toString());
    }

    @Test
    public void theMonasteryLetsStoredGoldBeWithdrawnWithNoneCarried() throws Exception {
        LoneWolfKai.setPlayingBook(3);
        LoneWolfKai.saveTmpMonasteryForNextBook("", "", "", "7");
        LoneWolfKai.saveDefMonasteryForNextBook();
        LoneWolfKai.setPlayingBook(4);
        LoneWolfKai.setGold(0);
        LoneWolfKai.reconciliate();
        Activity monastery = open(StartKaiBookMonastery.class, new Intent());
        // With no gold carried, safekeeping is closed while withdrawing stays open.
        assertFalse(monastery.findViewById(R.id.btnMonSafekeepGold).isEnabled());
        assertTrue(monastery.findViewById(R.id.btnMonWithdrawGold).isEnabled());
    }

    @Test
    public void aPriorityExitLostWhileLootingLeavesTheOtherExitsOpen() throws Exception {
        LoneWolfKai.newCharacter(); // carries the map (26)
        LoneWolfKai.setPlayingBook(4);
        // Section 165 gets loot and two exits: the first has priority 1 and needs special object
        // 26, the second has no condition.
        sql("INSERT INTO NumberedSections (Book, Section, Description, HasLoot) VALUES (4, 165, 'A locked gate.', 'X'), (4, 20, 'a', ''), (4, 30, 'b', '')");
        sql("INSERT INTO Choices (Book, Parent, Destination, Ordering, Description, ConditionType, Condition, Priority) VALUES "
                + "(4, 165, 20, 1, 'Follow the map.', 'ogg spec', '26', 1), (4, 165, 30, 2, 'Climb the wall.', '', '', 0)");
        Section165 s = open(Section165.class, section(165));
        // While the priority exit's condition holds, the plain exit stays closed.
        assertFalse(withText(s, "Climb the wall.").isEnabled());

        click(s, R.id.startLooting);
        // The loot window is never opened; its start intent is kept only to send back as the
        // request.
        Intent loot = shadowOf(s).getNextStartedActivityForResult().intent;
        LoneWolfKai.removeOneSpecialObject(26); // left behind while looting
        // Delivering the result makes the section check its exits again: without object 26 the
        // priority exit fails and the other one opens.
        shadowOf(s).receiveResult(loot, Activity.RESULT_OK, new Intent());
        assertFalse(withText(s, "Follow the map.").isEnabled());
        assertTrue(withText(s, "Climb the wall.").isEnabled());
    }
}
