package com.TeltaTo.LoneWolfBiblio.extras;

import android.content.Context;
import android.os.Looper;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a new profile in the given book, with the given served databases on the device. */
final class ExtrasWorld {
    private ExtrasWorld() {}

    static Context newPlayer(int book, String... servedDatabases) throws Exception {
        // each test has a new application: drop the static handles of the previous one
        for (String name : new String[]{"spMain", "spMainEdit", "ctx", "sp", "spEdit", "spForked", "spForkedEdit"}) {
            Field f = LoneWolf.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        KaiDataBase.setVoidInstance();
        MkDataBase.setVoidInstance();
        GmDataBase.setVoidInstance();
        ImagesDataBase.setVoidInstance();

        Context context = RuntimeEnvironment.getApplication();
        LoneWolf.init(context);
        for (String served : servedDatabases) {
            String path = served.equals("LoneWolfImagesDB.jet") ? ImagesDataBase.getDbPathOffline(context)
                    : served.equals("LoneWolfMKDB.jet") ? MkDataBase.getDbPathOffline(context)
                    : served.equals("LoneWolfGMKDB.jet") ? GmDataBase.getDbPathOffline(context)
                    : KaiDataBase.getDbPathOffline(context);
            new File(path).getParentFile().mkdirs();
            File built = StubServer.buildDatabase(served, Files.createTempDirectory("extras").toFile());
            Files.copy(built.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LoneWolf.acceptLicense();
        LoneWolf.setNotificationsStyle(LoneWolf.SELECTED_NOTIFICATION_STYLE_DIALOG);
        LoneWolf.newProfile("Tester");
        LoneWolfKai.init(context);
        LoneWolfKai.setPlayingBook(book);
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
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
