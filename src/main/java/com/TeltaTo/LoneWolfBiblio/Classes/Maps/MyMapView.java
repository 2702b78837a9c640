/*
 * Map view with a white background that limits scrolling to the world and, when a box is set, to
 * that bounding box. setScrollableAreaLimit converts the box once into pixel coordinates at zoom
 * 22, shifted so the world centre is the origin. On every call, scrollTo scales those limits down
 * to the current zoom, clamps the requested position to them and then passes it on.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

public class MyMapView extends MapView {

	protected Rect mScrollableAreaLimit;
	/**
	 * Half the world's width in pixels at zoom 22. It is used both to recentre pixel coordinates
	 * and as the wrap bound.
	 */
	final int worldSize_2 = TileSystem.MapSize(22)/2;

	/* Constructors */
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
	}

	public MyMapView(Context context, int tileSizePixels) {
		super(context, tileSizePixels);
		setBackgroundColor(Color.WHITE);
	}

	public MyMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy,
			MapTileProviderArray tileProvider) {
		super(context, tileSizePixels, resourceProxy, tileProvider);
		setBackgroundColor(Color.WHITE);
	}


	@Override
	public void setScrollableAreaLimit(final BoundingBoxE6 pBB) {

		if (pBB == null) {
			mScrollableAreaLimit = null;
		} else {
			Point nw  = TileSystem.LatLongToPixelXY((double)pBB.getLatNorthE6()/1E6,
				(double)pBB.getLonWestE6()/1E6, 22, null);
			// LatLongToPixelXY counts from the top-left corner, so subtracting half the world
			// moves the origin to the centre, which is the frame scrollTo clamps in.
			nw.offset(-worldSize_2, -worldSize_2);
			Point se = TileSystem.LatLongToPixelXY((double)pBB.getLatSouthE6()/1E6,
				(double)pBB.getLonEastE6()/1E6, 22, null);
			se.offset(-worldSize_2, -worldSize_2);
			mScrollableAreaLimit = new Rect(nw.x, nw.y, se.x, se.y); // west, north, east, south
		}
	}

	@Override
	public void scrollTo(int x, int y) {

		// wrap the coordinates around the world size
		while (x < worldSize_2) x += worldSize_2*2;
		while (x > worldSize_2) x -= worldSize_2*2;

		while (y < -worldSize_2) y += worldSize_2*2;
		while (y > worldSize_2) y -= worldSize_2*2;
		y = (y < -worldSize_2) ? -worldSize_2 : y;
		y = (y <= worldSize_2) ? y : worldSize_2;

		if (mScrollableAreaLimit != null) {
			// Each zoom step halves pixel distances, so shifting by the gap to 22 rescales the
			// limits. At zoom 20 the shift is 2, which divides by 4, and the arithmetic shift
			// keeps negative north and west values negative.
			final int zoomdiff = 22 - getZoomLevel();
			final int minx = mScrollableAreaLimit.left >> zoomdiff;
			final int miny = mScrollableAreaLimit.top >> zoomdiff;
			final int maxx = mScrollableAreaLimit.right >> zoomdiff;
			final int maxy = mScrollableAreaLimit.bottom >> zoomdiff;
			// A position outside the box snaps to the nearest edge instead of being refused.
			x = (x < minx) ? minx : ((x > maxx) ? maxx : x);
			y = (y < miny) ? miny : ((y > maxy) ? maxy : y);
		}
		super.scrollTo(x, y);
	}

}
