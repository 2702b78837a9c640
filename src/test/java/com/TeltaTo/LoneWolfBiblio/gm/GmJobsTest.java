/*
 * Plays the Grand Master books through their activities under Robolectric, with every test
 * starting from GmWorld.setUp. Screens are chained by tapping a view and then taking the activity
 * it started with next(...). Fight, looting and shopping windows are opened for a result, so a
 * test builds the window from the recorded intent and hands its result back with receiveResult.
 * inBook13 and section(...) open a numbered section directly, and most assertions read the static
 * LoneWolfGM state that the screens change.
 */
package com.TeltaTo.LoneWolfBiblio.gm;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmLootingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmShoppingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmSimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmStorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookEquipment;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13DGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13RollGmStats;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.StartGMKaiSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
import static com.TeltaTo.LoneWolfBiblio.gm.GmWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Grand Master books played through their real screens, from MainMenu or the end of Magnakai book 12. */
@RunWith(RobolectricTestRunner.class)
public class GmJobsTest {

    @Before
    public void finishedMagnakai() throws Exception {
        GmWorld.setUp();
    }

    /** Monastery, then equipment with the gold pick, then section 1. */
    static GmNormalNumberedSection throughMonasteryAndEquipment(StartGmBookMonastery monastery, int goldPick) {
        // Shared by the book 13 and book 14 starts. The gold pick is the number chosen on the
        // equipment screen, and the returned activity is the book's first numbered section.
        tap(monastery.findViewById(R.id.proceed));
        ok();
        StartGmBookEquipment equipment = next(monastery, StartGmBookEquipment.class);
        ok();
        pick(equipment, goldPick);
        tap(button(equipment, equipment.getString(R.string.PROCEED)));
        ok();
        return next(equipment, GmNormalNumberedSection.class);
    }

    @Test
    public void startsBook13FromMainMenuWithGrandMasterStatsDisciplinesMonasteryAndEquipment() {
        MainMenu menu = start(MainMenu.class, new Intent());
        tap(menu.findViewById(R.id.startGrandMasterSeries));
        StartGMKaiSeries series = next(menu, StartGMKaiSeries.class);
        // Tapping startGMKai13 must make 13 the playing book by the time the story screen appears.
        tap(series.findViewById(R.id.startGMKai13));
        GmStorySoFarSection story = next(series, GmStorySoFarSection.class);
        assertEquals(13, LoneWolfGM.getPlayingBook());

        tap(button(story, story.getString(R.string.GENERIC_STRING_PROCEED)));
        StartBook13RollGmStats stats = next(story, StartBook13RollGmStats.class);
        // Proceed is tapped twice on the stats screen, first R.id.proceed and then
        // R.id.btnProceed, before the disciplines screen starts.
        tap(stats.findViewById(R.id.proceed));
        tap(stats.findViewById(R.id.btnProceed));
        StartBook13DGM disciplines = next(stats, StartBook13DGM.class);
        // Ticks the checkboxes with ids 151, 152, 155 and 156 inside containerArti; the count of 4
        // is asserted below.
        for (int id : new int[]{151, 152, 155, 156})
            tap(view(disciplines.findViewById(R.id.containerArti), CheckBox.class, id));
        tap(disciplines.findViewById(R.id.proceed));

        GmNormalNumberedSection first = throughMonasteryAndEquipment(next(disciplines, StartGmBookMonastery.class), 5);
        assertEquals("You reach a broken watchtower at dusk.", text(first, R.id.sectionContainer).trim());
        assertTrue(button(first, "Climb down to the gorge.").isEnabled());
        assertEquals(1, LoneWolfGM.getPlayingLevel());
        assertEquals(4, LoneWolfGM.getNumGrandmasterDisciplines());
        // A gold pick of 5 is expected to end at 25 crowns.
        assertEquals(25, LoneWolfGM.getGold());
        assertEquals(LoneWolfGM.getGmMaxEndurance(), LoneWolfGM.getCurrentEndurance());
        assertTrue(LoneWolfGM.hasWeapon(23));
    }

