/*
 * Keeps a pager of zoomable photos usable during multi-touch. If the base ViewPager throws
 * IllegalArgumentException while deciding to intercept a touch, the pager does not intercept it;
 * all other behaviour is ViewPager's own.
 */
package com.prinoria.tctrips.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager holding zoomable PhotoViews. During a pinch ViewPager may throw
 * IllegalArgumentException (a pointer index out of range) from onInterceptTouchEvent; the event is
 * then not intercepted, so the photo keeps it.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
