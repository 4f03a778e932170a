// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// an overlay of items that each show the default marker at their point; a tap on a marker
// calls onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items through createItem, one for each of size(). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** A tap on the item at index; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Hands a tap inside an item's marker to onTap(int), the last drawn item first. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			Rect bounds = mDefaultMarker.getBounds();
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Unlike the Maps library, no marker shadow is drawn: the shadow pass returns at once.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (Item item : mItems) {
			Point at = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(at.x, at.y);
			// Every item shows the overlay's default marker, and the tap test in onTap uses that
			// marker's bounds too; no item has a marker of its own.
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
