/*
 * Tests the Donations billing screen, and the order check run at launch, against the purchases
 * seeded through IabHelper's test hooks. Every test starts and ends with a forgotten app, so
 * bookmark flags and test purchases never carry over from one test to the next. A test purchase is
 * a product id plus a payload. The assertions show that a bookmark counts as bought only when its
 * payload is this app's package name, a colon and the same product id, while a donation is
 * accepted with an empty payload.
 */
package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.Billing.Donations;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabHelper;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {

    /**
     * One method carries both annotations, so the reset runs before and after each test.
     */
    @Before
    @After
    public void newApp() throws Exception {
        CorePlay.forgetApp();
    }

    /**
     * Unlike CorePlay.open, this runs only the tasks already due on the main looper, with no extra
     * time.
     */
    private static Donations open(Intent intent) {
        Donations d = Robolectric.buildActivity(Donations.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void theDonateItemOfTheMainMenuOpensDonations() throws Exception {
        // The launched main menu starts Donations through its donate item; the test checks the
        // class of the next started intent.
        Activity menu = AppHost.launch();
        shadowOf(menu).clickMenuItem(MainMenu.SEND_DONATION_ID);
        assertEquals(Donations.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkOrdersAtTheStartReadsOnlyTheAppsOwnBookmarkPurchases() throws Exception {
        // Slot 02's payload names its own product, so it counts. Slot 03's payload names slot 04,
        // so neither 3 nor 4 is set.
        IabHelper.setTestPurchase("bookmark_slot_02", "com.TeltaTo.LoneWolfBiblio:bookmark_slot_02");
        IabHelper.setTestPurchase("bookmark_slot_03", "com.TeltaTo.LoneWolfBiblio:bookmark_slot_04");
        LoneWolf.init(RuntimeEnvironment.getApplication());
        // Slot 1 is marked bought with no purchase behind it. After launch it reads false, so the
        // check sets the stored flags from the purchases alone.
        LoneWolf.setBookmarkBought(1, true);

        AppHost.launch();

        assertFalse(LoneWolf.isBookmarkBought(1));
        assertTrue(LoneWolf.isBookmarkBought(2));
        assertFalse(LoneWolf.isBookmarkBought(3));
        assertFalse(LoneWolf.isBookmarkBought(4));
    }

    @Test
    public void listsWhatCanBeBoughtAndAnUnpaidPurchaseFailsChangingNothing() {
        // A null intent opens the screen on its first page.
        Donations d = open(null);
        for (int id : new int[]{R.id.donateBtn01, R.id.donateBtn50, R.id.purchaseBK01, R.id.purchaseBK04})
            assertTrue(d.findViewById(id).isEnabled());

        // No purchase is seeded, so this purchase fails. The error dialog appears, slot 1 stays
        // unbought and its button stays enabled for another try.
        d.findViewById(R.id.purchaseBK01).performClick();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error"));
        assertFalse(LoneWolf.isBookmarkBought(1));
        assertTrue(d.findViewById(R.id.purchaseBK01).isEnabled());
    }

    @Test
    public void startsOnTheBookmarksPageWhenAsked() {
        // The extra's value is its own key. Page 1 is the bookmarks page, and a screen opened
        // without the extra stays on page 0.
        Donations d = open(new Intent().putExtra(Donations.START_IN_BOOKMARKS_PAGE, Donations.START_IN_BOOKMARKS_PAGE));
        ViewPager pager = d.findViewById(R.id.thePager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, ((ViewPager) open(null).findViewById(R.id.thePager)).getCurrentItem());
    }

    @Test
    public void ownedDonationsAreConsumedAndABookmarkNeedsTheAppsOwnPayload() {
        // The donation with an empty payload is consumed and sets didDonate. The bookmark whose
        // payload names another package is rejected when the screen opens, and again with
        // "Authenticity verification failed" when it is tapped.
        IabHelper.setTestPurchase("donate05", "");
        IabHelper.setTestPurchase("bookmark_slot_04", "com.other.app:bookmark_slot_04");
        Donations d = open(null);
        assertTrue(LoneWolf.didDonate());
        assertFalse(LoneWolf.isBookmarkBought(4));

        d.findViewById(R.id.purchaseBK04).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Authenticity verification failed"));
        assertFalse(LoneWolf.isBookmarkBought(4));
        assertTrue(d.findViewById(R.id.purchaseBK04).isEnabled());
    }
}
