/*
 * Rebuilds the shared state for the Grand Master tests and supplies helpers that open activities,
 * let the main looper run, answer dialogs, pick random numbers and find views by text or id. setUp
 * has to run first, because every helper acts on the static LoneWolf and LoneWolfGM state it
 * rebuilds; inBook13 then moves that character forward. Screens are opened through start, which
 * always idles the looper, so delayed work has run before a test inspects the views.
 */
package com.TeltaTo.LoneWolfBiblio.gm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the Grand Master database in place and a character who finished Magnakai book 12. */
final class GmWorld {
    private GmWorld() {}

    /**
     * The order matters: handles and database instances go before the sample databases are copied
     * in, and LoneWolf is initialised, licensed and given a profile before LoneWolfGM is
     * initialised.
     */
    static void setUp() throws Exception {
        // The app keeps its preferences and databases in statics; a test starts from a new app.
        AppHost.dropPreferenceHandles(LoneWolf.class);
        AppHost.voidDatabases();
        AppHost.installSampleDatabase("LoneWolfGMKDB.jet");
        AppHost.installSampleDatabase("LoneWolfMKDB.jet");

        LoneWolf.init(RuntimeEnvironment.getApplication());
        LoneWolf.acceptLicense();
        LoneWolf.newGmkDbIsAvailable(false, 1, 0, 0);
        LoneWolf.newMkDbIsAvailable(false, 1, 0, 0);
        LoneWolf.newProfile("Hero");
        LoneWolfGM.init(RuntimeEnvironment.getApplication());
        LoneWolfGM.newCharacter();
        LoneWolfGM.setBaseCombatSkill(25);
        LoneWolfGM.setMaxEndurance(30);
        LoneWolfGM.setDisciplines("1,2,3,4,5,6,7,8,9,101,102,103,104,105,106,107,108,109,110");
        // Endurance is filled only after the maximum and the disciplines are set, and is read back
        // through getGmMaxEndurance rather than taken as 30.
        LoneWolfGM.setCurrentEndurance(LoneWolfGM.getGmMaxEndurance());
        // The weapon list is emptied first, so weapon 23 is the only weapon and the primary one.
        LoneWolfGM.loseAllWeapons();
        LoneWolfGM.addWeapon(23);
        LoneWolfGM.setPrimaryWeapon(23);
        LoneWolfGM.setPlayingBook(12);
        LoneWolfGM.setMaxPlayedBook(13);
        LoneWolfGM.setPlayingLevel(350);
        LoneWolfGM.saveInventoryForNextBook();
        LoneWolfGM.reconciliate();
    }

    /** Book 13 under way: four Grand Master disciplines, at the given section. */
    static void inBook13(int section) {
        LoneWolfGM.setPlayingBook(13);
        LoneWolfGM.addDiscipline("151");
        LoneWolfGM.addDiscipline("152");
        LoneWolfGM.addDiscipline("155");
        LoneWolfGM.addDiscipline("156");
        LoneWolfGM.setCurrentEndurance(LoneWolfGM.getGmMaxEndurance());
        LoneWolfGM.setPlayingLevel(section);
        // reconciliate runs last, after every change, both here and in setUp.
        LoneWolfGM.reconciliate();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; idle then runs posted and
        // delayed work due within 400 ms.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T section(Class<T> screen, int level) {
        return start(screen, new Intent().putExtra("LIVELLO_RAGGIUNTO", level));
    }

    /** The screen the activity started, checked to be of the given class, then opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails with the source screen's name if nothing was started, and checks the target class
        // before opening it with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Presses the button of the dialog on top. */
    static void answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The top dialog may be the AndroidX or the framework AlertDialog; any other type fails
        // the cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    static void ok() {
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the given number in the random number picker on screen and keeps it. */
    static void pick(Activity activity, int number) {
        AppHost.pick(activity, number, AppHost::tap);
    }

    /** The buttons under the given view, in layout order. */
    static List<Button> buttons(View root) {
        // Depth-first in child order: a Button is taken as it is, and only ViewGroups are searched
        // further.
        List<Button> found = new ArrayList<>();
        if (root instanceof Button)
            found.add((Button) root);
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    static Button button(Activity activity, String text) {
        // Returns the first button whose text equals the string exactly; finding none is an
        // AssertionError.
        for (Button b : buttons(activity.getWindow().getDecorView()))
            if (b.getText().toString().equals(text))
                return b;
        throw new AssertionError("no button " + text);
    }

    static TextView textView(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive containment, so the loop keeps only an exact
        // match and casts every hit to TextView.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(text))
                return (TextView) v;
        throw new AssertionError("no text " + text);
    }

    static <T extends View> T view(View root, Class<T> type, int id) {
        // Depth-first search that returns the first view of the type with that id, or null if
        // there is none.
        if (type.isInstance(root) && root.getId() == id)
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type, id);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
