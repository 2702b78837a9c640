/*
 * Robolectric tests of rules in the book screens and in LoneWolfKai and LoneWolfMK, each run on a
 * fresh player from CorePlay's newPlayer and closed with forgetApp. Several first change rows of
 * the sample Kai or Magnakai database through kaiSql or mkSql so that a section or object has the
 * case under test. They then drive the screen or call the class directly and check its state.
 */
package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookDisciplines;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.TeltaTo.LoneWolfBiblio.AppHost.withText;
import static com.TeltaTo.LoneWolfBiblio.core.CorePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the base book screen and the character classes that the purchase tests rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    @Before
    public void setUp() throws Exception {
        newPlayer();
    }

    @After
    public void tearDown() throws Exception {
        forgetApp();
    }

    @Test
    public void aZeroPickedOnTheGridCountsAsTenWhereTheSectionSaysSo() {
        // Marks book 1 section 2 as counting a picked 0 as 10, and gives its choice to section 4
        // the range 5 to 10; picking 0 then counts as 10, which lies outside 0 to 4 and inside 5
        // to 10, so only the second choice stays enabled.
        kaiSql("UPDATE NumberedSections SET Rnt0Eq10 = ? WHERE Book = ? AND Section = ?", 1, 1, 2);
        kaiSql("UPDATE Choices SET Condition = ? WHERE Book = ? AND Parent = ? AND Destination = ?", "5 - 10", 1, 2, 4);
        Activity two = section(RntNumberedSection.class, 2);
        two.findViewById(R.id.extractNumber).performClick();
        idle();
        pick(two, 0);
        assertFalse(withText(two, "If you picked 0 to 4, turn to 3.").isEnabled());
        assertTrue(withText(two, "If you picked 5 to 9, turn to 4.").isEnabled());
    }

    @Test
    public void magnakaiSpecialObjectsWeighFromBook8AsTheDatabaseSaysAndAQuiverTakesItsArrowsAlong() {
        // Adds a test-only special object, id 9001, with FromBook 8 and 6 backpack slots.
        mkSql("INSERT INTO Objects (ID, Name, ObjectType, EpCured, CsBonus, FromBook, Description, BPSlots) VALUES (?, ?, 'S', 0, 0, 8, ?, ?)",
                9001, "Stone Idol", "A heavy carved stone.", 6);
        LoneWolfKai.setPlayingBook(7);
        // In book 7 three are taken without refusal; removing one leaves two.
        for (int i = 0; i < 3; i++)
            assertEquals(0, LoneWolfMK.addSpecialObject(9001)); // no limit before book 8
        LoneWolfMK.removeOneSpecialObject(9001);

        LoneWolfKai.setPlayingBook(8);
        // Two held at 6 slots each gives 12; adding a third is refused with -1.
        assertEquals(12, LoneWolfMK.getSpecialObjectsWeight());
        assertEquals(-1, LoneWolfMK.addSpecialObject(9001));
        assertEquals(0, LoneWolfMK.addSpecialObject(222)); // weighs nothing
        assertEquals(0, LoneWolfMK.addSpecialObject(216));
        assertEquals(0, LoneWolfMK.addSpecialObject(216));
        assertEquals(2, LoneWolfMK.getNumArrows());
        // The final count of two Stone Idols shows the entry at index 1 was one of them, freeing
        // the 6 slots the next add takes.
        LoneWolfMK.removeSpecialObjectAt(1); // after the map
        assertEquals(0, LoneWolfMK.addSpecialObject(9001));

        // Removing the weightless object 222 drops the two arrows added through 216 with it, which
        // the test's name calls the quiver taking its arrows along.
        LoneWolfMK.removeOneSpecialObject(222);
        assertEquals(0, LoneWolfMK.getNumArrows());
        assertEquals(2, LoneWolfMK.getSpecifiedSpObjCount(9001));
    }

    @Test
    public void switchingTheGridPickerToTheFastOneEndsTheGrid() {
        Activity two = section(RntNumberedSection.class, 2);
        // Opens the number grid; rntInfo then offers the faster picker, ok() accepts it, and the
        // next dialog's negative button keeps the number without picking again.
        two.findViewById(R.id.extractNumber).performClick();
        idle();
        two.findViewById(R.id.rntInfo).performClick();
        idle();
        ok(); // use the fast picker
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // keep, no repick
        idle();
        // With the grid ended its container is no longer in the layout, so findViewById returns
        // null.
        assertNull(two.findViewById(R.id.rntNumbersContainer));
    }

    @Test
    public void theLastKaiDisciplineCanBeSwappedWhenTheDisciplinesWereAddedOneByOne() {
        // Clears the disciplines, then adds 1 to 5 one call at a time, the case the test's name
        // covers.
        LoneWolfKai.setDisciplines("");
        for (int d = 1; d <= 5; d++)
            LoneWolfKai.addDiscipline(String.valueOf(d));
        Activity disciplines = open(StartKaiBookDisciplines.class, new Intent());
        ((CheckBox) disciplines.findViewById(5)).setChecked(false);
        ((CheckBox) disciplines.findViewById(7)).setChecked(true);
        // The checkboxes' view ids are the discipline numbers; unchecking 5 and checking 7 before
        // proceeding swaps the last one, keeping the count at five, and the screen then starts
        // another.
        disciplines.findViewById(R.id.proceed).performClick();
        idle();
        assertTrue(LoneWolfKai.hasDiscipline(7));
        assertFalse(LoneWolfKai.hasDiscipline(5));
        assertEquals(5, LoneWolfKai.getNumKaiDisciplines());
        assertNotNull(started(disciplines));
    }

    @Test
    public void anArcheryTournamentBowIsRemovedLikeAnyWeapon() {
        // Each archery tournament bow, removed singly or through removeAllWeapons, also resets the
        // tournament weapon to -1.
        LoneWolfMK.addWeapon(LoneWolfMK.OGGETTO_ARCHERY_BOW_BONE);
        assertTrue(LoneWolfMK.removeOneWeapon(LoneWolfMK.OGGETTO_ARCHERY_BOW_BONE));
        assertEquals(-1, LoneWolfMK.getArcheryTournamentWeapon());
        LoneWolfMK.addWeapon(LoneWolfMK.OGGETTO_ARCHERY_BOW_JAKAN);
        assertTrue(LoneWolfMK.removeAllWeapons(LoneWolfMK.OGGETTO_ARCHERY_BOW_JAKAN));
        assertEquals(-1, LoneWolfMK.getArcheryTournamentWeapon());
    }
}
