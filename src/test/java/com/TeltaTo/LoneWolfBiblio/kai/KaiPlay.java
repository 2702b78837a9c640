/*
 * Shared setup and moves for the Kai tests. newPlayer rebuilds the static LoneWolf and LoneWolfKai
 * state over a newly installed sample database, and sql adds rows to that same database for a
 * single test. okDialog and pick answer the dialog and the number picker that screens put up, then
 * idle the main looper so the screen has reacted before the test checks it.
 */
package com.TeltaTo.LoneWolfBiblio.kai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.TeltaTo.LoneWolfBiblio.AppHost.idle;

/** Test helper: the Kai sample database on the device, a profile, and moves through the screens. */
final class KaiPlay {
    private KaiPlay() {}

    /**
     * Each test has a new application: the static profile handles and the database instance of the
     * previous one are dropped, the sample Kai database is installed, and a profile is made as
     * CreateNewProfile makes it (CS 15, EP 25, five disciplines, level -11).
     */
    static void newPlayer() throws Exception {
        // The old handles and database instance go first; only then is the database file installed
        // and LoneWolf initialised on it.
        AppHost.dropPreferenceHandles(LoneWolf.class);
        AppHost.voidDatabases();

        Context context = RuntimeEnvironment.getApplication();
        AppHost.installSampleDatabase("LoneWolfDB.jet");

        LoneWolf.init(context);
        LoneWolf.acceptLicense();
        LoneWolf.newDbDownloaded();
        LoneWolf.newProfile("Tester");
        LoneWolfKai.init(context);
        LoneWolfKai.setBaseCombatSkill(15);
        LoneWolfKai.setMaxEndurance(25);
        LoneWolfKai.setCurrentEndurance(25);
        LoneWolfKai.setDisciplines("1,2,3,4,5");
        LoneWolfKai.setPlayingLevel(-11);
        LoneWolfKai.setIsDead(false);
        LoneWolfKai.reconciliate();
    }

    /** Rows only a test needs, e.g. fights with special rules. */
    static void sql(String statement) {
        // Writes through the KaiDataBase instance the screens read; the rows last until the next
        // newPlayer voids the databases.
        SQLiteDatabase db = KaiDataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(statement);
    }

    static void okDialog() {
        // Only the AndroidX AlertDialog is handled here, so the top dialog must be one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In the number picker laid over the screen, takes the hidden button worth n and keeps it. */
    static void pick(Activity a, int n) {
        // Here the picker is clicked with performClick, and the looper is idled afterwards.
        AppHost.pick(a, n, View::performClick);
        idle();
    }
}