    @Test
    public void theMonasteryLetsOnlyWhatIsSafekeptBeWithdrawn() {
        // Book 12 ends with 2 crowns carried, nothing safekept but 3 kika.
        LoneWolfGM.setGold(2);
        // The inventory, the temporary monastery and then the definitive monastery are saved in
        // this order before inBook13(-3). The monastery screen built next reads what they stored.
        LoneWolfGM.saveInventoryForNextBook();
        LoneWolfGM.saveTmpMonasteryForNextBook("", "", "", "0", "0", "3");
        LoneWolfGM.saveDefMonasteryForNextBook();
        inBook13(-3);
        StartGmBookMonastery monastery = start(StartGmBookMonastery.class, new Intent());

        // Gold withdrawal is disabled because none is safekept, while the 3 safekept kika allow
        // withdrawal.
        assertFalse(monastery.findViewById(R.id.btnMonWithdrawGold).isEnabled());
        assertTrue(monastery.findViewById(R.id.btnMonWithdrawKika).isEnabled());
        // Withdrawing and then transferring one kika leaves 1 carried and 3 - 1 = 2 safekept.
        tap(monastery.findViewById(R.id.btnMonWithdrawKika));
        tap(monastery.findViewById(R.id.btnMonTransferKika));
        assertEquals(1, LoneWolfGM.getKika());
        assertEquals("2", text(monastery, R.id.lblMonSafekeptKika));
    }

    @Test
    public void theEndOfBook12LeadsToBook13() {
        // Section 350 of Magnakai book 12; its last exit button leads into the Grand Master
        // series.
        MkNormalNumberedSection end = section(MkNormalNumberedSection.class, 350);
        List<Button> exits = buttons(end.findViewById(R.id.btnContainer));
        tap(exits.get(exits.size() - 1));

        GmStorySoFarSection story = next(end, GmStorySoFarSection.class);
        assertEquals(13, LoneWolfGM.getPlayingBook());
        tap(button(story, story.getString(R.string.GENERIC_STRING_PROCEED)));
        next(story, StartBook13RollGmStats.class);
    }

    @Test
    public void followsChoicesARandomNumberSectionAndACloesianLock() {
        inBook13(1);
        GmNormalNumberedSection first = section(GmNormalNumberedSection.class, 1);
        tap(button(first, "Climb down to the gorge."));

        GmRntNumberedSection bridge = next(first, GmRntNumberedSection.class);
        Button fall = button(bridge, "Less than 7: you fall on the far side."), cross = button(bridge, "7 or more: you cross with ease.");
        // Both outcomes stay disabled until a random number is drawn.
        assertFalse(fall.isEnabled() || cross.isEnabled());
        tap(bridge.findViewById(R.id.extractNumber));
        // Picks 4 from the number table; the total of 6 is below 7, so only the fall choice opens.
        pick(bridge, 4);
        // 4 + 2 for discipline 155; no rope is carried.
        assertTrue(fall.isEnabled());
        assertFalse(cross.isEnabled());
        assertEquals(bridge.getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": 4 + 2", text(bridge, R.id.extractNumber));

        tap(fall);
        GmCloesianSection lock = next(bridge, GmCloesianSection.class);
        // Five taps on the units-up wheel set the combination the lock accepts, since trying it
        // leads on to the fight section.
        for (int i = 0; i < 5; i++)
            tap(lock.findViewById(R.id.btnUp03Units));
        tap(button(lock, "Try the combination on the wheels."));
        ok();
        next(lock, GmFightNumberedSection.class);
    }

