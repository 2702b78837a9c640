/*
 * Opens each debugging screen under Robolectric and checks its effect on the static character
 * classes, or on the screen that launched it. ExtrasWorld.newPlayer sets up a player in the given
 * book with the listed sample databases: Kai alone for book 1, Kai and Magnakai for book 6, all
 * three for book 13, none for the font test. Most tests find a control by its visible text, tap
 * it, then read LoneWolfKai, LoneWolfMK or LoneWolfGM, or open the matching action chart. The
 * custom-activity tests follow the whole result round trip: the section page starts the list for a
 * result, the list finishes after a confirmed pick, and that result handed back makes the page
 * start the picked section class.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmSimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.Section058;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section017;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkSimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section220;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.AddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CheckFlags;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomGmActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomKaiActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.CustomMkActivities;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.FontTester;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.GmAddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.MkAddObjectWindow;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyGmDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyKaiDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.debugging.ModifyMkDisciplines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static com.TeltaTo.LoneWolfBiblio.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each debug screen, started by an Intent, does what it is for. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasDebugTest {
    /**
     * Sample database files passed to ExtrasWorld.newPlayer, in the order each series needs them.
     */
    private static final String KAI = "LoneWolfDB.jet", MK = "LoneWolfMKDB.jet", GM = "LoneWolfGMKDB.jet";

    @Test
    public void addObjectWindowAddsTheTappedObjectToTheKaiActionChart() throws Exception {
        ExtrasWorld.newPlayer(1, KAI);
        // The tapped label starts with the weapon id that is checked next (9 here, 13 for the
        // Spear). The chart must then list the weapon by name.
        tap(withText(open(AddObjectWindow.class), "9 - Short Sword"));
        assertTrue(LoneWolfKai.hasWeapon(9));
        assertNotNull(withText(open(ActionChart.class), "Short Sword"));
    }

    @Test
    public void mkAddObjectWindowAddsTheTappedObjectToTheMagnakaiActionChart() throws Exception {
        ExtrasWorld.newPlayer(6, KAI, MK);
        tap(withText(open(MkAddObjectWindow.class), "13 - Spear"));
        assertTrue(LoneWolfMK.hasWeapon(13));
        assertNotNull(withText(open(MkActionChart.class), "Spear"));
    }

    @Test
    public void gmAddObjectWindowAddsTheTappedObjectToTheGrandMasterActionChart() throws Exception {
        ExtrasWorld.newPlayer(13, KAI, MK, GM);
        tap(withText(open(GmAddObjectWindow.class), "13 - Spear"));
        assertTrue(LoneWolfGM.hasWeapon(13));
        assertNotNull(withText(open(GmActionChart.class), "Spear"));
    }

    @Test
    public void checkFlagsShowsTheBookFlagsAndUntickingClearsOne() throws Exception {
        ExtrasWorld.newPlayer(6, KAI, MK);
        // The flag is set before the screen opens, so its checkbox starts ticked. Unticking it
        // writes the change back at once, with no proceed step.
        LoneWolfKai.setFlag("MkSampleCamp", true);
        CheckBox flag = (CheckBox) withText(open(CheckFlags.class), "MkSampleCamp");
        assertTrue(flag.isChecked());
        flag.performClick();
        assertFalse(LoneWolfKai.getFlag("MkSampleCamp", true));
    }

    @Test
    public void modifyKaiDisciplinesKeepsTheTickedDisciplines() throws Exception {
        ExtrasWorld.newPlayer(1, KAI);
        // Each tick toggles a discipline. Starting from 1,2 and ticking 2 and 7 leaves 1 and 7,
        // and the screen finishes after proceed.
        LoneWolfKai.setDisciplines("1,2");
        Activity screen = proceedAfterTicking(ModifyKaiDisciplines.class, 2, 7);
        assertTrue(screen.isFinishing());
        assertTrue(LoneWolfKai.hasDiscipline(1));
        assertFalse(LoneWolfKai.hasDiscipline(2));
        assertTrue(LoneWolfKai.hasDiscipline(7));
    }

    @Test
    public void modifyMkDisciplinesKeepsTheTickedDisciplines() throws Exception {
        ExtrasWorld.newPlayer(6, KAI, MK);
        // Ticking 101 removes it and ticking 103 adds it.
        LoneWolfMK.addDiscipline("101");
        proceedAfterTicking(ModifyMkDisciplines.class, 101, 103);
        assertFalse(LoneWolfMK.hasDiscipline(101));
        assertTrue(LoneWolfMK.hasDiscipline(103));
    }

    @Test
    public void modifyGmDisciplinesDescribesADisciplineAndKeepsTheTickedOnes() throws Exception {
        ExtrasWorld.newPlayer(13, KAI, MK, GM);
        LoneWolfGM.addDiscipline("151");
        Activity screen = open(ModifyGmDisciplines.class);
        ((ViewGroup) screen.findViewById(100 + 151)).getChildAt(1).performClick();
        TextView about = AppHost.latestDialog().findViewById(android.R.id.message);
        assertEquals("Talk with animals.", about.getText().toString());

        // A new instance of the screen is opened here. Ticking 151 drops it and ticking 156 adds
        // it.
        proceedAfterTicking(ModifyGmDisciplines.class, 151, 156);
        assertFalse(LoneWolfGM.hasDiscipline(151));
        assertTrue(LoneWolfGM.hasDiscipline(156));
    }

    @Test
    public void customKaiActivitiesOpensThePickedSectionScreen() throws Exception {
        ExtrasWorld.newPlayer(1, KAI);
        // The page is built directly from an intent for section 1. A RoboMenuItem carrying the
        // debug id is passed to onOptionsItemSelected, as the menu would.
        SimplePage page = Robolectric.buildActivity(NormalNumberedSection.class, section(1)).setup().get();
        page.onOptionsItemSelected(new RoboMenuItem(SimplePage.LW_DEBUG_LIST_CUSTOM_ACTIVITIES));
        assertEquals(Section017.class.getName(), pickCustomScreen(page, CustomKaiActivities.class, ".Section017"));
    }

    @Test
    public void customKaiActivitiesKeepsTheListOpenWhenTheSectionIsCleared() throws Exception {
        ExtrasWorld.newPlayer(1, KAI);
        // The list is opened on its own. Tapping a section opens a dialog prefilled with its
        // number.
        Activity list = open(CustomKaiActivities.class);
        withText(list, ".Section017").performClick();
        AlertDialog ask = (AlertDialog) AppHost.latestDialog();
        ((TextView) AppHost.withText(ask.getWindow().getDecorView(), "017")).setText(""); // the prefilled section
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
    }

    @Test
    public void customMkActivitiesOpensThePickedSectionScreen() throws Exception {
        ExtrasWorld.newPlayer(6, KAI, MK);
        MkSimplePage page = Robolectric.buildActivity(MkNormalNumberedSection.class, section(1)).setup().get();
        page.onOptionsItemSelected(new RoboMenuItem(MkSimplePage.LW_DEBUG_LIST_CUSTOM_ACTIVITIES));
        assertEquals(Section220.class.getName(), pickCustomScreen(page, CustomMkActivities.class, ".Section220"));
    }

    @Test
    public void customGmActivitiesOpensThePickedSectionScreen() throws Exception {
        ExtrasWorld.newPlayer(13, KAI, MK, GM);
        GmSimplePage page = Robolectric.buildActivity(GmNormalNumberedSection.class, section(1)).setup().get();
        page.onOptionsItemSelected(new RoboMenuItem(GmSimplePage.LW_DEBUG_LIST_CUSTOM_ACTIVITIES));
        assertEquals(Section058.class.getName(), pickCustomScreen(page, CustomGmActivities.class, ".Section058"));
    }

    @Test
    public void fontTesterSwitchesTheTextStyleAndShowsOneKindOfSample() throws Exception {
        ExtrasWorld.newPlayer(1);
        FontTester tester = open(FontTester.class);
        // The size is read before the buttons. Choosing style 02 and then the plus button sets
        // that style and adds 2 to the size.
        int size = LoneWolf.getAppearanceTextSizeRef();
        tester.findViewById(R.id.btnStyle02).performClick();
        tester.findViewById(R.id.btnStylePlus).performClick();
        assertEquals(LoneWolf.APPEARANCE_TS_DEFAULT_02, LoneWolf.getAppearanceTextStyle());
        assertEquals(size + 2, LoneWolf.getAppearanceTextSizeRef());

        // The options menu is built by hand on a RoboMenu. Its second item must be titled
        // LWCheckBox.
        Menu menu = new RoboMenu(tester);
        tester.onCreateOptionsMenu(menu);
        assertEquals("LWCheckBox", menu.getItem(1).getTitle().toString());
        ((RoboMenuItem) menu.getItem(1)).click();
        ViewGroup samples = tester.findViewById(R.id.fontsContainer);
        for (int i = 0; i < samples.getChildCount(); i++)
            assertEquals(samples.getChildAt(i) instanceof LWCheckBox, samples.getChildAt(i).getVisibility() == View.VISIBLE);
    }

    /** In the custom screen the page started, picks the button with this label and confirms its section. */
    private static String pickCustomScreen(Activity page, Class<? extends Activity> custom, String label) throws Exception {
        // Takes the list the page started for a result and checks its class before opening a
        // separate instance of it.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(custom.getName(), request.intent.getComponent().getClassName());
        Activity list = open(custom);
        // Picking a label asks for confirmation. A confirmed pick must finish the list.
        withText(list, label).performClick();
        ((AlertDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        // The list's result code is fed back with the request intent and no data. After idling,
        // the page's next started intent names the section class to compare.
        shadowOf(page).receiveResult(request.intent, shadowOf(list).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Opens the screen, clicks each view whose id equals a discipline number in the given order,
     * then presses proceed.
     */
    private static Activity proceedAfterTicking(Class<? extends Activity> screen, int... disciplines) {
        Activity activity = open(screen);
        for (int id : disciplines)
            activity.findViewById(id).performClick();
        activity.findViewById(R.id.proceed).performClick();
        return activity;
    }

    private static Intent section(int level) {
        return new Intent().putExtra("LIVELLO_RAGGIUNTO", level);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // No intent is given, so the screen gets Robolectric's default launch intent.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The searched text is the failure message, so a missing label names itself in the report.
     */
    private static View withText(Activity a, String text) {
        View found = AppHost.withText(a, text);
        assertNotNull(text, found);
        return found;
    }
}
