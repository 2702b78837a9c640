/*
 * Shows an offline tile map for one gamebook, chosen by the FORCE_MAP_FOR_BOOK intent extra or, if
 * that is absent, by the book being played. onCreate first checks that a map zip exists under the
 * maps path, then builds a zip-backed osmdroid tile source, wraps it in a provider array and tiles
 * overlay, and adds the map view to the layout. The view is centred and clamped using the per-book
 * tables, and the stored waypoints are drawn on top as a red path. Picking a book from the options
 * menu restarts this activity with that book's number as the extra, and the sextant item opens
 * MapsOptions instead.
 */
package com.TeltaTo.LoneWolfBiblio.activities.maps;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.MapTileZipfileProvider;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.MyMapView;
import com.TeltaTo.LoneWolfBiblio.Classes.Maps.ZipfileTileSource;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.File;

import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapShowNew extends SimpleActionBarActivity {
    private static final String FORCE_MAP_FOR_BOOK = "FORCE_MAP_FOR_BOOK";
    /**
     * Menu item ids 305 through 324 stand for books 1 through 20 in order, and
     * onOptionsItemSelected turns each id back into its book number.
     */
    private static final int MAP_BOOK_01 =305;
    private static final int MAP_BOOK_02 =306;
    private static final int MAP_BOOK_03 =307;
    private static final int MAP_BOOK_04 =308;
    private static final int MAP_BOOK_05 =309;
    private static final int MAP_BOOK_06 =310;
    private static final int MAP_BOOK_07 =311;
    private static final int MAP_BOOK_08 =312;
    private static final int MAP_BOOK_09 =313;
    private static final int MAP_BOOK_10 =314;
    private static final int MAP_BOOK_11 =315;
    private static final int MAP_BOOK_12 =316;
    private static final int MAP_BOOK_13 =317;
    private static final int MAP_BOOK_14 =318;
    private static final int MAP_BOOK_15 =319;
    private static final int MAP_BOOK_16 =320;
    private static final int MAP_BOOK_17 =321;
    private static final int MAP_BOOK_18 =322;
    private static final int MAP_BOOK_19 =323;
    private static final int MAP_BOOK_20 =324;

    //qui mettiamo i limiti delle mappe (nord/est/sud/ovest)
    BoundingBoxE6[] limiti = {
            new BoundingBoxE6(55.254415, 13.986022, 53.868533, 10.759160),//1
            new BoundingBoxE6(55.254415, 13.986022, 53.868533, 10.759160),//2
            new BoundingBoxE6(55.927634, 14.519026, 54.600137, 11.527927),//3
            new BoundingBoxE6(54.374177, 13.438446, 53.279839, 10.977012),//4
            new BoundingBoxE6(53.854567, 15.524662, 52.593763, 12.729160),//5
            new BoundingBoxE6(53.846669, 11.320479, 52.797935, 8.939901),//6
            new BoundingBoxE6(52.878202, 15.725153, 51.391044, 12.491555),//7
            new BoundingBoxE6(53.890787, 9.847209, 52.735408, 7.283419),//8
            new BoundingBoxE6(53.145424, 12.703552, 52.263584, 10.736690),//9
            new BoundingBoxE6(54.315748, 8.352975, 53.394768, 6.280016),//10
            new BoundingBoxE6(55.692123, 15.719902, 50.374208, 4.348554),//11
            new BoundingBoxE6(55.307753, 12.141736, 53.522445, 8.284183),//12
            new BoundingBoxE6(52.750863, 11.652893, 51.834145, 9.706545),//13
            new BoundingBoxE6(55.228715, 12.049671, 53.639550, 8.526794),//14
            new BoundingBoxE6(54.090940, 6.614863, 53.166311, 4.635573),//15
            new BoundingBoxE6(54.502928, 11.594229, 53.441940, 9.251004),//16
            new BoundingBoxE6(55.271423, 6.875802, 54.224852, 4.620031),//17
            new BoundingBoxE6(54.618676, 13.559989, 51.816151, 7.677416),//18
            new BoundingBoxE6(54.764618, 13.190843, 53.758720, 10.860690),//19
            new BoundingBoxE6(61.833971, 17.220044, 57.016042, 4.999979),//20
    };

    /**
     * Start centre per book, indexed like limiti with book number minus one. Entry 17 also passes
     * a third value, the altitude, which does not change the position shown.
     */
    GeoPoint[] puntiCentrali ={
            new GeoPoint(54.561474, 12.372591),//1
            new GeoPoint(54.561474, 12.372591),//2
            new GeoPoint(55.263885, 13.023476),//3
            new GeoPoint(53.827008, 12.207729),//4
            new GeoPoint(53.224165, 14.126911),//5
            new GeoPoint(53.322302, 10.130190),//6
            new GeoPoint(52.134623, 14.108354),//7
            new GeoPoint(53.313097, 8.565314),//8
            new GeoPoint(52.704504, 11.720121),//9
            new GeoPoint(53.855258, 7.316495),//10
            new GeoPoint(53.033165, 10.034228),//11
            new GeoPoint(54.415099, 10.212959),//12
            new GeoPoint(52.292504, 10.679719),//13
            new GeoPoint(54.4341325, 10.288232 ),//14
            new GeoPoint(53.6286255, 5.625218),//15
            new GeoPoint(53.972434, 10.422616),//16
            new GeoPoint(54.748137, 5.747916, 5.0),//17
            new GeoPoint(53.217413, 10.618702),//18
            new GeoPoint(54.2616690, 12.0257665),//19
            new GeoPoint(59.425006, 11.110011),//20
    };

    PathOverlay drivingPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// These inherited fields are assigned before super.onCreate runs, so any use of them
    	// during that call already sees this layout, background and subtitle setting.
    	selectResLayout					= R.layout.p_mapshow;
    	selectResBackground				= R.drawable.menu_bg;
    	showBookInSubTtl 				= true;
        super.onCreate(savedInstanceState);


        // Only the existence of this zip decides whether a map or a text notice is shown. The tile
        // zips themselves are opened later by prepareZipFiles.
        File f = new File(ZipfileTileSource.getMapsPathOnSystem(getApplicationContext()) + File.separator + "lwmaps_lite_09.zip");
        if (f.exists()) {
            //estraiamo il numero, se presente, dall'extra
            String qMapNumTmp = "00" + this.getIntent().getIntExtra(FORCE_MAP_FOR_BOOK, LoneWolfKai.getPlayingBook());
            // Left-pads the book number to two digits by keeping the last two characters: book 7
            // gives "007" then "07", and book 12 gives "0012" then "12".
            qMapNumTmp = qMapNumTmp.substring(qMapNumTmp.length() - 2);
            String qSourceStrr = "map" + qMapNumTmp;

            // With the suffix, book 7 yields the source name "map071".
            qSourceStrr += "1";
            //instanziamo il TileSource
            ZipfileTileSource qParsedMaps = new ZipfileTileSource(qSourceStrr, null, ZipfileTileSource.getZoomLevel(getApplicationContext(), true), ZipfileTileSource.getZoomLevel(getApplicationContext(), false), 256, ".jpg");
            Logger.d("ZFTS min zoom: " + qParsedMaps.getMinimumZoomLevel() + ", max zoom: " + qParsedMaps.getMaximumZoomLevel());

            int prepareRes = qParsedMaps.prepareZipFiles(getApplicationContext());
            // A negative result is read as a failure, and each code from -1 to -5 picks a
            // different map-level name for the message. Any other negative value leaves the
            // message empty. After the dialog is shown, setup continues and the map is still
            // built.
            if (prepareRes < 0) {
                String msgError = "";
                if (prepareRes == -1) {
                    msgError = getResources().getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG).replace("$MAP_LEVEL$", "<b>" + getResources().getString(R.string.MAP_OPTIONS_LVL_00) + "</b>");
                } else if (prepareRes == -2) {
                    msgError = getResources().getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG).replace("$MAP_LEVEL$", "<b>" + getResources().getString(R.string.MAP_OPTIONS_LVL_01) + "</b>");
                } else if (prepareRes == -3) {
                    msgError = getResources().getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG).replace("$MAP_LEVEL$", "<b>" + getResources().getString(R.string.MAP_OPTIONS_LVL_02) + "</b>");
                } else if (prepareRes == -4) {
                    msgError = getResources().getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG).replace("$MAP_LEVEL$", "<b>" + getResources().getString(R.string.MAP_OPTIONS_LVL_03) + "</b>");
                } else if (prepareRes == -5) {
                    msgError = getResources().getString(R.string.MAP_ERROR_OPENING_ZIPFILE_MSG).replace("$MAP_LEVEL$", "<b>" + getResources().getString(R.string.MAP_OPTIONS_LVL_M1) + "</b>");
                }

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.MAP_ERROR_OPENING_ZIPFILE_TTL)
                        .setMessage(Html.fromHtml(msgError))
                        .setCancelable(true)
                        .setPositiveButton("OK", null)
                        .show();
            }

            // The single provider reads tiles from the prepared zip source. The array below
            // queries only this module.
            MapTileModuleProviderBase[] qMapProviders = new MapTileModuleProviderBase[1];
            qMapProviders[0] = new MapTileZipfileProvider(qParsedMaps, 0L);

            final MyMapView qTheNewMap = new MyMapView(this, 256);

            SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this);

            final MapTileProviderArray tileProviderArray = new MapTileProviderArray(qParsedMaps, simpleReceiver, qMapProviders);
            // The view's handler is registered so that it is notified when tile loads complete,
            // which lets the map redraw as tiles arrive.
            tileProviderArray.setTileRequestCompleteHandler(qTheNewMap.getTileRequestCompleteHandler());

            final TilesOverlay tilesOverlay = new TilesOverlay(tileProviderArray, this.getApplicationContext());
            // A transparent loading background means tiles not yet loaded show the activity
            // background instead of a placeholder grid.
            tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
            // The tiles overlay is added before the track overlay, so the track path is drawn over
            // the tiles.
            qTheNewMap.getOverlayManager().add(tilesOverlay);

            // Tiles come only from the local zip, so network fetching is turned off.
            qTheNewMap.setUseDataConnection(false);
            qTheNewMap.setMinZoomLevel(ZipfileTileSource.getZoomLevel(getApplicationContext(), true));
            qTheNewMap.setMaxZoomLevel(ZipfileTileSource.getZoomLevel(getApplicationContext(), false));
            qTheNewMap.setBuiltInZoomControls(true);
            qTheNewMap.setMultiTouchControls(true);
            // Zoom 9 is requested after the min/max limits are set, so it is applied within that
            // range.
            qTheNewMap.getController().setZoom(9);
            // The book number must be 1 to 20, because it minus one indexes the 20-entry tables;
            // book 1 uses index 0.
            qTheNewMap.getController().setCenter(puntiCentrali[this.getIntent().getIntExtra(FORCE_MAP_FOR_BOOK, LoneWolfKai.getPlayingBook()) - 1]);
            qTheNewMap.setScrollableAreaLimit(limiti[this.getIntent().getIntExtra(FORCE_MAP_FOR_BOOK, LoneWolfKai.getPlayingBook()) - 1]);
            RelativeLayout qMainLayout = findViewById(R.id.mainMapLay);
            qMainLayout.addView(qTheNewMap, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //fetch the waypoints array in the stats
            PathOverlay trackPath = new PathOverlay(0, this.getApplicationContext());
            Paint qOverlayPaint = new Paint();
            qOverlayPaint.setColor(Color.RED);
            qOverlayPaint.setStrokeWidth(5);
            qOverlayPaint.setStyle(Paint.Style.STROKE);
            trackPath.setPaint(qOverlayPaint);

            // Waypoints are stored as "lat,lon" pairs separated by ";". Empty pieces are skipped,
            // so a trailing ";" or an empty string adds no points.
            String[] tmpStr = LoneWolfKai.getWaypoints().split(";");
            for (int i = 0; i < tmpStr.length; i++) {
                if (!tmpStr[i].equalsIgnoreCase("")) {
                    String[] tmpStrSng = tmpStr[i].split(",");
                    // Degrees are scaled to integer millionths and truncated, as the E6 point API
                    // expects: "53.5,10.2" becomes 53500000, 10200000.
                    trackPath.addPoint((int) (1000000 * Double.parseDouble(tmpStrSng[0])), (int) (1000000 * Double.parseDouble(tmpStrSng[1])));
                }
            }

            qTheNewMap.getOverlayManager().add(trackPath);

            // Requests a redraw so that the overlays added after the view was attached are
            // painted.
            qTheNewMap.invalidate();

            // Book 11 still gets a map, with its wide box from limiti, but a notice dialog is
            // shown on top of it.
            if (this.getIntent().getIntExtra(FORCE_MAP_FOR_BOOK, LoneWolfKai.getPlayingBook()) == 11) {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.MAP_B11_NO_MAP_TTL)
                        .setMessage(R.string.MAP_B11_NO_MAP_MSG)
                        .setCancelable(true)
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else {
            // Without the zip, a centred text notice fills the same layout slot that the map would
            // use.
            LWTxtTextView qText = new LWTxtTextView(this);
            qText.setGravity(Gravity.CENTER);
            qText.setText(R.string.MAP_OPTIONS_NO_ZIPFILE_YET);
            qText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            RelativeLayout qMainLayout = findViewById(R.id.mainMapLay);
            qMainLayout.addView(qText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    //---OPTIONS Menu---
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu.add with only a title gives this item id Menu.NONE, so it never matches a book id
        // in onOptionsItemSelected.
        MenuItem qOpts = menu.add(R.string.MAP_OPTIONS_TITLE);
        qOpts.setIcon(R.drawable.lwab_icon_sextant);
        MenuItemCompat.setShowAsAction(qOpts, MenuItem.SHOW_AS_ACTION_ALWAYS);

        qOpts.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The options screen replaces this activity, and finishing here keeps the old map
                // off the back stack.
                MapShowNew.this.startActivity(new Intent(MapShowNew.this, MapsOptions.class));
                MapShowNew.this.finish();
                // Returning false does not consume the click, so onOptionsItemSelected still runs.
                // It finds no book id and starts nothing.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh intent for this same activity, which is used only if the selected item maps to a
        // book.
        Intent qNew = new Intent(this, MapShowNew.class);

        if (item.getItemId() == MAP_BOOK_01) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 1);
        }
        if (item.getItemId() == MAP_BOOK_02) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 2);
        }
        if (item.getItemId() == MAP_BOOK_03) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 3);
        }
        if (item.getItemId() == MAP_BOOK_04) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 4);
        }
        if (item.getItemId() == MAP_BOOK_05) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 5);
        }
        if (item.getItemId() == MAP_BOOK_06) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 6);
        }
        if (item.getItemId() == MAP_BOOK_07) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 7);
        }
        if (item.getItemId() == MAP_BOOK_08) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 8);
        }
        if (item.getItemId() == MAP_BOOK_09) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 9);
        }
        if (item.getItemId() == MAP_BOOK_10) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 10);
        }
        if (item.getItemId() == MAP_BOOK_11) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 11);
        }
        if (item.getItemId() == MAP_BOOK_12) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 12);
        }
        if (item.getItemId() == MAP_BOOK_13) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 13);
        }
        if (item.getItemId() == MAP_BOOK_14) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 14);
        }
        if (item.getItemId() == MAP_BOOK_15) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 15);
        }
        if (item.getItemId() == MAP_BOOK_16) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 16);
        }
        if (item.getItemId() == MAP_BOOK_17) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 17);
        }
        if (item.getItemId() == MAP_BOOK_18) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 18);
        }
        if (item.getItemId() == MAP_BOOK_19) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 19);
        }
        if (item.getItemId() == MAP_BOOK_20) {
            qNew.putExtra(FORCE_MAP_FOR_BOOK, 20);
        }
        // If no book id matched, the extra was never put, so the -1 default comes back and the
        // current map stays open. Otherwise the activity restarts on the chosen book and finishes
        // itself.
        if (qNew.getIntExtra(FORCE_MAP_FOR_BOOK, -1) != -1) {
            this.startActivity(qNew);
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
