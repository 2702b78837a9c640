/*
 * Supplies map tile images from up to five zip archives in the app's maps folder, plus static
 * helpers that locate that folder and report which zoom levels the installed archives cover.
 * prepareZipFiles must run before tiles are requested: it opens each archive that exists.
 * getDrawable then searches the opened archives in a fixed order for the entry named by
 * getTileRelativeFilenameString. Archives that are absent or fail to open stay null and are
 * skipped. The constructor's settings are copied into the class's own fields, which the overridden
 * getters return.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipFile;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.ExpirableBitmapDrawable;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

public class ZipfileTileSource extends BitmapTileSourceBase {

	/**
	 * getZoomLevel treats the archives ending in 08 through 12 as covering zoom levels 8 to 12.
	 */
	public static final String ZIPFILE_NAME_LVL00 = "lwmaps_lite_09.zip";
	public static final String ZIPFILE_NAME_LVL01 = "lwmaps_lite_10.zip";
	public static final String ZIPFILE_NAME_LVL02 = "lwmaps_lite_11.zip";
	public static final String ZIPFILE_NAME_LVL03 = "lwmaps_lite_12.zip";
	public static final String ZIPFILE_NAME_LVLM1 = "lwmaps_lite_08.zip";
	
	/**
	 * Each stays null until prepareZipFiles finds and opens the matching file.
	 */
	private ZipFile zf00 = null;
	private ZipFile zf01 = null;
	private ZipFile zf02 = null;
	private ZipFile zf03 = null;
	private ZipFile zfM1 = null;
	protected final Random random = new Random();
	/**
	 * When true, tile rows count from the bottom, and getTileRelativeFilenameString flips the y
	 * index.
	 */
	public boolean isSourceTMS = true;
	private static int globalOrdinal;
	/**
	 * Each instance takes the next value of the static counter, so ordinals follow creation order.
	 */
	private final int mOrdinal = globalOrdinal++;
	
	protected final String mName;
	private final int mMinimumZoomLevel;
	private final int mMaximumZoomLevel;
	protected final String mImageFilenameEnding;
	private final int mTileSizePixels;
	private final ResourceProxy.string mResourceId;

	public ZipfileTileSource(String name, ResourceProxy.string resourceId, int minZoom, int maxZoom, int tileSizePixels, String imageFilenameEnding) {
		super(name, resourceId, minZoom, maxZoom, tileSizePixels, imageFilenameEnding);

		mName = name;
		mMinimumZoomLevel = minZoom;
		mMaximumZoomLevel = maxZoom;
		mImageFilenameEnding = imageFilenameEnding;
		mTileSizePixels = tileSizePixels;
		mResourceId = resourceId;
	}
	
	/**
	 * Opens each present archive on its own, so one failure does not stop the others, and a
	 * missing file is not an error. Returns 0 when every present archive opens. Otherwise it
	 * returns the code of the last archive that failed, from -1 for the 09 archive to -5 for the
	 * 08 archive, so if -2 and -5 both occur, -5 is reported.
	 */
	public int prepareZipFiles(final Context context) {
		int errorCode = 0;
		try {
			if (new File(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL00).exists())
				zf00 = new ZipFile(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL00);
		} catch (IOException ioe) {
			Logger.exc(ioe);
			errorCode = -1;
		}
		try {
			if (new File(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL01).exists())
				zf01 = new ZipFile(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL01);
		} catch (IOException ioe) {
			Logger.exc(ioe);
			errorCode = -2;
		}
		try {
			if (new File(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL02).exists())
				zf02 = new ZipFile(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL02);
		} catch (IOException ioe) {
			Logger.exc(ioe);
			errorCode = -3;
		}
		try {
			if (new File(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL03).exists())
				zf03 = new ZipFile(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVL03);
		} catch (IOException ioe) {
			Logger.exc(ioe);
			errorCode = -4;
		}
		try {
			if (new File(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVLM1).exists())
				zfM1 = new ZipFile(ZipfileTileSource.getMapsPathOnSystem(context) + File.separator + ZIPFILE_NAME_LVLM1);
		} catch (IOException ioe) {
			Logger.exc(ioe);
			errorCode = -5;
		}
		return errorCode;
	}
	
	@Override
	public int ordinal(){
		return mOrdinal;
	}
	@Override
	public String name() {
		return mName;
	}

	@Override
	public String pathBase() {
		return mName;
	}

	@Override
	public String imageFilenameEnding() {
		return mImageFilenameEnding;
	}

	@Override
	public int getMinimumZoomLevel() {
		return mMinimumZoomLevel;
	}

	@Override
	public int getMaximumZoomLevel() {
		return mMaximumZoomLevel;
	}

	@Override
	public int getTileSizePixels() {
		return mTileSizePixels;
	}
	
	@Override
	public String localizedName(final ResourceProxy proxy) {
		return proxy.getString(mResourceId);
	}

	@Override
	public Drawable getDrawable(final String aFileName) {
		Bitmap bitmap = null;
		try {
			// Archives are searched in the order 00, 01, 02, 03, then M1. The first one holding
			// the entry supplies the tile, so a duplicate entry in a later archive is never read.
			if (zf00 != null && zf00.getEntry(aFileName) != null) {
				Logger.v("Tile " + aFileName + " was found inside ZipFile ZF00!");
				bitmap = BitmapFactory.decodeStream(zf00.getInputStream(zf00.getEntry(aFileName)));
				
			} else if (zf01 != null && zf01.getEntry(aFileName) != null) {
				Logger.v("Tile " + aFileName + " was found inside ZipFile ZF01!");
				bitmap = BitmapFactory.decodeStream(zf01.getInputStream(zf01.getEntry(aFileName)));
			} else if (zf02 != null && zf02.getEntry(aFileName) != null) {
				Logger.v("Tile " + aFileName + " was found inside ZipFile ZF02!");
				bitmap = BitmapFactory.decodeStream(zf02.getInputStream(zf02.getEntry(aFileName)));
			} else if (zf03 != null && zf03.getEntry(aFileName) != null) {
				Logger.v("Tile " + aFileName + " was found inside ZipFile ZF03!");
				bitmap = BitmapFactory.decodeStream(zf03.getInputStream(zf03.getEntry(aFileName)));
			} else if (zfM1 != null && zfM1.getEntry(aFileName) != null) {
				Logger.v("Tile " + aFileName + " was found inside ZipFile ZFM1!");
				bitmap = BitmapFactory.decodeStream(zfM1.getInputStream(zfM1.getEntry(aFileName)));
				
			} else {
				Logger.w("Cannot find " + aFileName + " inside any ZipFile!");
			}
		} catch (Exception ex) {
			// An exception while reading or decoding is only logged, which leaves bitmap null so
			// the placeholder below is returned.
			Logger.exc(ex);
		}
		if (bitmap != null) {
			return new ExpirableBitmapDrawable(bitmap);
		} else {
			// transparent placeholder tile
			final ColorDrawable drawable = new ColorDrawable(0x00FFFFFF);
			// The placeholder is sized 256 by 256 whatever tile size was configured, so this
			// overload never returns null.
			drawable.setBounds(0, 0, 256, 256);
			return drawable;
		}
	}
	
	@Override
	public String getTileRelativeFilenameString(final MapTile tile) {
		final StringBuilder sb = new StringBuilder();
		sb.append(pathBase());
		sb.append('/');
		sb.append(tile.getZoomLevel());
		sb.append('/');
		sb.append(tile.getX());
		sb.append('/');
		// TMS numbers rows from the south, so row y becomes 2^zoom - y - 1. At zoom 9, row 100
		// becomes 411, giving a path like name/9/x/411 followed by the filename ending.
		if (isSourceTMS)
			sb.append((int)(Math.pow(2, tile.getZoomLevel()) - tile.getY() - 1));
		else
			sb.append(tile.getY());
		sb.append(imageFilenameEnding());
		return sb.toString();
	}
	
	@Override
	public Drawable getDrawable(final InputStream aFileInputStream) throws LowMemoryException {
		Logger.e("This procedure (public Drawable getDrawable(final InputStream aFileInputStream)) SHOULD NOT be called");
		try {
			final Bitmap bitmap = BitmapFactory.decodeStream(aFileInputStream);
			return (bitmap != null) ? new ExpirableBitmapDrawable(bitmap) : null;
		} catch (final OutOfMemoryError e) {
			System.gc();
			throw new LowMemoryException(e);
		}
	}
	
	public static String getOldMapsPathOnSystem(final Context applicationContext) {
		// Builds a path of the form Android/data/<package>/files/maps under the external storage
		// root, without regard to the location setting that getMapsPathOnSystem reads.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + applicationContext.getPackageName() + "/files/maps").getAbsolutePath();
	}
	
	public static String getMapsPathOnSystem(final Context applicationContext) {
		// The stored location setting chooses between the app's internal files folder itself and a
		// maps subfolder of its external Downloads files folder.
		if (LoneWolf.getMapsFilesLocation() == LoneWolf.MAPS_FILES_LOCATION_INTERNAL)
			return (applicationContext.getFilesDir().getAbsolutePath());
		else
			return applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separatorChar + "maps";
	}
	
	/**
	 * Reports the zoom range the installed archives allow: true returns the lowest level and false
	 * the highest. Both start at -1 and stay there when the 09 archive is missing.
	 */
	public static int getZoomLevel(final Context applicationContext, final boolean onlyMissingMaps) {
		int defaultZoomLevel = -1;
		int maxZoomLevel = -1;
		
		if (new File(getMapsPathOnSystem(applicationContext) + File.separator + ZIPFILE_NAME_LVL00).exists()) {
			// The 08 archive lowers the default to 8 only when the 09 archive is also present.
			defaultZoomLevel = (new File(getMapsPathOnSystem(applicationContext) + File.separator + ZIPFILE_NAME_LVLM1).exists()) ? 8 : 9;
			// Each higher level needs every lower archive. With 09, 10 and 11 but no 12, the
			// maximum is 11. With 09 and 11 but no 10, it is 9.
			if (new File(getMapsPathOnSystem(applicationContext) + File.separator + ZIPFILE_NAME_LVL01).exists()) {
				if (new File(getMapsPathOnSystem(applicationContext) + File.separator + ZIPFILE_NAME_LVL02).exists()) {
					if (new File(getMapsPathOnSystem(applicationContext) + File.separator + ZIPFILE_NAME_LVL03).exists())
						maxZoomLevel = 12;
					else
						maxZoomLevel = 11;
						
				} else {
					maxZoomLevel = 10;
				}	
			} else {
				maxZoomLevel = 9;
			}
		}
		
		// For books 11 and 20 both levels drop by two, so a full set of archives yields 6 and 10.
		if (LoneWolfKai.getPlayingBook() == 11 || LoneWolfKai.getPlayingBook() == 20) {
			defaultZoomLevel -= 2;
			maxZoomLevel -= 2;
		}
		
		return onlyMissingMaps ? defaultZoomLevel : maxZoomLevel;
	}
}
