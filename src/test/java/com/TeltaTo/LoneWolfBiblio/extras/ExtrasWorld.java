/*
 * Shared setup for the extras tests. newPlayer clears the static state left by the previous test's
 * application, builds a fresh profile with fixed statistics and returns the application context.
 * waitFor lets background work finish by running the main looper in a polling loop.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.content.Context;
import android.os.Looper;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a new profile in the given book, with the given served databases on the device. */
final class ExtrasWorld {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ExtrasWorld() {}

    static Context newPlayer(int book, String... servedDatabases) throws Exception {
        // each test has a new application: drop the static handles of the previous one
        AppHost.dropPreferenceHandles(LoneWolf.class);
        AppHost.voidDatabases();

        Context context = RuntimeEnvironment.getApplication();
        // LoneWolf.init runs before the databases are installed and the profile is made, and
        // LoneWolfKai.init runs before any Kai statistic is set.
        LoneWolf.init(context);
        for (String served : servedDatabases)
            AppHost.installSampleDatabase(served);
        LoneWolf.acceptLicense();
        // Dialog notifications make messages show up as dialogs, which the tests read through
        // ShadowDialog and AppHost.
        LoneWolf.setNotificationsStyle(LoneWolf.SELECTED_NOTIFICATION_STYLE_DIALOG);
        LoneWolf.newProfile("Tester");
        LoneWolfKai.init(context);
        LoneWolfKai.setPlayingBook(book);
        // Combat skill 15, endurance 25 of 25, level 1 and alive; reconciliate() comes last, after
        // every value is set.
        LoneWolfKai.setBaseCombatSkill(15);
        LoneWolfKai.setMaxEndurance(25);
        LoneWolfKai.setCurrentEndurance(25);
        LoneWolfKai.setPlayingLevel(1);
        LoneWolfKai.setIsDead(false);
        LoneWolfKai.reconciliate();
        return context;
    }

    /** Runs the main looper until the background work has done what the condition asks. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 30 seconds; each turn runs the tasks queued on the main looper, then sleeps
        // 20 ms so that other threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a result reached right at the deadline still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
