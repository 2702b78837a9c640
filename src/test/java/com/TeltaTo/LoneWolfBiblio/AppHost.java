/*
 * Test support that boots the app and drives its screens under Robolectric. launch builds the
 * launcher screen from the package's launch intent, advances the main looper's clock, and then
 * builds whatever screen that first one started; open and next do the same for any screen. Some
 * state outlives one test's application: preference handles held in statics and open database
 * instances. dropPreferenceHandles and voidDatabases clear that state, while built sample
 * databases are cached in a static map and copied for each test. The finders walk the view tree
 * depth first, and the click helpers idle the looper afterwards so posted work has run before a
 * test checks the screen.
 */
package com.TeltaTo.LoneWolfBiblio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does: the manifest's launcher screen, then the screen it opens.
 * Also what the test helpers of every package share: a new app for each test, the sample databases,
 * and finding, clicking and picking on the screens.
 */
public final class AppHost {
    private AppHost() {}

    /** The sample databases built so far, by served name; each is built once and copied for each test. */
    private static final Map<String, File> sampleDatabases = new HashMap<>();

    /**
     * setup() takes each screen through create, start and resume; the second screen is built from
     * the very intent the first one sent, so its extras arrive as the app set them.
     */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the paused main looper by four seconds, running every task posted with a delay
        // up to then, such as a timer by which the launcher screen starts the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The launcher screen must have started another within those four seconds: with none,
        // getNextStartedActivity returns null and the component lookup below throws a
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Opens the screen and runs what its start posted. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idle() runs only tasks due now; anything posted with a delay still waits, as tap shows.
        idle();
        return activity;
    }

    /** Opens the screen the given one started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Each call consumes one recorded start; with none left this returns null and the
        // component lookup fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Runs every task the main looper has due at its current time, without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, in depth-first order, the text of every shown TextView with non-empty text,
     * buttons included since they are TextViews; isShown also requires every ancestor to be
     * visible, so text in hidden layouts is left out.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * The dialog Robolectric last recorded as shown, or null if none was; it may already be
     * dismissed, which is why callers check isShowing.
     */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each test has a new application, but the app keeps its preference handles in statics, which
     * outlive the application of an earlier test: drops those of each given class.
     */
    public static void dropPreferenceHandles(Class<?>... owners) throws ReflectiveOperationException {
        // Every given class must declare all seven names, or getDeclaredField throws
        // NoSuchFieldException; setting with a null target requires the fields to be static.
        for (Class<?> owner : owners)
            for (String name : new String[]{"spMain", "spMainEdit", "ctx", "sp", "spEdit", "spForked", "spForkedEdit"}) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
    }

    /** Closes and drops the database instances an earlier test's application left in statics. */
    public static void voidDatabases() {
        KaiDataBase.setVoidInstance();
        MkDataBase.setVoidInstance();
        GmDataBase.setVoidInstance();
        ImagesDataBase.setVoidInstance();
    }

    /** The served database (e.g. LoneWolfDB.jet) built by StubServer from its SQL files. */
    public static File sampleDatabase(String served) throws Exception {
        // Built at most once per served name for the whole test run, each in its own temporary
        // directory; later calls return the same file, which callers copy rather than open, so a
        // test's writes never reach the cached build.
        File built = sampleDatabases.get(served);
        if (built == null) {
            built = StubServer.buildDatabase(served, Files.createTempDirectory("sampledbs").toFile());
            sampleDatabases.put(served, built);
        }
        return built;
    }

    /** Puts the served sample database at the given path, as the app's download leaves it. */
    public static void installSampleDatabase(String served, String path) throws Exception {
        // Creates missing parent directories first, since Files.copy does not; REPLACE_EXISTING
        // lets a file left at that path by an earlier test be overwritten.
        new File(path).getParentFile().mkdirs();
        Files.copy(sampleDatabase(served).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Puts the served sample database where the app's database class looks for it (for the images
     * database, LoneWolf must be initialised: its place is a setting).
     */
    public static void installSampleDatabase(String served) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Any name other than the three matched here goes to the Kai database's path, so
        // LoneWolfDB.jet and a mistyped name both land there.
        installSampleDatabase(served, served.equals("LoneWolfImagesDB.jet") ? ImagesDataBase.getDbPathOffline(context)
                : served.equals("LoneWolfMKDB.jet") ? MkDataBase.getDbPathOffline(context)
                : served.equals("LoneWolfGMKDB.jet") ? GmDataBase.getDbPathOffline(context)
                : KaiDataBase.getDbPathOffline(context));
    }

    /** The first view under root showing this text. */
    public static View withText(View root, String text) {
        // Compares after trimming and needs the whole text to match, so a view reading " Back "
        // matches "Back" but "Back to menu" does not; the first hit in depth-first order is
        // returned, or null.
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

    public static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view with this id and runs what the click posted. */
    public static void click(Activity a, int id) {
        // A null from findViewById ends in a NullPointerException, so the view must be in the
        // screen's current layout; idling runs only what is due now, not delayed work.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view, e.g. a ClickableTextView, which runs its action 350 ms later. */
    public static void tap(View v) {
        v.performClick();
        // Advances the clock by 400 ms, 50 more than the delayed action needs, so it has run when
        // tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * In the random-number picker laid over the screen, clicks the hidden button worth number, then
     * the closer that keeps it, each with the given click (which lets the looper run as its tests need).
     */
    public static void pick(Activity screen, int number, Consumer<View> click) {
        // The grid's buttons carry their value as a tag under R.id.rntNumber; the cast unboxes it,
        // so a child without that tag would throw.
        ViewGroup grid = screen.findViewById(R.id.rntNumbersContainer);
        for (int i = 0; i < grid.getChildCount(); i++)
            if ((int) grid.getChildAt(i).getTag(R.id.rntNumber) == number) {
                click.accept(grid.getChildAt(i));
                break;
            }
        click.accept(screen.findViewById(R.id.rntResultCloser));
    }
}
