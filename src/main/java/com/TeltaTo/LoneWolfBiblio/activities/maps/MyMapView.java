/*
 * Provides a MapView with a white background that keeps scrolling inside a rectangle.
 * setScrollableAreaLimit converts a latitude/longitude box into pixel coordinates at zoom 22,
 * measured from the world's centre and not its top-left corner. scrollTo scales that rectangle
 * down to the current zoom and clamps each requested position into it before passing the position
 * to MapView.
 */
package com.TeltaTo.LoneWolfBiblio.activities.maps;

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

	/**
	 * Stores the limit in zoom-22 pixels with a centre origin; null means scrolling is not
	 * clamped.
	 */
	protected Rect mScrollableAreaLimit;
	
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.WHITE);
	}
	
	public MyMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderArray tileProvider) {
		super(context, tileSizePixels, resourceProxy, tileProvider);
		this.setBackgroundColor(Color.WHITE);
	}
	/**
	 * Half the world's pixel width at zoom 22; subtracting it moves pixel coordinates from a
	 * top-left origin to a centre origin.
	 */
	final int worldSize_2 = TileSystem.MapSize(22) / 2;

	// Set here your screen/scrollable area; use maximal zoom
    public void setScrollableAreaLimit(BoundingBoxE6 boundingBox) {
      // A null box clears the limit. Otherwise the north-west corner becomes the rectangle's
      // top-left and the south-east corner its bottom-right, so left is less than right and top
      // less than bottom.
      if (boundingBox == null) {
        this.mScrollableAreaLimit = null;
      } else {
        Point upperLeft = TileSystem.LatLongToPixelXY(boundingBox.getLatNorthE6() / 1E6, boundingBox.getLonWestE6() / 1E6, 22, null);
        upperLeft.offset(-worldSize_2, -worldSize_2);
        Point lowerRight = TileSystem.LatLongToPixelXY(boundingBox.getLatSouthE6() / 1E6, boundingBox.getLonEastE6() / 1E6, 22, null);
        lowerRight.offset(-worldSize_2, -worldSize_2);
        mScrollableAreaLimit = new Rect(upperLeft.x ,
                                        upperLeft.y ,
                                        lowerRight.x,
                                        lowerRight.y);
      }
    }

    @Override
    public void scrollTo(int x, int y) {
      while (x < worldSize_2) x += worldSize_2 * 2;
      while (x > worldSize_2) x -= worldSize_2 * 2;
      while (y < -worldSize_2) y += worldSize_2 * 2;
      while (y > worldSize_2) y -= worldSize_2 * 2;
      
      if (y < -worldSize_2)
        y = -worldSize_2;
      if (y > worldSize_2)
        y = worldSize_2;
  
      if ( mScrollableAreaLimit != null ) {
        // Difference between maximal zoom and current zoom
        final int zoomDiff = 22 - getZoomLevel();

        // Adaptation of base method to limit scrolling to defined rectangular area
        int minX = mScrollableAreaLimit.left >> zoomDiff;
        int minY = mScrollableAreaLimit.top >> zoomDiff;
        int maxX = mScrollableAreaLimit.right >> zoomDiff;
        int maxY = mScrollableAreaLimit.bottom >> zoomDiff;
        // Each axis is clamped on its own, so a position past a corner snaps to that corner.
        if(x < minX)
          x = minX;
        else if(x > maxX)
          x = maxX;
        if(y < minY)
          y = minY;
        else if(y > maxY)
          y = maxY;
      }

      super.scrollTo(x, y);
    }
}
