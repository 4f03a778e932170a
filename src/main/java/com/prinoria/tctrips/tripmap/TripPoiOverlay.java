/*
 * Holds the trip's POI markers for a map overlay and reacts to a tap on one. The tap closes the
 * popup and hands this overlay's fixed position and the item's commerce flag to
 * MainActivity.tripBuyStateCheck.
 */
package com.prinoria.tctrips.tripmap;

import android.graphics.drawable.Drawable;

import com.prinoria.tctrips.MainActivity;
import com.prinoria.tctrips.paris.standard.R;
import com.google.android.maps.MapView;

import java.util.ArrayList;

public class TripPoiOverlay extends TripPoiPopupOverlay<TripPoiOverlayView>{
	public ArrayList<TripPoiOverlayView> poiOverlays = new ArrayList<TripPoiOverlayView>();
	private MainActivity mContext;
	private int mPoiPos;
	
	
	/**
	 * The activity's current layout must contain start_map, since the map view is looked up there.
	 */
	public TripPoiOverlay (Drawable defaultMarker, MainActivity context, int poiPos) {
		super(boundCenterBottom(defaultMarker),
				(MapView)context.findViewById(R.id.start_map));
		mContext = context;
		mPoiPos = poiPos;
	}

	@Override
	protected TripPoiOverlayView createItem(int arg0) {
		return poiOverlays.get(arg0);
	}


	public void  addOverlay(TripPoiOverlayView overlay)
	{
		// populate() runs after each add so the overlay re-reads its items through size() and
		// createItem.
		poiOverlays.add(overlay);
		
		populate();
	}
	
	@Override
	protected boolean onPoiOverlayViewTap(int index,
			TripPoiOverlayView item) {

		hidePoiPopup();
		
		mContext.tripBuyStateCheck(mPoiPos, item.isCommerce);

		return true;
	}

	@Override
	protected TripPoiPopupOverlayView<TripPoiOverlayView> createPoiPopupOverlayView() {
		return new TripPoiPopupOverlayView<TripPoiOverlayView>(getMapView().getContext(), getPoiPopupBottomOffset());

	}
	
	@Override
	public int size() {
		return poiOverlays.size();
	  }
	
}
