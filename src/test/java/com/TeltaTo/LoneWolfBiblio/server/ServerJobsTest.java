/*
 * Runs the app's version check and database downloads against a server started fresh for each
 * test. Each test then reads the outcome from the LONE_WOLF preferences, the installed database
 * versions and the dialogs shown. Before acting, each test resets the preference handles,
 * initialises LoneWolf and voids the databases. Afterwards the server is stopped, unless the test
 * already stopped it. Background work is awaited with waitFor, which idles the main looper until a
 * preference key or flag shows the job has finished. downloadKaiDatabaseFromMainMenu drives the
 * Main Menu offer shared by two tests.
 */
package com.TeltaTo.LoneWolfBiblio.server;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.menus.GameOptions;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check and the database downloads against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private StubServer server;
    /**
     * False once a test has stopped the server itself, so stopServer does not stop it a second
     * time.
     */
    private boolean running;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        running = true;
        context = RuntimeEnvironment.getApplication();
        // The file holding the app's flags. Tests wait on its keys to know that background jobs
        // have written their results.
        prefs = context.getSharedPreferences("LONE_WOLF", Context.MODE_PRIVATE);
        // LoneWolf keeps its preference handles in statics, which outlive the application of an earlier test
        AppHost.dropPreferenceHandles(LoneWolf.class);
        LoneWolf.init(context);
        AppHost.voidDatabases();
    }

    @After
    public void stopServer() {
        if (running)
            server.stop();
    }

    @Test
    public void splashFlagsTheDatabasesThatAreOlderOrMissingOnTheDevice() throws Exception {
        // served: 1.0.0 for all four
        install("LoneWolfDB.jet", KaiDataBase.getDbPathOffline(context), 0, 9, 9);
        install("LoneWolfMKDB.jet", MkDataBase.getDbPathOffline(context), 1, 0, 0);
        install("LoneWolfImagesDB.jet", ImagesDataBase.getDbPathOffline(context), 1, 0, 1);

        Robolectric.buildActivity(Splash.class).setup();
        // Waits for the image flag's key before reading the other flags.
        waitFor(() -> prefs.contains("NEW_IMAGE_DB_AVAILABLE"));

        // Older and missing databases are flagged as new; the equal and the newer ones are not.
        assertTrue(LoneWolf.isNewDBAvailable());
        assertFalse(LoneWolf.isNewMkDBAvailable());
        assertTrue(LoneWolf.isNewGmkDBAvailable());
        assertEquals("NEW_IMAGE_DB_NOT_AVAILABLE", prefs.getString("NEW_IMAGE_DB_AVAILABLE", ""));
        assertArrayEquals(new int[]{1, 0, 0}, LoneWolf.getDbServerVersion());
        assertEquals(211, LoneWolf.getAvailableAppVersion());
    }

    /** After a first start, the version check's empty files count as missing. */
    @Test
    public void afterAFirstStartMainMenuOffersTheMissingKaiDatabaseAndDownloadsIt() throws Exception {
        // Splash runs first, so the version check has written its flags before the Main Menu
        // offers the download.
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> prefs.contains("NEW_IMAGE_DB_AVAILABLE"));

        List<String> texts = downloadKaiDatabaseFromMainMenu();

        // After the download, the dialogs include the success message and the notice that the
        // images database is missing.
        assertTrue(texts.contains(context.getString(R.string.OPTIONS_MENU_MAIN_DB_DOWNLOADED_OK)));
        assertTrue(texts.contains(context.getString(R.string.DOWNLOAD_DB_IMAGES_NOT_EXISTS_TTL)));
        KaiDataBase kai = KaiDataBase.getInstance(context);
        // The downloaded file is version 1.0.0, and the new-database flag is cleared.
        assertEquals(1, kai.getDbVersion(_LWDataBase.DB_VERSION.MAJ));
        assertEquals(0, kai.getDbVersion(_LWDataBase.DB_VERSION.MED));
        assertEquals(0, kai.getDbVersion(_LWDataBase.DB_VERSION.MIN));
        assertFalse(LoneWolf.isNewDBAvailable());
    }

    @Test
    public void aDownloadWithTheServerStoppedLeavesNoDatabaseAndClearsTheFlag() throws Exception {
        // Stopped before any request, so the download fails. running is cleared so stopServer
        // skips the stop.
        server.stop();
        running = false;

        List<String> texts = downloadKaiDatabaseFromMainMenu();

        assertTrue(texts.contains(context.getString(R.string.OPTIONS_MENU_MAIN_DB_DOWNLOADED_KO)));
        // A version of -1 means no Kai database can be read after the failure.
        assertEquals(-1, KaiDataBase.getInstance(context).getDbVersion(_LWDataBase.DB_VERSION.MED));
        assertFalse(LoneWolf.isNewDBAvailable());

        // The failed download offers to mail both errors.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && texts(dialog).contains(context.getString(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_TTL)))
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the click's work has started the mail screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does; the inner
        // intent is the one checked.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("[Download DB Error]"));
    }

    @Test
    public void gameOptionsDownloadsTheMagnakaiDatabase() throws Exception {
        GameOptions options = Robolectric.buildActivity(GameOptions.class).setup().get();

        options.findViewById(R.id.optMenuDownLoadMKDB).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation dialog's positive button starts the download, and the appearance of the
        // Magnakai flag key marks its end.
        waitFor(() -> prefs.contains("NEW_MK_DB_AVAILABLE"));

        assertEquals(1, MkDataBase.getInstance(context).getDbVersion(_LWDataBase.DB_VERSION.MAJ));
        assertFalse(LoneWolf.isNewMkDBAvailable());
    }

    /** Start playing on a fresh install: the offer, its Download button, and the texts of the dialogs shown then. */
    private List<String> downloadKaiDatabaseFromMainMenu() throws Exception {
        // Accepts the license and selects dialog notifications, so the results appear as dialogs
        // whose texts can be collected.
        LoneWolf.acceptLicense();
        LoneWolf.setNotificationsStyle(LoneWolf.SELECTED_NOTIFICATION_STYLE_DIALOG);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        menu.findViewById(R.id.startPlaying).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(offer).contains(context.getString(R.string.DOWNLOAD_DB_NOT_EXISTS_TTL)));
        assertEquals("Download Now", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Kai flag is cleared when the download ends. The two callers show this holds both
        // when the download succeeds and when it fails.
        waitFor(() -> !LoneWolf.isNewDBAvailable());

        List<String> texts = new ArrayList<>();
        // Collects texts from every dialog still showing, so one list can be checked for several
        // messages.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                texts.addAll(texts(dialog));
        return texts;
    }

    private static List<String> texts(Dialog dialog) {
        return AppHost.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Puts the served database on the device under the app's name, with the given version. */
    private void install(String served, String path, int maj, int med, int min) throws Exception {
        AppHost.installSampleDatabase(served, path);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // No WHERE clause, so every row of db_version gets the given version.
        db.execSQL("UPDATE db_version SET maj = ?, med = ?, min = ?", new Object[]{maj, med, min});
        db.close();
    }

    /** Runs the main looper until the background work has done what the condition asks. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 30 seconds of real time, because the download runs on another thread that
        // idling alone does not advance.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the main looper so results posted there by the background work are
            // delivered, then sleeps 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers whatever the final pass posted. The assertion fails with "timed
        // out" if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
