/*
 * Exercises the map features through real activities under Robolectric. MapsOptions downloads
 * level zip files from the StubServer, moves them from internal storage to the external downloads
 * folder, and deletes them. MapShowNew shows either a message or a MyMapView over
 * ZipfileTileSource tiles. ZipfileTileSource works out its zoom range from which level files exist
 * and reads tiles from them. Each test gets a new server and a new book 1 player from ExtrasWorld,
 * and background work is awaited with waitFor.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.MyMapView;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.ZipfileTileSource;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapShowNew;
import com.TeltaTo.LoneWolfBiblio.activities.maps.MapsOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import microsoft.mappoint.TileSystem;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.TeltaTo.LoneWolfBiblio.extras.ExtrasWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen and the map levels' options. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtrasZoomButtonsShadow.class)
public class ExtrasMapsTest {
    /**
     * Restarted for every test; a test that stops it early sets it to null so that stop() does not
     * stop it a second time.
     */
    private StubServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // Marks external storage as mounted so that the external downloads folder used as the SD
        // destination can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new profile in book 1 with LoneWolfDB.jet installed; the returned application context
        // gives the directories whose files the tests check.
        context = ExtrasWorld.newPlayer(1, "LoneWolfDB.jet");
    }

    @After
    public void stop() {
        // Null when a test has already stopped the server itself.
        if (server != null)
            server.stop();
    }

    @Test
    public void mapsOptionsDownloadsDeletesAndMovesALevel() throws Exception {
        MapsOptions options = Robolectric.buildActivity(MapsOptions.class).setup().get();
        File internal = new File(context.getFilesDir(), ZipfileTileSource.ZIPFILE_NAME_LVL00);
        // Level 01 cannot be downloaded until the base level 00 is present.
        assertFalse(options.findViewById(R.id.mapsMenuDowloadLvl01).isEnabled());

        download(options, R.id.mapsMenuDowloadLvl00, R.id.mapsMenuDeleteLvl00);
        // More than 1 KB proves that a real archive was written rather than an empty file.
        assertTrue(internal.length() > 1024);
        assertTrue(options.findViewById(R.id.mapsMenuDowloadLvl01).isEnabled());

        // DestBtn02 selects the SD destination, so the file must move: it appears under
        // downloads/maps, vanishes from internal storage, and the stored location switches to
        // MAPS_FILES_LOCATION_SD.
        options.findViewById(R.id.mapsMenuDestBtn02).performClick();
        File sd = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "maps/" + ZipfileTileSource.ZIPFILE_NAME_LVL00);
        waitFor(() -> sd.exists() && !internal.exists());
        assertEquals(LoneWolf.MAPS_FILES_LOCATION_SD, LoneWolf.getMapsFilesLocation());
        assertTrue(sd.length() > 1024);
        assertFalse(internal.exists());

        // Deleting acts on the file where it now lives, the SD copy, and enables the level's
        // download button again.
        options.findViewById(R.id.mapsMenuDeleteLvl00).performClick();
        waitFor(() -> options.findViewById(R.id.mapsMenuDowloadLvl00).isEnabled());
        assertFalse(sd.exists());
    }

    @Test
    public void theMapItemOpensMapShowNewWithTheWaypointsOverTheZipTilesOrTheMessageWithoutTheZip() throws Exception {
        NormalNumberedSection page = Robolectric.buildActivity(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 1)).setup().get();
        page.onOptionsItemSelected(new RoboMenuItem(SimplePage.SWITCH_MAP_ID));
        Intent mapItem = shadowOf(page).getNextStartedActivity();
        assertEquals(MapShowNew.class.getName(), mapItem.getComponent().getClassName());
        // Book 3 is set before either MapShowNew is built from the recorded intent, which is
        // reused for both builds.
        LoneWolfKai.setPlayingBook(3);

        MapShowNew noMap = Robolectric.buildActivity(MapShowNew.class, mapItem).setup().get();
        // With no level file, the layout's first child is a TextView holding the no-zipfile
        // message instead of a map.
        View message = ((RelativeLayout) noMap.findViewById(R.id.mainMapLay)).getChildAt(0);
        assertEquals(context.getString(R.string.MAP_OPTIONS_NO_ZIPFILE_YET), ((TextView) message).getText().toString());

        // Once level 00 is downloaded and two waypoints are added, a second MapShowNew puts a
        // MyMapView first in the same layout.
        download(Robolectric.buildActivity(MapsOptions.class).setup().get(), R.id.mapsMenuDowloadLvl00, R.id.mapsMenuDeleteLvl00);
        LoneWolfKai.addWayPoint(55.26, 13.02);
        LoneWolfKai.addWayPoint(55.30, 13.10);
        MapShowNew map = Robolectric.buildActivity(MapShowNew.class, mapItem).setup().get();

        MyMapView view = (MyMapView) ((RelativeLayout) map.findViewById(R.id.mainMapLay)).getChildAt(0);
        assertEquals(9, view.getZoomLevel());
        // Starting at -1 makes a missing PathOverlay fail differently from an empty path of 0
        // points; if several paths exist, the last one counts.
        int points = -1;
        for (Overlay overlay : view.getOverlays())
            if (overlay instanceof PathOverlay)
                points = ((PathOverlay) overlay).getNumberOfPoints();
        assertEquals(2, points);
    }

    @Test
    public void everyMapNeedsTheBaseLevelAndTheZoomRangeGrowsOnlyThroughConsecutiveLevels() throws Exception {
        // Passing true yields the lowest usable zoom and false the highest; both are -1 while the
        // level 00 file is absent, and the empty files made by level() are enough to count.
        assertEquals(-1, ZipfileTileSource.getZoomLevel(context, true));
        level(ZipfileTileSource.ZIPFILE_NAME_LVL01);
        // Level 01 alone still gives -1, because nothing counts without level 00.
        assertEquals(-1, ZipfileTileSource.getZoomLevel(context, false));
        level(ZipfileTileSource.ZIPFILE_NAME_LVL00);
        level(ZipfileTileSource.ZIPFILE_NAME_LVL03);
        // With 00, 01 and 03 present the range is 9 to 10: 00 gives 9 and 01 extends it to 10,
        // while 03 is not reached because 02 is missing.
        assertEquals(9, ZipfileTileSource.getZoomLevel(context, true));
        assertEquals(10, ZipfileTileSource.getZoomLevel(context, false));
        level(ZipfileTileSource.ZIPFILE_NAME_LVL02);
        level(ZipfileTileSource.ZIPFILE_NAME_LVLM1);
        // Adding 02 links 03 in, so the top becomes 12 (9 for 00, then 01, 02 and 03), and LVLM1
        // lowers the bottom by one to 8.
        assertEquals(8, ZipfileTileSource.getZoomLevel(context, true));
        assertEquals(12, ZipfileTileSource.getZoomLevel(context, false));
        // For book 11 the same files give 6 to 10, with both ends two below the book 1 values.
        LoneWolfKai.setPlayingBook(11);
        assertEquals(6, ZipfileTileSource.getZoomLevel(context, true));
        assertEquals(10, ZipfileTileSource.getZoomLevel(context, false));
    }

    @Test
    public void tilesAreReadFromTheZipUnderTheBookSourceWithTheRowCountedFromTheSouth() throws Exception {
        ZipfileTileSource source = new ZipfileTileSource("map031", null, 9, 9, 256, ".jpg");
        // Rows are counted from the south: zoom 9 has 512 rows, so row 164 becomes 511 - 164 =
        // 347, while column 275 and the source name map031 stay as given.
        assertEquals("map031/9/275/347.jpg", source.getTileRelativeFilenameString(new MapTile(9, 275, 164)));

        download(Robolectric.buildActivity(MapsOptions.class).setup().get(), R.id.mapsMenuDowloadLvl00, R.id.mapsMenuDeleteLvl00);
        // With the base level downloaded, prepareZipFiles returns 0.
        assertEquals(0, source.prepareZipFiles(context));
        // Converts the point to pixel coordinates at zoom 9 and then to its tile, so the lookup
        // hits a tile that the downloaded level 00 zip holds.
        Point pixel = TileSystem.LatLongToPixelXY(55.263885, 13.023476, 9, null);
        Point centre = TileSystem.PixelXYToTileXY(pixel.x, pixel.y, null);
        Drawable tile = source.getDrawable(source.getTileRelativeFilenameString(new MapTile(9, centre.x, centre.y)));
        assertTrue(tile instanceof BitmapDrawable);
        // Without the southward count the unflipped row is requested, and getDrawable then yields
        // a ColorDrawable instead of a decoded bitmap.
        source.isSourceTMS = false;
        assertTrue(source.getDrawable(source.getTileRelativeFilenameString(new MapTile(9, centre.x, centre.y))) instanceof ColorDrawable);
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndOffersTheReportAndABrokenZipNamesItsLevel() throws Exception {
        // Stopping the server makes the download fail; nulling the field keeps stop() from running
        // a second time.
        server.stop();
        server = null;
        MapsOptions options = Robolectric.buildActivity(MapsOptions.class).setup().get();
        options.findViewById(R.id.mapsMenuDowloadLvl00).performClick();
        String failed = context.getString(R.string.MAP_OPTIONS_ZIPFILE_DOWNLOADED_KO);
        waitFor(() -> shownTexts().contains(failed));
        // Both the failure message and the report dialog's title must be shown, with no partial
        // file left behind and the download button enabled again.
        assertTrue(shownTexts().contains(context.getString(R.string.OPTIONS_MENU_DB_DOWNLOADED_KO_TTL)));
        assertFalse(new File(context.getFilesDir(), ZipfileTileSource.ZIPFILE_NAME_LVL00).exists());
        assertTrue(options.findViewById(R.id.mapsMenuDowloadLvl00).isEnabled());

        // 2048 bytes that form no zip archive: the file exists but cannot be opened, so MapShowNew
        // shows the opening error with $MAP_LEVEL$ replaced by the level 00 name.
        Files.write(new File(context.getFilesDir(), ZipfileTileSource.ZIPFILE_NAME_LVL00).toPath(), new byte[2048]);
        Robolectric.buildActivity(MapShowNew.class).setup();
        assertTrue(shownTexts().contains(context.getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG)
                .replace("$MAP_LEVEL$", context.getString(R.string.MAP_OPTIONS_LVL_00))));
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only those still showing are read; their
     * texts are merged into one list.
     */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                texts.addAll(AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        return texts;
    }

    /**
     * Creates an empty level file; createNewFile returns false for an existing file, so adding the
     * same level twice fails the test.
     */
    private void level(String zip) throws Exception {
        assertTrue(new File(context.getFilesDir(), zip).createNewFile());
    }

    /** Clicks a level's download button and waits until the level can be deleted. */
    private static void download(MapsOptions options, int downloadButton, int deleteButton) throws Exception {
        options.findViewById(downloadButton).performClick();
        waitFor(() -> options.findViewById(deleteButton).isEnabled());
    }
}
