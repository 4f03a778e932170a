// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Whether the activity shows a route (the real service used it for its terms). */
	protected abstract boolean isRouteDisplayed();
}
