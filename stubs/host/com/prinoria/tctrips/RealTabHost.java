package com.prinoria.tctrips;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host stand-in: Robolectric's own TabHost shadow keeps tabs in a list and never
 * builds the tab widget or switches contents; these empty shadows let the real TabHost run, as
 * on a device (robolectric.properties names them).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Lets the real TabHost.TabSpec run. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
