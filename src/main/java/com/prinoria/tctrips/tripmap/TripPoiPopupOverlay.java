/*
 * Adds a single reusable popup view per overlay to the map at a tapped item's point. onTap first
 * removes the popups of all such overlays on the map, then fills this overlay's popup with the
 * item and a click listener that calls onPoiOverlayViewTap with the same index and item. The
 * marker height taken in the constructor becomes the popup's bottom offset.
 */
package com.prinoria.tctrips.tripmap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * An itemized overlay that shows a popup over the tapped item; a tap on the popup is handed to
 * {@link #onPoiOverlayViewTap(int, OverlayItem)}.
 */
public abstract class TripPoiPopupOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mMapView;
	private final int mPoiPopupBottomOffset;
	/**
	 * Null until the first tap; one instance is then reused, with only its data and listener
	 * replaced.
	 */
	private TripPoiPopupOverlayView<Item> mPoiPopup;

	public TripPoiPopupOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
		// The popup is lifted by the marker's height, so it sits above the marker.
		mPoiPopupBottomOffset = defaultMarker.getIntrinsicHeight();
	}

	public MapView getMapView() {
		return mMapView;
	}

	public int getPoiPopupBottomOffset() {
		return mPoiPopupBottomOffset;
	}

	/**
	 * Removes this overlay's popup from the map, if it is shown.
	 */
	public void hidePoiPopup() {
		if (mPoiPopup != null)
			mMapView.removeView(mPoiPopup);
	}

	/**
	 * Makes the popup view; subclasses may return their own.
	 */
	protected TripPoiPopupOverlayView<Item> createPoiPopupOverlayView() {
		return new TripPoiPopupOverlayView<Item>(mMapView.getContext(), getPoiPopupBottomOffset());
	}

	/**
	 * Called when the popup of the item at index is tapped; true when the tap is handled.
	 */
	protected abstract boolean onPoiOverlayViewTap(int index, Item item);

	/**
	 * Shows the popup of the item at index over its point, hiding any other popup on the map.
	 */
	@Override
	public boolean onTap(final int index) {
		// This overlay is in the list too, so its own popup is detached before addView below;
		// adding a view that still has a parent throws IllegalStateException.
		for (Overlay overlay : mMapView.getOverlays())
			if (overlay instanceof TripPoiPopupOverlay)
				((TripPoiPopupOverlay<?>) overlay).hidePoiPopup();

		final Item item = getItem(index);
		if (mPoiPopup == null)
			mPoiPopup = createPoiPopupOverlayView();
		mPoiPopup.setData((TripPoiOverlayView) item);
		// The new listener captures this tap's index and item and replaces the one set on the
		// previous tap.
		mPoiPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPoiOverlayViewTap(index, item);
			}
		});
		mMapView.addView(mPoiPopup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		// true marks the tap as handled by this overlay.
		return true;
	}
}
