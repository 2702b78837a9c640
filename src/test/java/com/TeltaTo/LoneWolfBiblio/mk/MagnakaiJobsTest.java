/*
 * Plays the Magnakai books through their real screens under Robolectric, with the helpers of
 * MkPlay and AppHost building characters, opening sections, tapping buttons and picking numbers.
 * Each test then checks the state that LoneWolfMK holds afterwards (book, gold, weapons,
 * endurance, disciplines) or which screen comes next. Tests that need a section the data lacks
 * insert their own NumberedSections and Choices rows with mkSql before opening it. The fight test
 * takes the result Intent that MkFightWindow.endFight sets and returns it to the section that
 * started the fight, then opens the same fight again from the saved Intent.
 */
package com.TeltaTo.LoneWolfBiblio.mk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntBowNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntEpNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntExpndNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkSimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkStorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section017;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section220;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.StartBook06DMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section131;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.BMK09S177RestoreInventoryWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section054;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section163;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section177;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section265;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section350;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.StartBook11SG;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.StartMagnaKaiSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
import static com.TeltaTo.LoneWolfBiblio.mk.MkPlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Magnakai books played through their real screens, from MainMenu or the end of Kai book 5. */
@RunWith(RobolectricTestRunner.class)
public class MagnakaiJobsTest {

    @Before
    public void setUp() throws Exception {
        // freshApp runs before every test, so each test starts from its own setup rather than from
        // what an earlier test changed.
        freshApp();
    }

    /** Kai book 5 reaches its end section, which saves the character for the next book. */
    private NormalNumberedSection finishKaiBook5() {
        return section(NormalNumberedSection.class, 400);
    }

    @Test
    public void book6StartsFromTheMagnakaiButtonOfMainMenu() throws Exception {
        kaiBook5Character();
        finishKaiBook5();
        // MainMenu is built only after book 5 has ended, so the enabled state checked next is read
        // with the finished book in place.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(menu.findViewById(R.id.startMagnakaiSeries).isEnabled());

        tap(menu.findViewById(R.id.startMagnakaiSeries));
        Activity series = follow(menu);
        assertEquals(StartMagnaKaiSeries.class, series.getClass());
        // Book 7 stays disabled here because no Magnakai book has been played yet.
        assertFalse(series.findViewById(R.id.startMKai07).isEnabled()); // books open up to the highest played
        tap(series.findViewById(R.id.startMKai06));
        ok();

        // The story page is reached through the series screen, and by then the playing book is
        // already 6.
        assertEquals(MkStorySoFarSection.class, follow(series).getClass());
        assertEquals(6, LoneWolfMK.getPlayingBook());
    }

    @Test
    public void book6StartsFromTheEndOfKaiBook5WithDisciplinesMonasteryAndEquipment() throws Exception {
        kaiBook5Character();
        NormalNumberedSection end = finishKaiBook5();
        // The end section's button is found by its label, the entry at index 6 of the books_names
        // array.
        tap(button(end, R.id.btnContainer, end.getResources().getStringArray(R.array.books_names)[6]));
        Activity story = follow(end);
        assertEquals(MkStorySoFarSection.class, story.getClass());
        assertEquals(6, LoneWolfMK.getPlayingBook());

        tap(button(story, R.id.btnContainer, story.getString(R.string.GENERIC_STRING_PROCEED)));
        Activity disciplines = follow(story);
        assertEquals(StartBook06DMK.class, disciplines.getClass());
        // Three disciplines are ticked by id, which gives the count of 3 checked after proceed.
        for (int id : new int[]{102, 103, 104})
            tick(disciplines, id);
        tap(disciplines.findViewById(R.id.proceed));
        assertEquals(3, LoneWolfMK.getNumMagnakaiDisciplines());

        Activity monastery = follow(disciplines);
        assertEquals(StartMkBookMonastery.class, monastery.getClass());
        ok();
        tap(monastery.findViewById(R.id.proceed));
        ok();

        Activity equipment = follow(monastery);
        ok();
        // The expected gold is written as the two amounts it is made of, 20 and 14, for 34 in all
        // after picking 4.
        pick(equipment, 4);
        assertEquals(20 + 14, LoneWolfMK.getGold());
        ok();
        tap(button(equipment, R.id.theOuterParentLay, equipment.getString(R.string.PROCEED)));
        ok();

        Activity first = follow(equipment);
        assertEquals(MkNormalNumberedSection.class, first.getClass());
        // The first section shows its number as "1." in numberContainer.
        assertEquals("1.", ((TextView) first.findViewById(R.id.numberContainer)).getText().toString());
        // Weapon 23 is the Sword that later tests pick as the primary weapon; endurance starts at
        // its maximum.
        assertTrue(LoneWolfMK.hasWeapon(23));
        assertEquals(LoneWolfMK.getMkMaxEndurance(), LoneWolfMK.getCurrentEndurance());
    }

