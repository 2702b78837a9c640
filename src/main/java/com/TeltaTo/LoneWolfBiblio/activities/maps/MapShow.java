/*
 * Shows an offline map of the current book's region, with the player's route drawn on it. onCreate
 * checks the MBTiles database, then builds a tile provider that reads only from that book's
 * MBTiles file and places it in a MyMapView. It centres the view and limits scrolling using the
 * per-book arrays, indexed by playing book minus one. It then draws the stored waypoints as a red
 * line. For book 11 it shows a warning that the map does not cover that book. The home button
 * closes the screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.maps;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMBDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;

import java.io.File;
import java.net.URI;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class MapShow extends ActionBarActivity {
	
	/**
	 * Holds one scroll limit per book, given as north, east, south and west in degrees; the entry
	 * is passed to MyMapView.setScrollableAreaLimit.
	 */
	BoundingBoxE6[] limiti = {new BoundingBoxE6(55.3523,14.27829,53.61992,10.76266),
							  new BoundingBoxE6(55.3523,14.27829,53.61992,10.76266),
							  new BoundingBoxE6(56.21849,14.27829,54.48611,10.76266),
							  new BoundingBoxE6(54.41254,13.59558,53.20439,10.88745),
							  new BoundingBoxE6(53.8296,15.68848,52.49282,12.6535),
							  new BoundingBoxE6(53.88527,11.38895,52.74731,8.86536),
							  new BoundingBoxE6(52.85271,15.94242,51.25864,12.52567),
							  new BoundingBoxE6(54.14313, 10.59357,52.46605,7.06146),
							  new BoundingBoxE6(53.16524,12.8818,52.1918,10.68342),
							  new BoundingBoxE6(54.31621,8.47971,53.32727,6.24399),
							  new BoundingBoxE6(55.80293,16.31187,50.05197,4.29283),
							  new BoundingBoxE6(55.38476,12.43769,53.38598,8.16401)};
	
	/**
	 * Holds the starting centre for each book, indexed the same way; together the two arrays cover
	 * book numbers 1 to 12.
	 */
	GeoPoint[] puntiCentrali = 	{new GeoPoint(54.48611,12.53564),
								 new GeoPoint(54.48611,12.53564),
								 new GeoPoint(55.3433,12.53564),
								 new GeoPoint(53.80846,12.24151),
								 new GeoPoint(53.16121,14.17099),
								 new GeoPoint(53.31629,10.12716),
								 new GeoPoint(52.05568,14.23405),
								 new GeoPoint(53.30459,8.82751),
								 new GeoPoint(52.67852,11.78261),
								 new GeoPoint(53.82174,7.36185),
								 new GeoPoint(53.30638,10.33531),
								 new GeoPoint(54.38537,10.30085)};
	
	
	private MyMapView mappa;
	MapTileProviderArray mProvider;
	ResourceProxy mResourceProxy;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.p_mapshow);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The subtitle indexes books_names with the raw book number, while the arrays below use
		// the book number minus one.
		this.getSupportActionBar().setSubtitle(getResources().getStringArray(R.array.books_names)[LoneWolf.getPlayingBook()]);
		
		MyMBDataBase mioMBDB = new MyMBDataBase(this.getApplicationContext(),"",null,1);
		
		// The database check runs before the MBTiles file is opened below; the helper is closed at
		// once, and after that only the file path is used.
		mioMBDB.checkDB();
		mioMBDB.close();

		// Tiles are 256-pixel JPEGs served at zoom 9 only, since the minimum and maximum are both
		// 9; book 11 switches the source to zoom 7 only.
		XYTileSource mbTilesRender = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 9,9, 256, ".jpg", "");
		
		if(LoneWolfMK.getPlayingBook() == 11){
			mbTilesRender = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 7,7, 256, ".jpg", "");
		}
		
		mResourceProxy = new DefaultResourceProxyImpl(this.getApplicationContext());
		SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this);
		// Builds the absolute path of the current book's MBTiles database in the app's databases
		// directory, choosing the name from DB_NAME_BEFORE by book number minus one.
		File f = new File(URI.create("file:///data/data/" + this.getPackageName() + "/databases/" + MyMBDataBase.DB_NAME_BEFORE[LoneWolf.getPlayingBook()-1]).normalize());
		IArchiveFile[] files = { MBTilesFileArchive.getDatabaseFileArchive(f) };
		MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(simpleReceiver, mbTilesRender, files);
		// The array provider gets a single archive module, so tiles come only from that local
		// file.
		mProvider = new MapTileProviderArray(mbTilesRender, null, new MapTileModuleProviderBase[] { moduleProvider });
		// The 256 tile size matches the tile source above.
		mappa = new MyMapView(this, 256, mResourceProxy, mProvider);


		RelativeLayout theLay = (RelativeLayout)findViewById(R.id.mainMapLay);
		RelativeLayout.LayoutParams parametriLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		 
		theLay.addView(mappa, parametriLay);
		
		// Built-in zoom controls and multi-touch are both off, so the zoom changes only when the
		// code sets it.
		mappa.setBuiltInZoomControls(false);
		mappa.setMultiTouchControls(false);
		
		this.mappa.getController().setZoom(9);
		this.mappa.getController().setCenter(puntiCentrali[LoneWolf.getPlayingBook()-1]);
		
		// Set after centring; from here on every scrollTo call is clamped to this book's box.
		mappa.setScrollableAreaLimit(limiti[LoneWolf.getPlayingBook()-1]);
		
		// The colour passed here is replaced by the paint set below.
		PathOverlay percorsoLinea = new PathOverlay(0, getApplicationContext());
		
		Paint coloreLinee = new Paint(); 
		// Opaque red in ARGB, drawn as a 5-pixel outline with no fill.
		coloreLinee.setColor(0xFFFF0000);
		coloreLinee.setStrokeWidth(5);
		coloreLinee.setStyle(Paint.Style.STROKE);
		percorsoLinea.setPaint(coloreLinee);
  		
		// Waypoints are stored as "lat,lon;lat,lon;..."
		for(String coordinata : LoneWolf.getWaypoints().split(";")){
			// Skips empty pieces; for example, an empty waypoint string splits into one empty
			// piece, which adds no point.
			if(!coordinata.equalsIgnoreCase("")){
				String[] coords = coordinata.split(",");
				// Degrees become micro-degrees, so "54.5,12.25" gives 54500000 and 12250000; the
				// int cast drops anything past the sixth decimal.
				percorsoLinea.addPoint((int)(Double.parseDouble(coords[0]) * 1E6),
									   (int)(Double.parseDouble(coords[1]) * 1E6));
    				
			}
		}

		// The overlay is added once all points are in, and invalidate forces a redraw with the
		// route.
		mappa.getOverlayManager().add(percorsoLinea);
		mappa.invalidate();
		
		if(LoneWolfMK.getPlayingBook() == 11){
			new AlertDialog.Builder(this)
	        .setIcon(R.drawable.icon)
	        .setTitle("No Map Available")
	        .setMessage("No map of the Daziarn is available: this is a map of the Northern Magnamund... It will not be possible to track your progresses through this book!")
	        .setCancelable(true)
	        .setPositiveButton("OK", null)
	        .show();
		}
	}
	
	   @Override
	    public boolean onOptionsItemSelected(MenuItem mi) {
	        // The action-bar home button, enabled in onCreate, closes the map.
	        if (mi.getItemId() == android.R.id.home){
	        	finish();
	        	return true;
	        }
	        else {
	            super.onOptionsItemSelected(mi);
	            return super.onOptionsItemSelected(mi);
	        }
	    }
	   
	    @Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    }
}