    /** Plays the fight of section 5 to its end, picking the given number each round. */
    private static Intent fight(GmFightNumberedSection section, int number) {
        // The view with id 1301 must start GmFightWindow for a result.
        tap(section.findViewById(1301));
        ShadowActivity.IntentForResult request = shadowOf(section).getNextStartedActivityForResult();
        assertEquals(GmFightWindow.class.getName(), request.intent.getComponent().getClassName());
        GmFightWindow window = start(GmFightWindow.class, request.intent);
        // One round is played with the picked number; backToBook must then finish the window.
        tap(window.findViewById(R.id.oneRound));
        pick(window, number);
        ok();
        tap(window.findViewById(R.id.backToBook));
        assertTrue(window.isFinishing());
        Intent result = shadowOf(window).getResultIntent();
        // Robolectric does not deliver results by itself, so the window's result intent is handed
        // to the section as RESULT_OK. The intent is returned so that callers can read
        // FIGHT_RESULT.
        shadowOf(section).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void winsAFightAndGoesOn() {
        inBook13(5);
        GmFightNumberedSection section = section(GmFightNumberedSection.class, 5);
        Button onwards = button(section, "If you win, go on.");
        // The onwards button stays disabled until a fight is won.
        assertFalse(onwards.isEnabled());

        // 0 kills the beast outright at this combat ratio and spares the player.
        assertEquals(CombatConditionedButton.COMBAT_WIN, fight(section, 0).getIntExtra(GmFightNumberedSection.FIGHT_RESULT, -1));
        assertTrue(onwards.isEnabled());
        assertEquals(LoneWolfGM.getGmMaxEndurance(), LoneWolfGM.getCurrentEndurance());
        tap(onwards);
        next(section, GmNormalNumberedSection.class);
    }

    @Test
    public void losesAFightAndDies() {
        inBook13(5);
        // With endurance 3 and a pick of 1 the fight is lost; the player is marked dead and the
        // win-only button stays disabled.
        LoneWolfGM.setCurrentEndurance(3);
        GmFightNumberedSection section = section(GmFightNumberedSection.class, 5);

        assertEquals(CombatConditionedButton.COMBAT_LOST, fight(section, 1).getIntExtra(GmFightNumberedSection.FIGHT_RESULT, -1));
        assertTrue(LoneWolfGM.isDead());
        assertFalse(button(section, "If you win, go on.").isEnabled());
    }

    @Test
    public void lootsShopsAndViewsTheActionChart() {
        inBook13(6);
        GmNormalNumberedSection chest = section(GmNormalNumberedSection.class, 6);

        // Taking the first loot item raises gold to 10 and removes its row from the list.
        tap(chest.findViewById(R.id.startLooting));
        ShadowActivity.IntentForResult loot = shadowOf(chest).getNextStartedActivityForResult();
        GmLootingWindow looting = start(GmLootingWindow.class, loot.intent);
        LinearLayout loots = looting.findViewById(R.id.containerLoots);
        int before = loots.getChildCount();
        tap(loots.getChildAt(0));
        assertEquals(10, LoneWolfGM.getGold());
        assertEquals(before - 1, loots.getChildCount());
        // Delivering RESULT_OK with no data ends looting; the loot button is then disabled, so the
        // chest cannot be looted twice.
        shadowOf(chest).receiveResult(loot.intent, Activity.RESULT_OK, null);
        assertFalse(chest.findViewById(R.id.startLooting).isEnabled());

        tap(chest.findViewById(R.id.startShopping));
        GmShoppingWindow shop = start(GmShoppingWindow.class, shadowOf(chest).getNextStartedActivityForResult().intent);
        // The meal costs 2 crowns, lowering gold from 10 to 8 and adding one to the count of
        // backpack object 17.
        int meals = LoneWolfGM.getSpecifiedBpObjectCount(17);
        tap(GmWorld.textView(shop, "Meal - 2 crowns"));
        assertEquals(8, LoneWolfGM.getGold());
        assertEquals(meals + 1, LoneWolfGM.getSpecifiedBpObjectCount(17));

        // The VIEW_STAT_ID menu item opens the action chart.
        chest.onOptionsItemSelected(new RoboMenuItem(GmSimplePage.VIEW_STAT_ID));
        next(chest, GmActionChart.class);
    }

    @Test
    public void finishesBook13AndStartsBook14WithTheCharacterCarriedOver() {
        inBook13(350);
        // Gold is set to 7 and reconciled before the section is built; reaching section 350 must
        // already raise the highest played book to 14.
        LoneWolfGM.setGold(7);
        LoneWolfGM.reconciliate();
        GmNormalNumberedSection end = section(GmNormalNumberedSection.class, 350);
        assertEquals(14, LoneWolfGM.getMaxPlayedBook());
        List<Button> exits = buttons(end.findViewById(R.id.btnContainer));
        tap(exits.get(exits.size() - 1));

        GmStorySoFarSection story = next(end, GmStorySoFarSection.class);
        assertEquals(14, LoneWolfGM.getPlayingBook());
        tap(button(story, story.getString(R.string.GENERIC_STRING_PROCEED)));
        // Book 14's story leads straight to the disciplines screen, with no stats roll; only
        // discipline 159 is ticked, for 5 in all.
        StartGmBookDisciplines disciplines = next(story, StartGmBookDisciplines.class);
        tap(view(disciplines.getWindow().getDecorView(), CheckBox.class, 159));
        tap(disciplines.findViewById(R.id.proceed));

        GmNormalNumberedSection first = throughMonasteryAndEquipment(next(disciplines, StartGmBookMonastery.class), 3);
        assertEquals("A boat waits at the river bank.", text(first, R.id.sectionContainer).trim());
        assertTrue(button(first, "With Far Sight you spot a short cut.").isEnabled());
        assertEquals(5, LoneWolfGM.getNumGrandmasterDisciplines());
        // The 7 crowns carried over, plus the pick of 3, plus 20 come to 30.
        assertEquals(7 + 3 + 20, LoneWolfGM.getGold());
        assertTrue(LoneWolfGM.hasWeapon(23));
    }
}