    @Test
    public void choicesAndRandomNumberSectionsOfEachKindLeadWhereTheNumberSays() throws Exception {
        mkBook6Character();
        Activity first = section(MkNormalNumberedSection.class, 1);
        tap(button(first, R.id.btnContainer, "With Quiet Step"));

        Activity ditch = follow(first);
        assertEquals(MkRntExpndNumberedSection.class, ditch.getClass());
        tap(ditch.findViewById(R.id.extractNumber));
        pick(ditch, 2);
        // With 2 picked, only the "0 to 4" choice can be taken.
        assertFalse(button(ditch, R.id.btnContainer, "If you picked 5 to 9").isEnabled());
        tap(button(ditch, R.id.btnContainer, "If you picked 0 to 4"));

        // The bow section takes its malus of 2 off the number: 8 - 2 = 6.
        Activity dunes = follow(ditch);
        assertEquals(MkRntBowNumberedSection.class, dunes.getClass());
        tap(dunes.findViewById(R.id.extractNumber));
        pick(dunes, 8);
        // The total of 6 closes the "7 or more" choice.
        assertFalse(button(dunes, R.id.btnContainer, "If your total is 7 or more").isEnabled());
        tap(button(dunes, R.id.btnContainer, "If your total is 6 or less"));

        // The damage roll takes the number off the endurance, then lets the player go on.
        Activity thorns = follow(dunes);
        assertEquals(MkRntEpNumberedSection.class, thorns.getClass());
        int endurance = LoneWolfMK.getCurrentEndurance();
        tap(thorns.findViewById(R.id.extractNumber));
        pick(thorns, 3);
        // Picking 3 takes exactly 3 off the endurance read just before the roll.
        assertEquals(endurance - 3, LoneWolfMK.getCurrentEndurance());
        tap(button(thorns, R.id.btnContainer, "Go on to the town"));
        // The way on from the damage roll leads to the custom Section220 class.
        assertEquals(Section220.class, follow(thorns).getClass());
    }

