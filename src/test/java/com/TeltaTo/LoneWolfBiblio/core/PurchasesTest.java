/*
 * Plays through book screens with the fresh Kai player from CorePlay.newPlayer and checks the paid
 * features: bookmark slots, extra random-number repicks and easy-fight options. A feature counts
 * as bought either from an IabHelper test purchase read by Donations.checkOrders, or from a
 * LoneWolf bought flag set directly. Saving and loading each go through two dialogs, one to
 * confirm the slot and one to acknowledge the result, so ok() is called twice. A loaded bookmark
 * shows up as a started section intent whose LIVELLO_RAGGIUNTO is the saved section, with the
 * character's stats back to their values at saving.
 */
package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.Billing.Donations;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabHelper;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmSimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.ArmWrestlingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section276;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkSimplePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.TeltaTo.LoneWolfBiblio.AppHost.withText;
import static com.TeltaTo.LoneWolfBiblio.core.CorePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookmarks, easy fights and repicks in the books, with the billing stand-in unpaid unless a test sets a purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * Kept from setUp so Donations.checkOrders can run inside a test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = newPlayer();
    }

    @After
    public void tearDown() throws Exception {
        forgetApp();
    }

    @Test
    public void aSlotNotBoughtShowsLockedAndLeadsToDonationsOnItsBookmarksPage() {
        // The section screen is held as its SimplePage base, whose constants name the bookmark
        // menu items.
        SimplePage page = section(NormalNumberedSection.class, 1);
        // An unbought slot offers only its locked item; the save item is absent.
        assertTrue(hasMenuItem(page, SimplePage.BOOKMARK_01_LOCKED));
        assertFalse(hasMenuItem(page, SimplePage.BOOKMARK_01_SAVE));

        menu(page, SimplePage.BOOKMARK_01_LOCKED);
        Intent toDonations = started(page);
        assertEquals(Donations.class.getName(), toDonations.getComponent().getClassName());
        // Following that intent shows Donations opened on page 1, its bookmarks page.
        Donations donations = open(Donations.class, toDonations);
        assertEquals(1, ((ViewPager) donations.findViewById(R.id.thePager)).getCurrentItem());
    }

    @Test
    public void aBoughtSlotSavesAndLaterLoadsTheSameSectionAndCharacter() {
        IabHelper.setTestPurchase("bookmark_slot_01", "com.TeltaTo.LoneWolfBiblio:bookmark_slot_01");
        // Reading the order here sets slot 1 as bought before any page opens, so section 4's menu
        // offers the save item.
        Donations.checkOrders(context);
        // Gold reads 7 when slot 1 is saved at section 4. Afterwards gold rises by 10 and
        // endurance drops by 5. Loading restores section 4, 7 gold and the starting endurance of
        // 25.
        LoneWolfKai.addGold(7);
        SimplePage four = section(NormalNumberedSection.class, 4);
        menu(four, SimplePage.BOOKMARK_01_SAVE);
        ok(); // use this slot
        ok(); // saved

        LoneWolfKai.addGold(10);
        LoneWolfKai.modifyCurrentEnduranceBy(-5);
        SimplePage five = section(NormalNumberedSection.class, 5);
        menu(five, SimplePage.BOOKMARK_01_LOAD);
        ok(); // load this slot
        ok(); // loaded
        Intent back = started(five);
        assertEquals(4, back.getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertEquals(4, LoneWolfKai.getPlayingLevel());
        assertEquals(7, LoneWolfKai.getGold());
        assertEquals(25, LoneWolfKai.getCurrentEndurance());
    }

    @Test
    public void threeRepicksByDefaultAndMoreOnlyWhenBought() {
        // Section 2 uses the random-number screen. Drawing a number shows the repick label with
        // the free default of 3.
        Activity two = section(RntNumberedSection.class, 2);
        two.findViewById(R.id.extractNumber).performClick();
        idle();
        assertEquals(two.getString(R.string.REPICK_RNT_RESULT, 3), ((TextView) two.findViewById(R.id.repickRntResult)).getText().toString());

        ((ViewGroup) two.findViewById(R.id.rntNumbersContainer)).getChildAt(0).performClick();
        two.findViewById(R.id.rntResultRepicker).performClick();
        ok(); // spend a repick
        assertEquals(2, LoneWolfKai.numRntRepicksAvailable());

        // With one repick already spent, marking the extra repicks bought raises the count from 2
        // to 4.
        LoneWolf.setRntRepick02Bougth(true);
        assertEquals(4, LoneWolfKai.numRntRepicksAvailable());
    }

    @Test
    public void aMagnakaiPageSavesAndLoadsABookmarkWithItsQuiverArrowsAndLune() {
        // Slot 3 is marked bought directly. The Magnakai database is flagged available and the
        // character is moved to book 6 with Magnakai disciplines, so the Magnakai page works.
        LoneWolf.setBookmarkBought(3, true);
        LoneWolf.newMkDbIsAvailable(false, 1, 0, 0);
        LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,102,103,104");
        LoneWolfKai.setPlayingBook(6);
        // The first add of 222 returns 0. The three adds of 216 come back later as getNumArrows()
        // == 3.
        assertEquals(0, LoneWolfMK.addSpecialObject(222));
        for (int i = 0; i < 3; i++)
            LoneWolfMK.addSpecialObject(216);
        LoneWolfMK.setLune(12);
        MkSimplePage one = section(MkNormalNumberedSection.class, 1);
        menu(one, MkSimplePage.BOOKMARK_03_SAVE);
        ok();
        ok();

        // Objects and Lune are wiped before loading, so the asserted quiver, arrows and 12 Lune
        // can only come from the bookmark.
        LoneWolfMK.loseAllSpecialObjects();
        LoneWolfMK.setLune(0);
        MkSimplePage four = section(MkNormalNumberedSection.class, 4);
        menu(four, MkSimplePage.BOOKMARK_03_LOAD);
        ok();
        ok();
        assertEquals(1, started(four).getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertTrue(LoneWolfMK.hasSpecialObject(222));
        assertEquals(3, LoneWolfMK.getNumArrows());
        assertEquals(12, LoneWolfMK.getLune());
    }

    @Test
    public void aGrandMasterPageSavesAndLoadsABookmark() {
        LoneWolf.setBookmarkBought(1, true);
        // The same save and load on the Grand Master page. Endurance is set to its maximum and
        // recorded, so after losing 4 the load must bring back exactly that value.
        LoneWolf.newGmkDbIsAvailable(false, 1, 0, 0);
        LoneWolfGM.setDisciplines("1,2,3,4,5,6,7,8,9,101,102,103,104,105,106,107,108,109,110,151,152,155,156");
        LoneWolfGM.setPlayingBook(13);
        LoneWolfGM.setCurrentEndurance(LoneWolfGM.getGmMaxEndurance());
        int endurance = LoneWolfGM.getCurrentEndurance();
        GmSimplePage one = section(GmNormalNumberedSection.class, 1);
        menu(one, GmSimplePage.BOOKMARK_01_SAVE);
        ok();
        ok();

        LoneWolfGM.modifyCurrentEnduranceBy(-4);
        GmSimplePage three = section(GmNormalNumberedSection.class, 3);
        menu(three, GmSimplePage.BOOKMARK_01_LOAD);
        ok();
        ok();
        assertEquals(1, started(three).getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertEquals(endurance, LoneWolfGM.getCurrentEndurance());
    }

    @Test
    public void restartsTheBookAndAfterDeathResumesFromABookmark() throws Exception {
        // Slot 2 holds section 1 before the book is restarted.
        LoneWolf.setBookmarkBought(2, true);
        SimplePage one = section(NormalNumberedSection.class, 1);
        menu(one, SimplePage.BOOKMARK_02_SAVE);
        ok();
        ok();

        // Restarting the book starts StorySoFarSection and resets the playing level to -1.
        menu(one, SimplePage.NEW_GAME_ID);
        ok(); // restart this book
        assertEquals(StorySoFarSection.class.getName(), started(one).getComponent().getClassName());
        assertEquals(-1, LoneWolfKai.getPlayingLevel());

        // Losing 30 from 25 kills the character. Section 5 then offers a resume button for the
        // saved slot, and loading brings back section 1, a living character and endurance 25.
        LoneWolfKai.modifyCurrentEnduranceBy(-30);
        SimplePage five = section(NormalNumberedSection.class, 5);
        withText(five, "Resume from Bookmark 2").performClick();
        ok(); // load this slot
        ok(); // loaded
        assertEquals(1, started(five).getIntExtra("LIVELLO_RAGGIUNTO", -1));
        assertFalse(LoneWolfKai.isDead());
        assertEquals(25, LoneWolfKai.getCurrentEndurance());
    }

    @Test
    public void theFreeEasyFightWorksAndThePaidOnesLeadToDonationsUnlessBought() {
        // The inserted rows give book 2, section 276 a text with image and first-exit markers, a
        // Strong Man fight with 20 and 20, and a choice to 350. Their id 2276 is also the id of
        // the view tapped on Section276.
        kaiSql("INSERT INTO NumberedSections VALUES (?, 2, 276, ?, '', 'X', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, '')",
                2276, "A strong man waits at a table.<%IMMAGINE%>He offers a contest of arms.<%FIRST_EXIT%>The crowd watches.");
        kaiSql("INSERT INTO Fights VALUES (2276, 2, 276, 'Strong Man', 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', '', 0, '')");
        kaiSql("INSERT INTO Choices VALUES (2276, 2, 276, 350, 1, 'If you can move things by will, turn to 350.', 'arte', '9', 0, 0, 0, 0, 0)");
        LoneWolfKai.setPlayingBook(2);
        Section276 table = section(Section276.class, 276);
        table.findViewById(2276).performClick();
        // Tapping the fight starts ArmWrestlingWindow, which is opened from that intent. Its
        // combat ratio is read as a number before any easy fight.
        ArmWrestlingWindow wrestle = open(ArmWrestlingWindow.class, started(table));
        TextView ratio = wrestle.findViewById(R.id.CombatRatio);
        int before = Integer.parseInt(ratio.getText().toString());

        // The first easy fight is free. After confirming, slot 0 is marked used and the ratio
        // rises by 2.
        menu(wrestle, 0x110); // easy fight -10%: free
        ok();
        assertTrue(LoneWolfKai.isEasyfightUsed(0));
        assertEquals(before + 2, Integer.parseInt(ratio.getText().toString())); // enemy CS 20 -> 18

        // The unbought option asks to buy instead. Confirming starts Donations and leaves slot 1
        // unused.
        menu(wrestle, 0x115); // -15%: not bought
        ok(); // buy now
        assertEquals(Donations.class.getName(), started(wrestle).getComponent().getClassName());
        assertFalse(LoneWolfKai.isEasyfightUsed(1));

        // Once slot 1 is marked bought, the same menu item marks it used after one confirmation.
        LoneWolf.setEasyfightBought(1, true);
        menu(wrestle, 0x115);
        ok();
        assertTrue(LoneWolfKai.isEasyfightUsed(1));
    }
}
