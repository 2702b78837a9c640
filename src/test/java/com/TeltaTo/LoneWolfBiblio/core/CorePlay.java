package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabHelper;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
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

/** Test helper: a new app with the sample databases and a Kai character, and moves through the screens. */
final class CorePlay {
    private CorePlay() {}

    private static File dbDir;

    /** Drops the static profile handles, database instances and test purchases, so the next test starts as a new app. */
    static void forgetApp() throws Exception {
        for (String name : new String[]{"spMain", "spMainEdit", "ctx", "sp", "spEdit", "spForked", "spForkedEdit"}) {
            Field f = LoneWolf.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        IabHelper.clearTestPurchases();
        KaiDataBase.setVoidInstance();
        MkDataBase.setVoidInstance();
        GmDataBase.setVoidInstance();
    }

    /** A new app with the sample databases installed and a character in book 1. */
    static Context newPlayer() throws Exception {
        forgetApp();
        Context context = RuntimeEnvironment.getApplication();
        if (dbDir == null) {
            dbDir = Files.createTempDirectory("coredbs").toFile();
            for (String name : new String[]{"LoneWolfDB.jet", "LoneWolfMKDB.jet", "LoneWolfGMKDB.jet"})
                StubServer.buildDatabase(name, dbDir);
        }
        install("LoneWolfDB.jet", KaiDataBase.getDbPathOffline(context));
        install("LoneWolfMKDB.jet", MkDataBase.getDbPathOffline(context));
        install("LoneWolfGMKDB.jet", GmDataBase.getDbPathOffline(context));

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

    private static void install(String name, String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.copy(new File(dbDir, name).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Runs a statement with parameters on the installed Kai database (rows of a test's own). */
    static void kaiSql(String sql, Object... args) {
        run(KaiDataBase.getDbPathOffline(RuntimeEnvironment.getApplication()), sql, args);
        KaiDataBase.setVoidInstance();
    }

    /** The same on the installed Magnakai database. */
    static void mkSql(String sql, Object... args) {
        run(MkDataBase.getDbPathOffline(RuntimeEnvironment.getApplication()), sql, args);
        MkDataBase.setVoidInstance();
    }

    private static void run(String path, String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** In the number picker laid over the screen, takes the hidden button worth n and keeps it. */
    static void pick(Activity a, int n) {
        ViewGroup grid = a.findViewById(R.id.rntNumbersContainer);
        for (int i = 0; i < grid.getChildCount(); i++)
            if ((int) grid.getChildAt(i).getTag(R.id.rntNumber) == n)
                grid.getChildAt(i).performClick();
        a.findViewById(R.id.rntResultCloser).performClick();
        idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T section(Class<T> screen, int level) {
        return open(screen, new Intent().putExtra("LIVELLO_RAGGIUNTO", level));
    }

    /** The screen the given one started last. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Selects a menu item as the action bar does. */
    static void menu(Activity a, int itemId) {
        shadowOf(a).clickMenuItem(itemId);
        idle();
    }

    /** True if the options menu (with its submenus) holds an item with this id. */
    static boolean hasMenuItem(Activity a, int itemId) {
        return shadowOf(a).getOptionsMenu().findItem(itemId) != null;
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