    @Test
    public void aFightIsWonWithTheHeldSwordAndLostWhenTooWeak() throws Exception {
        mkBook6Character();
        Activity first = section(MkNormalNumberedSection.class, 1);
        tap(button(first, R.id.btnContainer, "Climb the marker stone"));
        // Keen Hunter adds 2 to the number: 1 + 2 = 3.
        Activity marker = follow(first);
        assertEquals(MkRntNumberedSection.class, marker.getClass());
        tap(marker.findViewById(R.id.extractNumber));
        pick(marker, 1);
        // With a total of 3 only the "0 to 4" choice is taken.
        tap(button(marker, R.id.btnContainer, "If your total is 0 to 4"));

        Activity robber = follow(marker);
        assertEquals(MkFightNumberedSection.class, robber.getClass());
        // The "If you win" button is kept in a variable so its state can be checked again after
        // the fight result comes back.
        View win = button(robber, R.id.btnContainer, "If you win");
        assertFalse(win.isEnabled());
        tap(button(robber, R.id.fightsContainer, "Road Robber"));
        // The Intent that starts the fight is saved: it carries FIGHT_ID, it is needed to return
        // the result to this section, and it opens the same fight again later.
        Intent fightIntent = shadowOf(robber).peekNextStartedActivity();
        MkFightWindow window = (MkFightWindow) follow(robber);
        // Unarmed: 17 - 4 + 2 (Mindblast) = 15 against 15; with the sword and its Weaponskill 21.
        assertEquals("0", text(window, R.id.CombatRatio));
        // Position 1 differs from the tag 0 that showHand set, so onItemSelected stores the weapon
        // at index 1 (id 23) as primary, rebuilds both lists and updates the label; 21 - 15 gives
        // the ratio of 6.
        hand(window, 0).setSelection(1);
        // idle() is called before the checks so the spinner's selection callback has run.
        idle();
        assertEquals(23, LoneWolfMK.getPrimaryWeapon());
        assertEquals("6", text(window, R.id.CombatRatio));
        // oneRound calls singleRound(false), which asks for a number; pick then plays the round
        // through playRound.
        tap(window.findViewById(R.id.oneRound));
        pick(window, 0);
        ok();
        Intent result = shadowOf(window).getResultIntent();
        // The result is COMBAT_WIN, not a fast or slow win, so this fight has no rounds for slow
        // and fast fights set; endFight put FIGHT_ID and FIGHT_RESULT into the Intent with
        // RESULT_OK.
        assertEquals(CombatConditionedButton.COMBAT_WIN, result.getIntExtra(MkFightNumberedSection.FIGHT_RESULT, -1));

        // The section receives the result as if the fight screen had returned, which enables its
        // win choice.
        shadowOf(robber).receiveResult(fightIntent, Activity.RESULT_OK, result);
        assertTrue(win.isEnabled());
        // After a win the run-away choice stays disabled.
        assertFalse(button(robber, R.id.btnContainer, "If you run away").isEnabled());
        tap(win);
        // The win choice leads to section 4.
        assertEquals(4, ((MkSimplePage) follow(robber)).level);

        // The same fight at 2 endurance, with no weapon in hand: 1 at ratio 0 takes 5.
        LoneWolfMK.setPrimaryWeapon(-1);
        // With the primary weapon at -1, prepareWeaponsLists puts "-" first in the first hand, so
        // heldWeapon returns -1 and the ratio is 0 again, as in the first check.
        LoneWolfMK.setCurrentEndurance(2);
        // A new window is built from the saved Intent, so onCreate reads the fight again with the
        // enemy at full endurance.
        MkFightWindow again = open(MkFightWindow.class, fightIntent);
        tap(again.findViewById(R.id.oneRound));
        // The 5 lost at ratio 0 are more than the 2 left, so the player dies in this round.
        pick(again, 1);
        // getFightResult returns COMBAT_LOST only because this Intent carries no OBJECT_FIGHT
        // extra; with that extra it would set endurance to 1 and return COMBAT_ESCAPED.
        assertEquals(CombatConditionedButton.COMBAT_LOST, shadowOf(again).getResultIntent().getIntExtra(MkFightNumberedSection.FIGHT_RESULT, -1));
        // The player stays dead, since only the object-fight branch clears the flag.
        assertTrue(LoneWolfMK.isDead());
    }

    @Test
    public void lootAndShopChangeTheInventoryThatTheActionChartShows() throws Exception {
        mkBook6Character();
        Activity camp = section(MkNormalNumberedSection.class, 4);

        tap(camp.findViewById(R.id.startLooting));
        Activity loot = follow(camp);
        tap(button(loot, R.id.containerLoots, "8 Gold Crowns"));
        tap(button(loot, R.id.containerLoots, "Dagger"));
        // The 8 crowns raise the gold from 20 to 28, and the Dagger is weapon 21.
        assertEquals(28, LoneWolfMK.getGold());
        assertTrue(LoneWolfMK.hasWeapon(21));

        tap(camp.findViewById(R.id.startShopping));
        Activity shop = follow(camp);
        tap(button(shop, R.id.containerLoots, "Meal - 2"));
        // The two Meals cost 2 crowns, 28 - 2 = 26, and add two of backpack object 17.
        assertEquals(26, LoneWolfMK.getGold());
        assertEquals(2, LoneWolfMK.getSpecifiedBpObjectCount(17));

        // The Action Chart opens through the section's menu item.
        shadowOf(camp).clickMenuItem(MkSimplePage.VIEW_STAT_ID);
        Activity chart = follow(camp);
        assertEquals(MkActionChart.class, chart.getClass());
        // The gold label is formatted with CORONE_WITH_NUMBERS, so the same string resource builds
        // the expected text.
        assertEquals(chart.getString(R.string.CORONE_WITH_NUMBERS, 26), text(chart, R.id.lblSoldi));
        // The returned view is unused; the line only looks the Dagger up among the chart's
        // weapons.
        button(chart, R.id.containerArmi, "Dagger");
    }

