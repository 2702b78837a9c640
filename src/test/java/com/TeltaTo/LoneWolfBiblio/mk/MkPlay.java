/*
 * Builds the shared state for the Magnakai tests. freshApp resets preferences and databases and
 * installs the sample Kai and Magnakai files. The character methods write a player into that
 * profile, and the remaining helpers open screens with Robolectric and drive them. ctx is set by
 * freshApp and read by section and by tests that build intents, so freshApp must run before any of
 * them. Every screen is opened through setup and its controller is dropped, so the helpers never
 * destroy what they open.
 */
package com.TeltaTo.LoneWolfBiblio.mk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the Magnakai screens: a fresh app with the sample databases, a character, taps and picks. */
final class MkPlay {
    private MkPlay() {}

    /**
     * Null until freshApp runs, and reassigned on every call because each test gets a new
     * application.
     */
    static Context ctx;

    /** A fresh app (no profile, nothing cached from an earlier test) with the sample Kai and Magnakai databases downloaded. */
    static void freshApp() throws Exception {
        // Runs before LoneWolf.init, so init builds its handles on this test's application.
        AppHost.dropPreferenceHandles(LoneWolf.class);
        AppHost.voidDatabases();
        ctx = RuntimeEnvironment.getApplication();
        AppHost.installSampleDatabase("LoneWolfDB.jet");
        AppHost.installSampleDatabase("LoneWolfMKDB.jet");
        LoneWolf.init(ctx);
        LoneWolf.acceptLicense();
        // As the app's download of the two files leaves it.
        LoneWolf.newDbDownloaded();
        LoneWolf.newMkDbDownloaded();
    }

    /** Runs statements with parameters on the installed Magnakai database (test rows of a test's own). */
    static void mkSql(String sql, Object... args) {
        // Opens the file at the path the app reads offline, so the rows land where the screens
        // look. Each call uses its own connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MkDataBase.getDbPathOffline(ctx), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
        // Called after closing, so the next screen reads the changed file rather than an instance
        // opened earlier. The object-fight test relies on this when it updates EnemyCs.
        MkDataBase.setVoidInstance();
    }

    /** A character in Kai book 5 with ten Kai disciplines, a sword, a backpack with a meal, a helmet and 20 Gold Crowns. */
    static void kaiBook5Character() {
        LoneWolf.newProfile("Tester");
        LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15");
        LoneWolfKai.setBaseCombatSkill(17);
        LoneWolfKai.setMaxEndurance(26);
        LoneWolfKai.setPlayingBook(5);
        LoneWolfKai.setMaxPlayedBook(5);
        LoneWolfKai.setIsDead(false);
        LoneWolfKai.setCurrentEndurance(26);
        LoneWolfKai.addWeapon(23);
        LoneWolfKai.addBpItem(65);
        LoneWolfKai.addBpItem(17);
        LoneWolfKai.addSpecialObject(27);
        LoneWolfKai.setGold(20);
        LoneWolfKai.reconciliate();
    }

    /** The same character after starting Magnakai book 6 with three Magnakai disciplines (Mending, Quiet Step, Keen Hunter). */
    static void mkBook6Character() {
        kaiBook5Character();
        LoneWolfKai.setDisciplines("1,2,3,4,5,6,7,8,9,15,102,103,104");
        LoneWolfKai.setPlayingBook(6);
        LoneWolfKai.setMaxPlayedBook(6);
        // Set after the disciplines and book change, so current endurance equals the Magnakai
        // maximum they give.
        LoneWolfMK.setCurrentEndurance(LoneWolfMK.getMkMaxEndurance());
        LoneWolfKai.reconciliate();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through its lifecycle to resumed and visible. The controller is
        // dropped, so the screen is never destroyed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T section(Class<T> screen, int number) {
        // LIVELLO_RAGGIUNTO carries the number of the section to open.
        return open(screen, new Intent(ctx, screen).putExtra("LIVELLO_RAGGIUNTO", number));
    }

    /** Opens the screen the given one started last, as the system would. */
    static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so a second call sees the next started
        // screen or fails the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void idle() {
        // Advances the main looper by 400 ms, so work posted with a delay up to that long also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the given button of the dialog shown last. */
    static void dialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles after the click, so work the button posts has run before the test looks again.
        idle();
    }

    static void ok() {
        dialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the given number on the random-number picker shown over the screen and keeps it. */
    static void pick(Activity screen, int number) {
        // AppHost::tap is passed in as the way to tap the picker's views.
        AppHost.pick(screen, number, AppHost::tap);
    }

    /** Ticks the discipline's box; the disciplines screens give its row and its box the discipline's id. */
    static void tick(Activity screen, int discipline) {
        // findViewById checks a view before its children, so it returns the row rather than the
        // box inside it that has the same id.
        ViewGroup row = screen.findViewById(discipline);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof CheckBox)
                ((CheckBox) row.getChildAt(i)).setChecked(true);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The weapon list of a hand (0 or 1) in a combat window. */
    static Spinner hand(Activity window, int which) {
        return (Spinner) ((ViewGroup) window.findViewById(R.id.fightCntWeapons)).getChildAt(which);
    }

    /** The button in the container whose text starts with the given text. */
    static View button(Activity screen, int container, String text) {
        ViewGroup group = screen.findViewById(container);
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView && ((TextView) group.getChildAt(i)).getText().toString().startsWith(text))
                return group.getChildAt(i);
        // Only direct children are searched, and the first match wins.
        throw new AssertionError("no button '" + text + "'");
    }
}
