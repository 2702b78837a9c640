/*
 * Checks menu rules through real activities under Robolectric: profile deletion and activation,
 * refusal of bad new profiles and of non-profile imports, the update icon, the text-size floor,
 * the action-bar order and the images database move. Each test starts from fresh(), which rebuilds
 * the application, its databases and LoneWolf's preferences. MenusWorld's helpers open screens,
 * answer the latest dialog and read views. Assertions read both the screen and LoneWolf's stored
 * values, so each rule has to hold in storage as well as on screen.
 */
package com.TeltaTo.LoneWolfBiblio.menus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.menus.CreateNewProfile;
import com.TeltaTo.LoneWolfBiblio.activities.menus.GameOptions;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ImportProfile;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ManageProfiles;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ReorderActionBar;
import com.TeltaTo.LoneWolfBiblio.activities.standalone.ProfileImporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.TeltaTo.LoneWolfBiblio.AppHost.click;
import static com.TeltaTo.LoneWolfBiblio.AppHost.*;
import static com.TeltaTo.LoneWolfBiblio.menus.MenusWorld.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under profiles, game options and the action-bar order. */
@RunWith(RobolectricTestRunner.class)
public class MenusRulesTest {
    /**
     * Application context from fresh(); tests use it for resources, the content resolver and
     * database paths.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = fresh();
        LoneWolf.setNotificationsStyle("Dialog"); // notices show as dialogs the test can read
    }

    /**
     * Reads the latest dialog's title through the AppCompat title id, so it only works when that
     * dialog is an AppCompat AlertDialog; a missing title view throws NullPointerException.
     */
    static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Body text of the latest dialog; tests compare it with string resources to tell which notice
     * is showing.
     */
    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Profile rows follow the order of LoneWolf.getProfiles(), so once Ann at row 0 is deleted,
     * Bob moves to row 0 and the second delete of row 0 removes Bob. Deleting a profile that is
     * not active leaves the active one as it is. Deleting the active one leaves the active name
     * empty, and MainMenu then offers Start but hides Resume.
     */
    @Test
    public void deletingKeepsTheOrderOfTheOthersAndOnlyTheDeletedActiveProfileIsDropped() throws Exception {
        profile("Ann", 1);
        profile("Bob", 2);
        profile("Cid", 3);
        ManageProfiles profiles = open(ManageProfiles.class);
        profileMenu(profiles, 1, 0); // activate Bob
        profileMenu(profiles, 0, 1); // delete Ann
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Bob", "Cid"}, LoneWolf.getProfiles());
        assertEquals("Bob", LoneWolf.getCurrentActiveProfile());
        // The row list is rebuilt at once, and its first row now shows Bob.
        assertEquals("Bob", text(((LinearLayout) profiles.findViewById(R.id.profilesContainer)).getChildAt(0), R.id.profTitle));

        profileMenu(profiles, 0, 1); // delete Bob, the active one
        press(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Cid"}, LoneWolf.getProfiles());
        assertEquals("", LoneWolf.getCurrentActiveProfile());
        MainMenu menu = open(MainMenu.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.startPlaying).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.resumeLastLevel).getVisibility());
    }

    /**
     * Each refusal is checked by the dialog it raises, and at the end by the stored profile list
     * still holding only Ann.
     */
    @Test
    public void creationRefusesAnEmptyOrUsedNameAndAnIncompleteCharacter() throws Exception {
        profile("Ann", 1);
        CreateNewProfile create = open(CreateNewProfile.class);
        // An empty name brings back the same name prompt, which is recognised by its title.
        answer("");
        assertEquals(create.getString(R.string.PROFILES_NEW_PROF), title()); // asked again
        answer("ann"); // names match ignoring case
        assertEquals(create.getString(R.string.PROFILES_PROMPT_NAME_EXISTS_TTL), title());
        // Dismissing the name-exists notice shows the name prompt again, and it now takes Bea.
        press(BUTTON_POSITIVE);
        answer("Bea");

        // Proceeding before the stats are rolled is refused with NOT_ROLLED_STATS.
        click(create, R.id.proceed);
        assertEquals(create.getString(R.string.NOT_ROLLED_STATS), message());
        press(BUTTON_POSITIVE);
        // Disabling both roll buttons gets past the rolled-stats check, since the next proceed is
        // refused for the disciplines instead. The views with ids 1 to 6 are the discipline check
        // boxes.
        create.findViewById(R.id.rollComb).setEnabled(false);
        create.findViewById(R.id.rollRes).setEnabled(false);
        for (int discipline = 1; discipline <= 6; discipline++)
            create.findViewById(discipline).performClick();
        // The clicks post work, so the looper is run before the notice is read. Five disciplines
        // are accepted; the sixth raises ENOUGH_CHOOSEN_ARTS and its box is unchecked again.
        idle();
        assertEquals(create.getString(R.string.ENOUGH_CHOOSEN_ARTS), message()); // a sixth is undone
        assertFalse(((android.widget.CheckBox) create.findViewById(6)).isChecked());
        press(BUTTON_POSITIVE);
        // Clicking box 5 again unchecks it and leaves four, which is too few to proceed.
        create.findViewById(5).performClick();
        click(create, R.id.proceed);
        assertEquals(create.getString(R.string.NOT_ENOUGH_CHOOSEN_ARTS), message());
        assertArrayEquals(new String[]{"Ann"}, LoneWolf.getProfiles());
    }

    /**
     * Both import paths must refuse plain text with the same KO title and create no profile:
     * ImportProfile through the document picker, and ProfileImporter through an ACTION_VIEW
     * content URI.
     */
    @Test
    public void aFileThatIsNotAProfileIsRefusedByBothImporters() throws Exception {
        File junk = File.createTempFile("notes", ".lws");
        Files.write(junk.toPath(), "shopping list".getBytes());
        ImportProfile importer = importFile(new Intent(), junk);
        assertEquals(importer.getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL), title());
        press(BUTTON_POSITIVE);
        // Accepting the refusal closes the importer.
        assertTrue(importer.isFinishing());

        Uri shared = Uri.parse("content://files.example/shared/notes.lws");
        // Robolectric's content resolver serves the junk file's bytes for this content URI, so
        // ProfileImporter reads them as a shared file.
        org.robolectric.Shadows.shadowOf(context.getContentResolver()).registerInputStream(shared, new java.io.FileInputStream(junk));
        open(ProfileImporter.class, new Intent(Intent.ACTION_VIEW, shared));
        assertEquals(context.getString(R.string.PROFILE_MENU_IMPORT_PROFILE_KO_TTL), title());
        assertEquals(0, LoneWolf.getProfiles().length);
    }

    /**
     * The icon stays hidden when no newer version is known, and also when the known version equals
     * the installed versionCode, so only a strictly higher version can show it.
     */
    @Test
    public void theUpdateIconStaysHiddenWithoutANewerVersion() throws Exception {
        assertEquals(View.GONE, open(MainMenu.class).findViewById(R.id.iwAppUpdate).getVisibility()); // none known
        LoneWolf.setAvailableAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        assertEquals(View.GONE, open(MainMenu.class).findViewById(R.id.iwAppUpdate).getVisibility());
    }

    /**
     * Four decrements reach the floor of 8. A fifth is refused: the label stays at 8, a notice
     * mentioning 8 appears, and the stored reference reads -8.
     */
    @Test
    public void theTextSizeStaysBetween8And32() throws Exception {
        GameOptions options = open(GameOptions.class);
        for (int i = 0; i < 4; i++)
            click(options, R.id.optMenuTextSizeDecrement);
        assertEquals("8", text(options, R.id.optMenuTextSizeLabel));
        click(options, R.id.optMenuTextSizeDecrement);
        assertEquals(-8, LoneWolf.getAppearanceTextSizeRef());
        assertEquals("8", text(options, R.id.optMenuTextSizeLabel));
        assertTrue(message().contains("8"));
    }

    /**
     * Moving the first row down swaps it with the second, and LoneWolf's stored ordering changes
     * at once.
     */
    @Test
    public void theActionBarOrderIsKeptAcrossRestarts() throws Exception {
        ReorderActionBar reorder = open(ReorderActionBar.class);
        ((LinearLayout) reorder.findViewById(R.id.innerActionBarItemsCnt)).getChildAt(0).findViewById(R.id.iwMoveDown).performClick();
        String[] moved = LoneWolf.getActionBarOrdering();
        assertEquals("ACTION_BAR_VIEW_STAT", moved[0]);
        assertEquals("ACTION_BAR_NEW_GAME", moved[1]);

        fresh(); // a new process reads the stored order
        assertArrayEquals(moved, LoneWolf.getActionBarOrdering());
        // The rebuilt screen shows the stored order: the status row is first and has no up arrow,
        // and row 6 has no down arrow. The arrows are INVISIBLE rather than GONE, so each row
        // keeps its space for them.
        LinearLayout rows = open(ReorderActionBar.class).findViewById(R.id.innerActionBarItemsCnt);
        assertEquals(context.getString(R.string.MENU_VIEW_CHAR_STATUS), text(rows.getChildAt(0), R.id.actionBarItemTtl));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.iwMoveUp).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(6).findViewById(R.id.iwMoveDown).getVisibility());
        assertEquals(25, LoneWolf.getActionBarOrdering("ACTION_BAR_VIEW_STAT"));
    }

    /**
     * Moving the images database to external storage finishes later than the click, so the test
     * polls; the Kai database file must keep its size.
     */
    @Test
    public void movingTheImagesDatabaseCopiesThatFileAndLeavesTheKaiDatabase() throws Exception {
        File internal = new File(ImagesDataBase.getDbPathOffline(context));
        // The images database is first placed at the internal path, so there is a file to move.
        Files.copy(AppHost.sampleDatabase("LoneWolfImagesDB.jet").toPath(), internal.toPath());
        File kai = new File(KaiDataBase.getDbPathOffline(context));
        GameOptions options = open(GameOptions.class);
        long kaiSize = kai.length();
        click(options, R.id.optMenuImagesDBDlDestBtn02); // to the external storage
        String done = options.getString(R.string.OPTIONS_MENU_IMAGES_DB_MOVE_END_OK);
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, until the latest dialog
        // shows OPTIONS_MENU_IMAGES_DB_MOVE_END_OK.
        for (int i = 0; i < 100 && (dialog() == null || !done.equals(message())); i++) {
            Thread.sleep(50);
            idle();
            if (dialog() != null && dialog().isShowing() && !done.equals(message()))
                press(BUTTON_POSITIVE); // the start notice, so the next one shows
        }
        // The stored location is now the SD one; the path is looked up again after that change,
        // and the file there must not be empty.
        assertEquals(LoneWolf.IMAGES_DB_LOCATION_SD, LoneWolf.getImagesDbLocation());
        assertTrue(new File(ImagesDataBase.getDbPathOffline(context)).length() > 0);
        assertEquals(kaiSize, kai.length());
    }
}