    @Test
    public void book6EndsAndBook7StartsWithTheCharacterCarriedOver() throws Exception {
        mkBook6Character();
        section(MkNormalNumberedSection.class, 1);
        // Section 220 is opened at once after section 1, without playing the sections between.
        Activity beggar = section(Section220.class, 220);
        // The beggar's bowl gets a third of the 20 Gold Crowns.
        tap(button(beggar, R.id.btnContainer, "Enter the town"));
        Activity end = follow(beggar);
        // A third of the 20 crowns, taken as 6, leaves 14.
        assertEquals(14, LoneWolfMK.getGold());
        tap(button(end, R.id.btnContainer, end.getResources().getStringArray(R.array.books_names)[7]));

        Activity story = follow(end);
        assertEquals(MkStorySoFarSection.class, story.getClass());
        assertEquals(7, LoneWolfMK.getPlayingBook());
        tap(button(story, R.id.btnContainer, story.getString(R.string.GENERIC_STRING_PROCEED)));
        Activity disciplines = follow(story);
        assertEquals(StartMkBookDisciplines.class, disciplines.getClass());
        // One more discipline, id 105, gives the 4 checked at the end.
        tick(disciplines, 105);
        tap(disciplines.findViewById(R.id.proceed));
        Activity monastery = follow(disciplines);
        ok();
        tap(monastery.findViewById(R.id.proceed));
        ok();
        Activity equipment = follow(monastery);
        ok();
        pick(equipment, 0);
        ok();
        tap(button(equipment, R.id.theOuterParentLay, equipment.getString(R.string.PROCEED)));
        ok();

        MkSimplePage first = (MkSimplePage) follow(equipment);
        assertEquals(1, first.level);
        assertEquals(4, LoneWolfMK.getNumMagnakaiDisciplines());
        assertTrue(LoneWolfMK.hasWeapon(23));
        // Special object 27 is held on reaching the first section of book 7.
        assertTrue(LoneWolfMK.hasSpecialObject(27));
        // Picking 0 on the equipment screen adds 10 to the 14 carried from book 6.
        assertEquals(14 + 10, LoneWolfMK.getGold());
    }

    @Test
    public void aDiscardWindowShowsOnlyWhenAskedForAndDropsTheTickedWeapon() throws Exception {
        mkBook6Character();
        // The playing book is set to 7 and reconciled before the book 7 section is opened.
        LoneWolfKai.setPlayingBook(7);
        LoneWolfKai.reconciliate();
        // The inserted section and its one choice to 350 give Section131 text and a way on.
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (790, 7, 131, 'Drop a weapon.')");
        mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                + " VALUES (790, 7, 131, 350, 1, 'Go on, turn to 350.', '', '', 0, 0, '', '', 0)");
        Section131 section = section(Section131.class, 131);
        View window = section.findViewById(R.id.mainObjsContainer);
        // The discard window stays hidden until the discard button is tapped.
        assertFalse(window.isShown());

