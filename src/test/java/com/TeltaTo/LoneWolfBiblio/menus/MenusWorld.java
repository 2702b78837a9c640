/*
 * Helpers shared by the menu tests. fresh() rebuilds the application state before each test,
 * profile() stores a playable profile directly, and the other helpers open activities, act on the
 * latest dialog or menu, and read views. The dialog helpers always act on ShadowDialog's latest
 * dialog, so each must run right after the action that shows that dialog. Most actions end with
 * idle(), so work posted to the main looper runs before the next assertion.
 */
package com.TeltaTo.LoneWolfBiblio.menus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfCompanion;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.menus.ImportProfile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.TeltaTo.LoneWolfBiblio.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a new application with the sample Kai database, and moves through the screens. */
final class MenusWorld {
    private MenusWorld() {}

    /** Drops the static profile handles of the previous test's application and installs the Kai database. */
    static Context fresh() throws Exception {
        // The handles are dropped before LoneWolf.init, so init binds new ones to this test's
        // application.
        AppHost.dropPreferenceHandles(LoneWolf.class, LoneWolfCompanion.class);
        AppHost.voidDatabases();
        Context context = RuntimeEnvironment.getApplication();
        // The sample Kai database is installed after voidDatabases has cleared the previous ones
        // and before init runs.
        AppHost.installSampleDatabase("LoneWolfDB.jet");
        LoneWolf.init(context);
        // The license, database-download and Greystar flags are set here, before any screen opens.
        LoneWolf.acceptLicense();
        LoneWolf.newDbDownloaded();
        LoneWolf.shouldAskForGreystarInstallation(false);
        return context;
    }

    /** A profile as CreateNewProfile stores it, playing the given book. */
    static void profile(String name, int book) {
        // Five disciplines, the count that the creation test accepts, plus full endurance make a
        // complete character. reconciliate runs last, after every Kai value has been set.
        LoneWolf.newProfile(name);
        LoneWolfKai.init(RuntimeEnvironment.getApplication());
        LoneWolfKai.setBaseCombatSkill(15);
        LoneWolfKai.setMaxEndurance(25);
        LoneWolfKai.setCurrentEndurance(25);
        LoneWolfKai.setDisciplines("1,2,3,4,5");
        LoneWolfKai.setPlayingBook(book);
        LoneWolfKai.setMaxPlayedBook(book);
        LoneWolfKai.setPlayingLevel(-1);
        LoneWolfKai.reconciliate();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Opens the screen with an empty Intent through AppHost.
        return AppHost.open(screen, new Intent());
    }

    static AlertDialog dialog() {
        // Casts to the AppCompat AlertDialog, so a platform dialog here throws ClassCastException;
        // profileMenu reads its list dialog as android.app.AlertDialog instead.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // Runs the button's click listener, then idles so follow-up work, such as showing the next
        // dialog, is done before returning.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the latest dialog's text field and presses OK. */
    static void answer(String text) {
        // The field is looked up first by CreateNewProfile's id and then by the importers' id; if
        // neither is found, setText throws NullPointerException.
        EditText field = dialog().findViewById(0x1337); // CreateNewProfile's name field
        (field != null ? field : (EditText) dialog().findViewById(4919)).setText(text); // the importers' one
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** In the number picker laid over the screen, takes the hidden button worth n and keeps it. */
    static void pick(Activity a, int n) {
        // AppHost.pick locates the button worth n; performClick is the action applied to it.
        AppHost.pick(a, n, View::performClick);
        idle();
    }

    /** Runs the action-bar item with this title, as a tap on it does. */
    static void menu(Activity a, String title) {
        // Robolectric's shadow holds the options menu that the activity built; items are matched
        // by their exact title text.
        Menu m = shadowOf(a).getOptionsMenu();
        for (int i = 0; i < m.size(); i++)
            if (m.getItem(i).getTitle().toString().equals(title)) {
                MenuItem item = m.getItem(i);
                // invoke() returns false when the item has no handler of its own, and only then is
                // onOptionsItemSelected called, so one call never handles the item twice.
                if (!((MenuItemImpl) item).invoke())
                    a.onOptionsItemSelected(item);
                idle();
                return;
            }
        // A title with no matching item fails the test at once.
        throw new AssertionError("no menu item " + title);
    }

    static String text(Activity a, int id) {
        // Searches the whole window, starting from the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id exists under root.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs item n (0 activate, 1 delete, 2 export) of the context menu of profile row. */
    static void profileMenu(Activity profiles, int row, int n) {
        LinearLayout rows = profiles.findViewById(R.id.profilesContainer);
        // Tapping the row's options view shows a platform list dialog, and its item n is clicked
        // through the shadow.
        rows.getChildAt(row).findViewById(R.id.profOptions).performClick();
        idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(n);
        idle();
    }

    static File exported(String name) {
        // Exports are written to a LoneWolfSaga_ExportProfiles folder in public Downloads, as the
        // profile name plus .lws.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LoneWolfSaga_ExportProfiles"), name + ".lws");
    }

    /** Gives ImportProfile the picked file as the document picker would. */
    static ImportProfile importFile(Intent start, File file) {
        // ImportProfile starts the document picker as it opens. The test asserts that request,
        // then answers it with RESULT_OK and the file's URI, as the picker would.
        ImportProfile importer = AppHost.open(ImportProfile.class, start);
        ShadowActivity.IntentForResult picker = shadowOf(importer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return importer;
    }
}
