/*
 * Map marker item carrying a bitmap for the popup and a commerce flag that TripPoiOverlay passes
 * on when the marker is tapped.
 */
package com.prinoria.tctrips.tripmap;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class TripPoiOverlayView  extends OverlayItem {		
	protected Bitmap imageBitmap;
	public boolean isCommerce;
	
	public TripPoiOverlayView(GeoPoint point, String title, String snippet, Bitmap bitmap, boolean isCommercePoi) {
		super(point, title, snippet);
		imageBitmap = bitmap;
		isCommerce = isCommercePoi;
	}
	
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
	

}