        tap(button(section, R.id.btnContainer, section.getString(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_BTN)));
        assertTrue(window.isShown());
        ((CheckBox) ((ViewGroup) section.findViewById(R.id.discardItemsContainer)).getChildAt(0)).setChecked(true);
        tap(section.findViewById(R.id.proceed));
        assertFalse(LoneWolfMK.hasWeapon(23));
        assertFalse(window.isShown());
        // After the discard, the choice to go on shows.
        assertTrue(button(section, R.id.btnContainer, "Go on").isShown());
    }

    @Test
    public void aTollInSection17IsPaidOnceOrADroppedItemWhenTheGoldFallsShort() throws Exception {
        mkBook6Character();
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (791, 6, 17, 'A toll bridge.')");
        mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                + " VALUES (791, 6, 17, 350, 1, 'Pay the toll, turn to 350.', '', '', 0, 0, '', '-10', 0)");
        LoneWolfMK.setGold(12);
        Section017 paid = section(Section017.class, 17);
        tap(button(paid, R.id.btnContainer, "Pay the toll"));
        assertEquals(2, LoneWolfMK.getGold());
        assertEquals(350, ((MkSimplePage) follow(paid)).level);

        // With 4 crowns the sword is given up instead, and the crowns stay.
        LoneWolfMK.setGold(4);
        Section017 short4 = section(Section017.class, 17);
        View window = short4.findViewById(R.id.mainObjsContainer);
        // With 4 crowns, fewer than the 10 of the toll, the window to give up an item appears only
        // after the toll button is tapped.
        assertFalse(window.isShown());
        tap(button(short4, R.id.btnContainer, "Pay the toll"));
        assertTrue(window.isShown());
        ((CheckBox) ((ViewGroup) short4.findViewById(R.id.weapsContainer)).getChildAt(0)).setChecked(true);
        tap(short4.findViewById(R.id.btnProceed));
        assertFalse(LoneWolfMK.hasWeapon(23));
        // The crowns are not touched when an item is given up, and both ways lead to section 350.
        assertEquals(4, LoneWolfMK.getGold());
        assertEquals(350, ((MkSimplePage) follow(short4)).level);
    }

    /** A Magnakai book 9 character (the book 6 one carried on) and a section of book 9 with the given text and choices (each back to itself). */
    private void book9Section(int section, String text, String... choices) {
        mkBook6Character();
        LoneWolfKai.setPlayingBook(9);
        LoneWolfKai.reconciliate();
        // Row ids come from the section number: section 163 gets 1063, and its choices get 900 +
        // 163 * 10 + i, so 2530 and 2531.
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (?, 9, ?, ?)", 900 + section, section, text);
        // Each choice leads back to the same section, with Ordering starting at 1.
        for (int i = 0; i < choices.length; i++)
            mkSql("INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject)"
                    + " VALUES (?, 9, ?, ?, ?, ?, '', '', 0, 0, '', '', 0)", 900 + section * 10 + i, section, section, i + 1, choices[i]);
    }

    @Test
    public void almsInSection163AreOfferedOnlyForMoneyHeld() throws Exception {
        book9Section(163, "Beggars hold out their bowls.", "Give alms.", "Walk past.");
        LoneWolfMK.setGold(0);
        LoneWolfMK.setLune(3);
        Section163 poor = section(Section163.class, 163);
        // In this setup both alms buttons stay disabled.
        assertFalse(poor.findViewById(R.id.elemosinaGoldCrowns).isEnabled());
        assertFalse(poor.findViewById(R.id.elemosinaLune).isEnabled());

        LoneWolfMK.setGold(1);
        Section163 one = section(Section163.class, 163);
        tap(one.findViewById(R.id.elemosinaGoldCrowns));
        // Giving alms of one crown leaves 0.
        assertEquals(0, LoneWolfMK.getGold());
    }

    @Test
    public void section265NotesATakenItemWhenTheScreenWasRebuiltDuringTheLooting() throws Exception {
        book9Section(265, "A cellar.<%LOOT%>Sacks lie in a corner.", "Climb out.");
        // Object 52 is inserted so the backpack can hold it when it is added below.
        mkSql("INSERT INTO Objects (ID, Name, ObjectType, EpCured, CsBonus, FromBook, Description, BPSlots) VALUES (?, ?, 'O', 0, 0, 9, ?, 1)", 52, "Tinderbox", "Flint and steel.");
        // The controller is kept so the section can be rebuilt while the looting window is open.
        ActivityController<Section265> cellar = Robolectric.buildActivity(Section265.class,
                new Intent(ctx, Section265.class).putExtra("LIVELLO_RAGGIUNTO", 265)).setup();
        tap(cellar.get().findViewById(R.id.startLooting));
        // The looting Intent is saved so the result can be returned to the rebuilt section.
        Intent looting = shadowOf(cellar.get()).peekNextStartedActivity();

        // The screen is turned while the looting window is open, and the item is taken there.
        cellar.recreate();
        // The item is added after the rebuild, as if taken in the looting window.
        LoneWolfMK.addBpItem(52);
        shadowOf(cellar.get()).receiveResult(looting, Activity.RESULT_OK, new Intent());
        // The rebuilt section still records that objects were taken in book 9.
        assertTrue(LoneWolfMK.didTookObjectsB09());
    }

    @Test
    public void weaponsRecoveredFromTheEndOfBook9AreCarriedToBook10() throws Exception {
        book9Section(350, "You leave the city. This journey is over.");
        // The inventory is saved and emptied as captured, which is why the Sword is gone here.
        LoneWolfMK.saveAndEmptyInventoryCapturedBMK09();
        Section350 end = section(Section350.class, 350);
        assertFalse(LoneWolfMK.hasWeapon(23));

        // The next book's button asks first, and its recovery opens the window as the section's own button does.
        tap(button(end, R.id.btnContainer, end.getString(R.string.BOOK_TITLE_MAGNAKAI_10)));
        // ok() answers the question the next-book button asks before the recovery window opens.
        ok();
        Intent recovery = shadowOf(end).peekNextStartedActivity();
        Activity window = follow(end);
        // Taking the Sword in the recovery window gives it back at once.
        tap(button(window, R.id.containerLoots, "Sword"));
        assertTrue(LoneWolfMK.hasWeapon(23));
        // The recovery result returns to the end section, so a second tap on the same button moves
        // to book 10.
        shadowOf(end).receiveResult(recovery, Activity.RESULT_OK, new Intent());

        tap(button(end, R.id.btnContainer, end.getString(R.string.BOOK_TITLE_MAGNAKAI_10)));
        assertEquals(10, LoneWolfMK.getPlayingBook());
        // Opening the monastery of book 10 must keep the recovered Sword.
        open(StartMkBookMonastery.class, new Intent(ctx, StartMkBookMonastery.class));
        assertTrue(LoneWolfMK.hasWeapon(23));
    }

    @Test
    public void moneyRecoveredInSection177IsPaidOnceWhenTheWindowIsRebuilt() throws Exception {
        book9Section(177, "Your pack lies on a table.", "Go on.");
        LoneWolfMK.saveAndEmptyInventoryCapturedBMK09();
        Section177 room = section(Section177.class, 177);
        tap(button(room, R.id.customContainer, room.getString(R.string.BMK09_S177_LBL_RETRIEVE_YOUR_OBJECTS)));
        ActivityController<BMK09S177RestoreInventoryWindow> window = Robolectric.buildActivity(
                BMK09S177RestoreInventoryWindow.class, shadowOf(room).getNextStartedActivity()).setup();
        // Opening the recovery window pays the 20 crowns held in the captured inventory.
        assertEquals(20, LoneWolfMK.getGold());

        // The screen is turned while the window is open.
        window.recreate();
        // After the rebuild the gold is still 20, not paid a second time.
        assertEquals(20, LoneWolfMK.getGold());
    }

    @Test
    public void book9PlayedAgainPaysTheMoneyRecoveredInSection177Again() throws Exception {
        book9Section(177, "Your pack lies on a table.", "Go on.");
        // The same capture and recovery runs twice, and each run must give 20 again, not 0 or 40.
        for (int run = 0; run < 2; run++) {
            LoneWolfMK.saveAndEmptyInventoryCapturedBMK09();
            Section177 room = section(Section177.class, 177);
            tap(button(room, R.id.customContainer, room.getString(R.string.BMK09_S177_LBL_RETRIEVE_YOUR_OBJECTS)));
            Robolectric.buildActivity(BMK09S177RestoreInventoryWindow.class, shadowOf(room).getNextStartedActivity()).setup();
            assertEquals(20, LoneWolfMK.getGold());
        }
    }

    @Test
    public void inventoryLeftUnrecoveredInSection54IsStillOfferedAtTheEnd() throws Exception {
        book9Section(54, "Your belongings lie in a chest.", "Go on.");
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (950, 9, 350, 'You leave the city.')");
        LoneWolfMK.saveAndEmptyInventoryCapturedBMK09();
        // Section 54 is left before its recover button is pressed.
        section(Section054.class, 54);

        // Section 54 was left before its recover button was pressed, so the end section must still
        // offer the weapons.
        Section350 end = section(Section350.class, 350);
        assertTrue(button(end, R.id.customContainer, end.getString(R.string.BMK09_S350_LBL_RETRIEVE_YOUR_WEAPONS)).isEnabled());
    }

    @Test
    public void anEmptyKikaStoredBeforeBook11IsCarriedOnAsZero() throws Exception {
        mkBook6Character();
        LoneWolfKai.setPlayingBook(10);
        // Six empty values are staged for the next book and then made definitive before book 11
        // starts.
        LoneWolfMK.saveTmpMonasteryForNextBook("", "", "", "", "", "");
        LoneWolfMK.saveDefMonasteryForNextBook();
        LoneWolfKai.setPlayingBook(11);
        LoneWolfKai.reconciliate();
        mkSql("INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES (951, 11, -2, 'Mind the gate.')");
        // Book 11's start needs section -2 from the inserted row; ok() and proceed take it past
        // its prompts.
        StartBook11SG start = open(StartBook11SG.class, new Intent(ctx, StartBook11SG.class));
        ok();
        tap(start.findViewById(R.id.proceed));
        ok();

        // The end of book 11 keeps the staged values, which book 12 reads.
        LoneWolfMK.saveDefMonasteryForNextBook();
        LoneWolfKai.setPlayingBook(12);
        // The sixth value, empty when stored, comes back as "0" in book 12.
        assertEquals("0", LoneWolfMK.loadMonasteryForThisBook()[5]);
    }
}
