/*
 * Serves map tiles to the osmdroid tile pipeline by passing each request to the current tile
 * source, which reads images from local zip archives. Requests run on the base class's worker
 * threads. Each one goes through a TileLoader, which builds the tile's relative path and asks the
 * source for a drawable. setTileSource can swap the source at any time, and the provider reports
 * that it uses no data connection.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Maps;

import android.graphics.drawable.Drawable;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Tile provider that loads map tiles from the local zip files through the tile source.
 */
public class MapTileZipfileProvider extends MapTileModuleProviderBase {

	private ITileSource mTileSource;
	private final long mMaximumCachedFileAge;
	
	public MapTileZipfileProvider(final ITileSource pTileSource, final long pMaximumCachedFileAge) {
		// Base-class sizing: 8 worker threads and a queue of up to 40 pending tile requests.
		super(8, 40);
		mTileSource = pTileSource;
		mMaximumCachedFileAge = pMaximumCachedFileAge;
	}
	
	@Override
	protected String getName() {
		return "Zipfile Cache Provider";
	}
	
	@Override
	protected String getThreadGroupName() {
		return "filesystem";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader();
	}
	
	@Override
	public int getMinimumZoomLevel() {
		// Without a source, the zoom limits fall back to 0 for the minimum and 22 for the maximum.
		return mTileSource != null ? mTileSource.getMinimumZoomLevel() : 0;
	}

	@Override
	public int getMaximumZoomLevel() {
		return mTileSource != null ? mTileSource.getMaximumZoomLevel() : 22;
	}

	@Override
	public void setTileSource(final ITileSource pTileSource) {
		mTileSource = pTileSource;
	}
	
	@Override
	public boolean getUsesDataConnection() {
		return false;
	}


	private class TileLoader extends MapTileModuleProviderBase.TileLoader {

		@Override
		public Drawable loadTile(final MapTileRequestState pState) throws CantContinueException {
			// A request that arrives before any source is set yields no tile instead of failing.
			if (mTileSource == null) {
				return null;
			}
			
			final MapTile tile = pState.getMapTile();
			Drawable drawable = null;
			
			// Ask the tile source to render the drawable from its zip files and return it
			try {
				drawable = mTileSource.getDrawable(mTileSource.getTileRelativeFilenameString(tile));
				
			} catch (BitmapTileSourceBase.LowMemoryException e) {
				// Low memory while decoding is logged and rethrown as the exception type loadTile
				// is declared to throw.
				Logger.exc(e);
				throw new CantContinueException(e);
			}
			
			return drawable;
		}	
	}
}
