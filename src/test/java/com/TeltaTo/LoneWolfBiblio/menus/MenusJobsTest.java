/*
 * Robolectric tests of the menu screens: profile creation, activation, deletion, export and
 * import, companion mode, game options, action-bar order and main-menu items. Each test starts
 * from fresh() and drives activities through the AppHost and MenusWorld helpers. Dialogs are
 * answered in the order they appear, with answer and press. Robolectric does not hand a finished
 * activity's result back to its caller, so the tests pass it on themselves with receiveResult.
 * Checks read stored state through LoneWolf and LoneWolfCompanion as well as through the views, so
 * each test's steps must run in the order shown.
 */
package com.TeltaTo.LoneWolfBiblio.menus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfCompanion;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.ActionChart;
import com.TeltaTo.LoneWolfBiblio.activities.companion.CompanionMain;
import com.TeltaTo.LoneWolfBiblio.activities.menus.CreateNewProfile;
import com.TeltaTo.LoneWolfBiblio.activities.menus.Credits;
import com.TeltaTo.LoneWolfBiblio.activities.menus.GameOptions;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ImportProfile;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ManageProfiles;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ReorderActionBar;
import com.TeltaTo.LoneWolfBiblio.activities.standalone.ProfileImporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.TeltaTo.LoneWolfBiblio.AppHost.click;
import static com.TeltaTo.LoneWolfBiblio.AppHost.*;
import static com.TeltaTo.LoneWolfBiblio.menus.MenusWorld.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, companion mode, game options, action-bar order, main menu mail and update icon, credits. */
@RunWith(RobolectricTestRunner.class)
public class MenusJobsTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** Fills CreateNewProfile: the name, combat skill 10+cs, endurance 20+ep, disciplines 1-5; no start now. */
    static void createProfile(CreateNewProfile create, String name, int cs, int ep) {
        // The name is typed first, into the dialog that opens with the screen. Each press below
        // answers whatever dialog is showing, so the steps must follow the screen's own order of
        // dialogs.
        answer(name);
        click(create, R.id.rollComb);
        press(BUTTON_POSITIVE);
        // The drawn cs is added to 10, so picking 7 gives combat skill 17; the NEGATIVE answer
        // declines a second roll.
        pick(create, cs);
        press(BUTTON_NEGATIVE); // no repick
        click(create, R.id.rollRes);
        press(BUTTON_POSITIVE);
        // The same scheme gives endurance 20 + ep, so picking 4 gives 24.
        pick(create, ep);
        press(BUTTON_NEGATIVE);
        // The discipline checkboxes carry the discipline numbers 1 to 5 as their view IDs.
        for (int discipline = 1; discipline <= 5; discipline++)
            create.findViewById(discipline).performClick();
        click(create, R.id.proceed);
        press(BUTTON_POSITIVE); // confirm
        // After the confirmation, NEGATIVE skips starting the adventure, so the screen just
        // finishes with its result.
        press(BUTTON_NEGATIVE); // don't start the adventure now
    }

    @Test
    public void createsAProfileWithRolledStatsAndFiveDisciplines() throws Exception {
        ManageProfiles profiles = open(ManageProfiles.class);
        click(profiles, R.id.btnCreateNewProfile);
        // The create screen is opened from the intent ManageProfiles asked for, so that its result
        // can be fed back against that intent.
        ShadowActivity.IntentForResult toCreate = shadowOf(profiles).getNextStartedActivityForResult();
        CreateNewProfile create = open(CreateNewProfile.class, toCreate.intent);
        createProfile(create, "Ann", 7, 4);
        assertTrue(create.isFinishing());
        assertEquals(771, shadowOf(create).getResultCode());
        // Result code 771 is passed back to ManageProfiles by hand, and its profile list is
        // checked only after that.
        shadowOf(profiles).receiveResult(toCreate.intent, 771, null);

        assertEquals("Ann", LoneWolf.getCurrentActiveProfile());
        assertEquals(17, LoneWolfKai.getBaseCombatSkill());
        assertEquals(24, LoneWolfKai.getCurrentEndurance());
        for (int discipline = 1; discipline <= 5; discipline++)
            assertTrue(LoneWolfKai.hasDiscipline(discipline));
        assertEquals("Ann", text(((LinearLayout) profiles.findViewById(R.id.profilesContainer)).getChildAt(0), R.id.profTitle));
    }

    @Test
    public void activatesAndDeletesProfilesAndTheMenusShowTheActiveBook() throws Exception {
        // profile builds a stored profile at the given book. Clicking the first row's title
        // activates it, and idle lets posted work finish before the check.
        profile("Ann", 2);
        profile("Bob", 3);
        ManageProfiles profiles = open(ManageProfiles.class);
        LinearLayout rows = profiles.findViewById(R.id.profilesContainer);
        rows.getChildAt(0).findViewById(R.id.profTitle).performClick();
        idle();
        assertEquals("Ann", LoneWolf.getCurrentActiveProfile());
        // books_names is indexed by book number, so entry 2 is the name shown for a profile at
        // book 2, both in the row and in the main menu's resume text.
        String book2 = profiles.getResources().getStringArray(R.array.books_names)[2];
        assertEquals(book2, text(rows.getChildAt(0), R.id.profBook));

        MainMenu menu = open(MainMenu.class);
        assertTrue(text(menu, R.id.mainMenuActiveProfile).contains("Ann"));
        assertTrue(text(menu, R.id.resumeLastLevel).contains(book2));

        // Menu item 1 of row 1, once confirmed, deletes the second profile. The row disappears at
        // once, without reopening the screen.
        profileMenu(profiles, 1, 1);
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Ann"}, LoneWolf.getProfiles());
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void exportsAProfileAndImportsItBackFromThePickerAndFromAViewIntent() throws Exception {
        profile("Ann", 2);
        ManageProfiles profiles = open(ManageProfiles.class);
        // Item 2 of the first row's menu exports that profile to the file exported() names; the
        // dialog that follows is dismissed with POSITIVE.
        profileMenu(profiles, 0, 2);
        File file = exported("Ann");
        assertTrue(file.exists());
        press(BUTTON_POSITIVE);

        menu(profiles, profiles.getString(R.string.PROFILE_MENU_IMPORT_PROFILE));
        ShadowActivity.IntentForResult toImport = shadowOf(profiles).getNextStartedActivityForResult();
        // The picker's intent is answered with the exported file. The importer asks for a name,
        // refuses one already in use and asks again.
        ImportProfile importer = importFile(toImport.intent, file);
        answer("Ann"); // the name in use is refused
        press(BUTTON_POSITIVE);
        answer("Ann2");
        press(BUTTON_POSITIVE);
        assertTrue(importer.isFinishing());
        assertArrayEquals(new String[]{"Ann", "Ann2"}, LoneWolf.getProfiles());
        // The imported copy keeps the book of the profile it came from, 2.
        assertEquals(2, LoneWolf.getPlayingBookForProfile("Ann2"));

        Uri shared = Uri.parse("content://files.example/shared/Ann.lws"); // as a file manager hands it on
        // The shadow content resolver serves the exported bytes for this URI. The manifest must
        // route an octet-stream ACTION_VIEW to ProfileImporter, or the resolve check fails.
        shadowOf(profiles.getContentResolver()).registerInputStream(shared, new java.io.FileInputStream(file));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/octet-stream");
        assertEquals(ProfileImporter.class.getName(),
                profiles.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ProfileImporter standalone = open(ProfileImporter.class, view);
        answer("Ann3");
        press(BUTTON_POSITIVE);
        // After importing, the standalone importer starts ManageProfiles and then MainMenu, in
        // that order.
        assertEquals(ManageProfiles.class.getName(), shadowOf(standalone).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainMenu.class.getName(), shadowOf(standalone).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, LoneWolf.getPlayingBookForProfile("Ann3"));
    }

    /** A file manager hands on a file URI, its name with a space percent-encoded: the profile is imported under that name. */
    @Test
    public void theStandaloneImporterReadsAFileUriWhoseNameHasASpace() throws Exception {
        profile("Ann", 2);
        ManageProfiles profiles = open(ManageProfiles.class);
        profileMenu(profiles, 0, 2);
        press(BUTTON_POSITIVE);
        // The copy is put in a temp directory of its own, under a name with a space.
        File copy = new File(java.nio.file.Files.createTempDirectory("shared").toFile(), "Ann copy.lws");
        java.nio.file.Files.copy(exported("Ann").toPath(), copy.toPath());

        // Uri.fromFile percent-encodes the space. The importer's name field shows the name decoded
        // and without the .lws extension, and two confirmations store the profile under that name.
        open(ProfileImporter.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(copy)));
        assertEquals("Ann copy", ((TextView) dialog().findViewById(4919)).getText().toString());
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Ann", "Ann copy"}, LoneWolf.getProfiles());
        assertEquals(2, LoneWolf.getPlayingBookForProfile("Ann copy"));
    }

    @Test
    public void companionModeCreatesListsViewsExportsImportsAndDeletesItsProfiles() throws Exception {
        MainMenu menu = open(MainMenu.class);
        click(menu, R.id.mainMenuStartCompanion);
        // Companion mode shows an explanation dialog before CompanionMain starts.
        press(BUTTON_POSITIVE); // what companion mode is
        CompanionMain companion = (CompanionMain) next(menu);

        click(companion, R.id.btnCreateNewCmpnnProfile);
        ShadowActivity.IntentForResult toCreate = shadowOf(companion).getNextStartedActivityForResult();
        // Companion profiles use the same create screen and result code, but they land in
        // LoneWolfCompanion's list, not LoneWolf's.
        createProfile(open(CreateNewProfile.class, toCreate.intent), "Cara", 5, 5);
        shadowOf(companion).receiveResult(toCreate.intent, 771, null);
        assertArrayEquals(new String[]{"Cara"}, LoneWolfCompanion.getProfiles());
        assertEquals("Cara", text(((LinearLayout) companion.findViewById(R.id.profilesContainer)).getChildAt(0), R.id.profTitle));

        // The view item shows a button per profile; the first button opens ActionChart in
        // view-only mode.
        menu(companion, companion.getString(R.string.PROFILE_MENU_VIEW_PROFILE));
        ((LinearLayout) companion.findViewById(R.id.profilesButtonsContainer)).getChildAt(0).performClick();
        Intent chart = shadowOf(companion).getNextStartedActivity();
        assertEquals(ActionChart.class.getName(), chart.getComponent().getClassName());
        assertTrue(chart.getBooleanExtra(ActionChart.IS_VIEW_ONLY, false));

        companion.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // Back and idle return the screen from the view buttons before the export item is chosen.
        idle();
        menu(companion, companion.getString(R.string.PROFILE_MENU_EXPORT_PROFILE));
        ((LinearLayout) companion.findViewById(R.id.profileChecksContainer)).getChildAt(0).performClick();
        // With the first profile's box checked, export writes its file.
        click(companion, R.id.profilesExportProfiles);
        assertTrue(exported("Cara").exists());
        press(BUTTON_POSITIVE);

        menu(companion, companion.getString(R.string.PROFILE_MENU_IMPORT_PROFILE));
        ShadowActivity.IntentForResult toImport = shadowOf(companion).getNextStartedActivityForResult();
        importFile(toImport.intent, exported("Cara"));
        answer("Dan");
        press(BUTTON_POSITIVE);
        // RESULT_CANCELED is fed back, and the new profile is still listed, so the importer stores
        // it on its own.
        shadowOf(companion).receiveResult(toImport.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[]{"Cara", "Dan"}, LoneWolfCompanion.getProfiles());

        menu(companion, companion.getString(R.string.PROFILE_MENU_DELETE_PROFILE));
        ((LinearLayout) companion.findViewById(R.id.profileChecksContainer)).getChildAt(0).performClick();
        // With the first box checked, delete removes the first companion profile from storage and
        // from the screen's list.
        click(companion, R.id.profilesDeleteProfiles);
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Dan"}, LoneWolfCompanion.getProfiles());
        assertEquals(1, ((LinearLayout) companion.findViewById(R.id.profilesContainer)).getChildCount());
    }

    /** Each companion view shows that profile's own chart, and normal mode keeps its profiles. */
    @Test
    public void companionProfilesShowTheirOwnChartsAndLeaveNormalModeAsItWas() throws Exception {
        // Normal mode holds one profile, at book 2, before companion mode is entered.
        profile("Ann", 2); // normal mode's only profile, CS 15 / EP 25
        MainMenu menu = open(MainMenu.class);
        click(menu, R.id.mainMenuStartCompanion);
        press(BUTTON_POSITIVE);
        CompanionMain companion = (CompanionMain) next(menu);
        for (Object[] who : new Object[][]{{"Cara", 5, 5}, {"Dino", 9, 1}}) {
            click(companion, R.id.btnCreateNewCmpnnProfile);
            ShadowActivity.IntentForResult toCreate = shadowOf(companion).getNextStartedActivityForResult();
            CreateNewProfile create = open(CreateNewProfile.class, toCreate.intent);
            // The lowercase form of the normal-mode profile's name is refused before the real name
            // is typed, so a name taken in either mode is blocked whatever its case.
            answer("ann"); // a name in use in either mode is refused
            press(BUTTON_POSITIVE);
            createProfile(create, (String) who[0], (Integer) who[1], (Integer) who[2]);
            shadowOf(companion).receiveResult(toCreate.intent, 771, null);
        }

        menu(companion, companion.getString(R.string.PROFILE_MENU_VIEW_PROFILE));
        // The expected stats follow createProfile's rule: picks 5 and 5 give 15 and 25, and picks
        // 9 and 1 give 19 and 21. Endurance shows current and maximum, which are equal on a new
        // profile.
        int[][] stats = {{15, 25}, {19, 21}};
        for (int i = 0; i < 2; i++) {
            ((LinearLayout) companion.findViewById(R.id.profilesButtonsContainer)).getChildAt(i).performClick();
            ShadowActivity.IntentForResult toChart = shadowOf(companion).getNextStartedActivityForResult();
            ActionChart chart = open(ActionChart.class, toChart.intent);
            assertEquals(chart.getString(R.string.COMBAT_SKILL_WITH_VALUE, stats[i][0]), text(chart, R.id.LWComb));
            assertEquals(chart.getString(R.string.ENDURANCE_WITH_VALUES, stats[i][1], stats[i][1]), text(chart, R.id.LWRes));
            // Each chart is closed by feeding back RESULT_CANCELED before the next view button is
            // pressed.
            shadowOf(companion).receiveResult(toChart.intent, Activity.RESULT_CANCELED, null);
        }
        companion.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        idle();
        menu(companion, companion.getString(R.string.PROFILE_MENU_DELETE_PROFILE));
        ((LinearLayout) companion.findViewById(R.id.profileChecksContainer)).getChildAt(1).performClick();
        // With the second box checked, the second companion profile is deleted and the first
        // remains.
        click(companion, R.id.profilesDeleteProfiles);
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Cara"}, LoneWolfCompanion.getProfiles());

        // Normal mode's profile list and active profile are left as they were, and its own chart
        // still shows endurance 25.
        assertArrayEquals(new String[]{"Ann"}, LoneWolf.getProfiles());
        assertEquals("Ann", LoneWolf.getCurrentActiveProfile());
        ActionChart normal = open(ActionChart.class);
        assertEquals(normal.getString(R.string.ENDURANCE_WITH_VALUES, 25, 25), text(normal, R.id.LWRes));
    }

    /** Back from a view-only chart, which the screen sees after its restart, the profile active before stays active. */
    @Test
    public void companionViewingAProfileLeavesTheActiveProfileActive() throws Exception {
        MainMenu menu = open(MainMenu.class);
        click(menu, R.id.mainMenuStartCompanion);
        press(BUTTON_POSITIVE);
        // The controller is kept so the screen can later be paused, stopped and restarted, as when
        // another screen covers it.
        ActivityController<CompanionMain> controller = Robolectric.buildActivity(CompanionMain.class, shadowOf(menu).getNextStartedActivity()).setup();
        CompanionMain companion = controller.get();
        for (String name : new String[]{"Cara", "Dino"}) {
            click(companion, R.id.btnCreateNewCmpnnProfile);
            ShadowActivity.IntentForResult toCreate = shadowOf(companion).getNextStartedActivityForResult();
            createProfile(open(CreateNewProfile.class, toCreate.intent), name, 5, 5);
            shadowOf(companion).receiveResult(toCreate.intent, 771, null);
        }
        ((LinearLayout) companion.findViewById(R.id.profilesContainer)).getChildAt(0).performClick();
        // Tapping the first row makes the first companion profile the active one.
        idle();
        assertEquals("Cara", LoneWolfCompanion.getCurrentActiveProfile());

        menu(companion, companion.getString(R.string.PROFILE_MENU_VIEW_PROFILE));
        ((LinearLayout) companion.findViewById(R.id.profilesButtonsContainer)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult toChart = shadowOf(companion).getNextStartedActivityForResult();
        open(ActionChart.class, toChart.intent);
        // Android delivers an activity result after restart and before resume, so receiveResult
        // runs between restart() and resume(). The active profile must still be the one chosen
        // before the second profile's chart was viewed.
        controller.pause().stop().restart();
        shadowOf(companion).receiveResult(toChart.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();
        assertEquals("Cara", LoneWolfCompanion.getCurrentActiveProfile());
    }

    @Test
    public void gameOptionsKeepTheirSettingsAndPagesShowThem() throws Exception {
        GameOptions options = open(GameOptions.class);
        ((Spinner) options.findViewById(R.id.appearanceCSChooser)).setSelection(1); // Black on White
        // Choosing a color scheme stores it and restarts GameOptions, so the next settings are
        // made on a newly opened screen.
        idle();
        assertEquals("Black on White", LoneWolf.getAppearanceColorScheme());
        assertEquals(GameOptions.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());

        options = open(GameOptions.class);
        ((Spinner) options.findViewById(R.id.appearanceTSChooser)).setSelection(2); // System Fonts
        ((Spinner) options.findViewById(R.id.appearanceNSChooser)).setSelection(3); // Dialog
        // idle lets the spinners' selection listeners run before the buttons are clicked.
        idle();
        // One increment moves the stored size reference to 2 and the label to 18.
        click(options, R.id.optMenuTextSizeIncrement);
        assertEquals("18", text(options, R.id.optMenuTextSizeLabel));
        // Each click toggles its checkbox option; the stored values and the reopened screen must
        // agree.
        click(options, R.id.optMenuFastRntPicker);
        click(options, R.id.optMenuOverridePageTransition);
        click(options, R.id.optMenuTestNotifications);
        // With the Dialog notification style chosen, the test notification appears as a dialog
        // that carries the test message.
        assertTrue(dialog().isShowing()); // the Dialog style
        assertEquals(options.getString(R.string.NOTIFICATIONS_STYLE_TEST_MSG),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        assertEquals("System Fonts", LoneWolf.getAppearanceTextStyle());
        assertEquals("Dialog", LoneWolf.getNotificationsStyle());
        assertEquals(2, LoneWolf.getAppearanceTextSizeRef());
        assertTrue(LoneWolf.UseRntFastPicker());
        assertFalse(LoneWolf.overrideNextPageTransition());
        options = open(GameOptions.class);
        assertEquals("18", text(options, R.id.optMenuTextSizeLabel));
        assertTrue(((android.widget.CheckBox) options.findViewById(R.id.optMenuFastRntPicker)).isChecked());
        assertFalse(((android.widget.CheckBox) options.findViewById(R.id.optMenuOverridePageTransition)).isChecked());

        // A book page opened under these settings gets a GradientDrawable background.
        profile("Ann", 1);
        Activity page = open(com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection.class,
                new Intent().putExtra("LIVELLO_RAGGIUNTO", 1));
        assertTrue(page.findViewById(R.id.theMainParentLay).getBackground() instanceof android.graphics.drawable.GradientDrawable);
    }

    @Test
    public void movingAnEntryReordersTheInBookActionBar() throws Exception {
        ReorderActionBar reorder = open(ReorderActionBar.class);
        LinearLayout rows = reorder.findViewById(R.id.innerActionBarItemsCnt);
        // Moving row 1 up puts the action chart first and pushes new game to second. Moving row 6
        // up puts bookmarks at 5, ahead of the bug report at 6.
        rows.getChildAt(1).findViewById(R.id.iwMoveUp).performClick(); // the action chart first
        rows.getChildAt(6).findViewById(R.id.iwMoveUp).performClick(); // bookmarks before the bug report
        assertEquals(reorder.getString(R.string.MENU_VIEW_CHAR_STATUS), text(rows.getChildAt(0), R.id.actionBarItemTtl));

        profile("Ann", 1);
        Activity page = open(com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection.class,
                new Intent().putExtra("LIVELLO_RAGGIUNTO", 1));
        // The page's options menu follows the stored order item by item.
        android.view.Menu bar = shadowOf(page).getOptionsMenu();
        assertEquals(page.getString(R.string.MENU_VIEW_CHAR_STATUS), bar.getItem(0).getTitle().toString());
        assertEquals(page.getString(R.string.MENU_NEW_GAME), bar.getItem(1).getTitle().toString());
        assertEquals(page.getString(R.string.MENU_MAIN_BOOKMARKS), bar.getItem(5).getTitle().toString());
        assertEquals(page.getString(R.string.MENU_BUG_REPORT), bar.getItem(6).getTitle().toString());
    }

    @Test
    public void mainMenuMailsASuggestionAndShowsTheUpdateIconForANewerVersion() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // An available version newer than the installed versionCode shows the update icon.
        // Confirming it opens the store page for this package and hides the icon.
        LoneWolf.setAvailableAppVersion(installed + 1);
        MainMenu menu = open(MainMenu.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iwAppUpdate).getVisibility());
        click(menu, R.id.iwAppUpdate);
        press(BUTTON_POSITIVE);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), store.getDataString());
        assertEquals(View.GONE, menu.findViewById(R.id.iwAppUpdate).getVisibility());

        // SEND_SUGGESTION starts a chooser whose EXTRA_INTENT holds the ACTION_SEND mail; its
        // subject ends with the installed versionName and a suggestions tag.
        menu.onOptionsItemSelected(new RoboMenuItem(MainMenu.SEND_SUGGESTION));
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" " + version + "][Suggestions]"));
    }

    @Test
    public void theCreditsItemOpensTheCreditsScreen() throws Exception {
        MainMenu menu = open(MainMenu.class);
        // VIEW_CREDITS opens Credits, and the texts visible on that screen include the credits
        // string.
        menu.onOptionsItemSelected(new RoboMenuItem(MainMenu.VIEW_CREDITS));
        Activity credits = next(menu);
        assertEquals(Credits.class, credits.getClass());
        assertTrue(com.TeltaTo.LoneWolfBiblio.AppHost.visibleTexts(credits.getWindow().getDecorView()).contains(credits.getString(R.string.CREDITS_TEXT)));
    }
}
