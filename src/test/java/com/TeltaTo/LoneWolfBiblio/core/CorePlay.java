/*
 * Builds a fresh app under Robolectric and moves a test through its screens, for the core tests.
 * forgetApp clears the static state. newPlayer installs the three sample databases and creates a
 * profile with a Kai character. The other helpers open screens, click menu items and dialog
 * buttons, and run the main looper. Every helper that acts on the UI ends with idle(), so posted
 * work and new dialogs have run before the test asserts. The SQL helpers write straight to the
 * installed database file and then void the cached database instance, so the app does not keep
 * using the instance it held before the write.
 */
package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabHelper;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a new app with the sample databases and a Kai character, and moves through the screens. */
final class CorePlay {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private CorePlay() {}

    /** Drops the static profile handles, database instances and test purchases, so the next test starts as a new app. */
    static void forgetApp() throws Exception {
        AppHost.dropPreferenceHandles(LoneWolf.class);
        IabHelper.clearTestPurchases();
        AppHost.voidDatabases();
    }

    /** A new app with the sample databases installed and a character in book 1. */
    static Context newPlayer() throws Exception {
        // Clears whatever an earlier test left in the static handles before anything is installed
        // or initialised.
        forgetApp();
        Context context = RuntimeEnvironment.getApplication();
        AppHost.installSampleDatabase("LoneWolfDB.jet");
        AppHost.installSampleDatabase("LoneWolfMKDB.jet");
        AppHost.installSampleDatabase("LoneWolfGMKDB.jet");

        // The profile is set up before the character: LoneWolf is initialised, the licence
        // accepted and a profile named, then LoneWolfKai is initialised and given combat skill 15
        // and endurance 25. PurchasesTest later expects endurance 25 back after loading a
        // bookmark.
        LoneWolf.init(context);
        LoneWolf.acceptLicense();
        LoneWolf.newProfile("Tester");
        LoneWolfKai.init(context);
        LoneWolfKai.setBaseCombatSkill(15);
        LoneWolfKai.setMaxEndurance(25);
        LoneWolfKai.newCharacter();
        LoneWolfKai.setDisciplines("1,2,3,4,5");
        LoneWolfKai.reconciliate();
        return context;
    }

    /** Runs a statement with parameters on the installed Kai database (rows of a test's own). */
    static void kaiSql(String sql, Object... args) {
        // Writes through a connection of its own rather than the app's cached helper.
        run(KaiDataBase.getDbPathOffline(RuntimeEnvironment.getApplication()), sql, args);
        // The Kai instance is voided after the write, so the app does not go on with the instance
        // it held from before the inserted rows.
        KaiDataBase.setVoidInstance();
    }

    /** The same on the installed Magnakai database. */
    static void mkSql(String sql, Object... args) {
        run(MkDataBase.getDbPathOffline(RuntimeEnvironment.getApplication()), sql, args);
        MkDataBase.setVoidInstance();
    }

    private static void run(String path, String sql, Object... args) {
        // Opens its own read-write connection on the file path and closes it before returning.
        // execSQL binds args to the ? placeholders in order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** In the number picker laid over the screen, takes the hidden button worth n and keeps it. */
    static void pick(Activity a, int n) {
        // View::performClick is the action AppHost.pick applies to the button it finds.
        AppHost.pick(a, n, View::performClick);
        idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start, resume and visible; the idle then lets
        // anything those steps posted run before the activity is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T section(Class<T> screen, int level) {
        // LIVELLO_RAGGIUNTO carries the section number. For example,
        // section(NormalNumberedSection.class, 4) opens section 4, and a loaded bookmark's started
        // intent carries its section in the same extra.
        return open(screen, new Intent().putExtra("LIVELLO_RAGGIUNTO", level));
    }

    /** The screen the given one started last. */
    static Intent started(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call gives
        // the next one started, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle() {
        // idleFor moves the paused main looper's clock forward 400 ms. Tasks posted with a delay
        // up to that long run too, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Expects the latest dialog to be an androidx AlertDialog and presses its positive button. Any
     * other dialog type fails the cast.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Selects a menu item as the action bar does. */
    static void menu(Activity a, int itemId) {
        // Goes through the shadow rather than a real tap, so the item is selected even when it
        // sits in an overflow or submenu.
        shadowOf(a).clickMenuItem(itemId);
        idle();
    }

    /** True if the options menu (with its submenus) holds an item with this id. */
    static boolean hasMenuItem(Activity a, int itemId) {
        return shadowOf(a).getOptionsMenu().findItem(itemId) != null;
    }
}
