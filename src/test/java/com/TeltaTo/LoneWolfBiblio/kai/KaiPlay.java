package com.TeltaTo.LoneWolfBiblio.kai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the Kai sample database on the device, a profile, and moves through the screens. */
final class KaiPlay {
    private KaiPlay() {}

    /**
     * Each test has a new application: the static profile handles and the database instance of the
     * previous one are dropped, the sample Kai database is installed, and a profile is made as
     * CreateNewProfile makes it (CS 15, EP 25, five disciplines, level -11).
     */
    static void newPlayer() throws Exception {
        for (String name : new String[]{"spMain", "spMainEdit", "ctx", "sp", "spEdit", "spForked", "spForkedEdit"}) {
            Field f = LoneWolf.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        KaiDataBase.setVoidInstance();
        MkDataBase.setVoidInstance();
        ImagesDataBase.setVoidInstance();

        Context context = RuntimeEnvironment.getApplication();
        File db = new File(KaiDataBase.getDbPathOffline(context));
        db.getParentFile().mkdirs();
        File built = StubServer.buildDatabase("LoneWolfDB.jet", Files.createTempDirectory("kai").toFile());
        Files.copy(built.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);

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
        SQLiteDatabase db = KaiDataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(statement);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen the given one started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks a ClickableTextView, which runs its action 350 ms later. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void okDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In the number picker laid over the screen, takes the hidden button worth n and keeps it. */
    static void pick(Activity a, int n) {
        ViewGroup grid = a.findViewById(R.id.rntNumbersContainer);
        for (int i = 0; i < grid.getChildCount(); i++)
            if ((int) grid.getChildAt(i).getTag(R.id.rntNumber) == n) {
                grid.getChildAt(i).performClick();
                break;
            }
        click(a, R.id.rntResultCloser);
    }

    /** The first view under root showing this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }
}
