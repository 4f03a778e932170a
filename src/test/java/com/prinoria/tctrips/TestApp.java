/*
 * Drives the app through its launcher for Robolectric tests and wipes the static state that would
 * otherwise outlive each test's application. firstStart calls freshInstall, builds the chooser and
 * settles it; openTrip clicks a chooser row and casts the activity AppHost.settle returns to
 * MainActivity; swipe and dialogText drive and read the views those activities show. freshInstall
 * has to run before any activity is built, or the cleared statics would still point at the
 * previous test's application.
 */
package com.prinoria.tctrips;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoria.tctrips.database.DatabaseHelper;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.sdata.ARData;
import com.prinoria.tctrips.utils.Constants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import net.robotmedia.billing.BillingController;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' shared steps: the app started from its launcher, run by AppHost as the device would. */
final class TestApp {

	private TestApp() {
	}

	/** Starts the launcher on a fresh install and lets its downloads finish. */
	static TripChoiceActivity firstStart() {
		freshInstall();
		// setup() takes the chooser through create, start and resume before settle runs the work
		// it queued.
		TripChoiceActivity chooser = Robolectric.buildActivity(TripChoiceActivity.class).setup().get();
		AppHost.settle();
		return chooser;
	}

	/** Taps a trip in the chooser and lets MainActivity download its POIs. */
	static MainActivity openTrip(TripChoiceActivity chooser, int row) {
		ListView list = (ListView) chooser.findViewById(R.id.list2);
		shadowOf(list).performItemClick(row);
		// The first settle's result is taken as the activity the row click started; the second
		// settle runs what that activity queued on starting.
		MainActivity main = (MainActivity) AppHost.settle();
		AppHost.settle();
		return main;
	}

	/** A finger stroke across the view, then the time the overlay takes to report the gesture. */
	static void swipe(View view, int fromX, int toX) {
		// All events share the down time t and step 20 ms apart, so the stroke lasts 220 ms from
		// down to up.
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Ten moves split the stroke evenly: from 400 to 100, move i sits at 400 - 30·i, so move 5
		// is at x 250.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
		// Advancing the main looper by two seconds runs callbacks posted with delays of up to that
		// long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The text of the dialog shown last (layout poi_information_dialog). */
	static String dialogText() {
		// Fails with a NullPointerException if no alert dialog has been shown or the latest one
		// has no view with id text.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * A fresh install: DatabaseHelper and LocalBroadcastManager keep their first context (and its
	 * receivers) in statics, the billing stand-in its observers, AR its markers, while each test
	 * has a new application.
	 */
	static void freshInstall() {
		// Clearing isBuy first keeps an earlier test's purchase from opening this test's gate.
		Constants.isBuy = 0;
		ARData.clearMarkers();
		try {
			// Nulling these statics by reflection makes their next use build them against this
			// test's application; a renamed field fails the test through the IllegalStateException
			// below.
			Field helper = DatabaseHelper.class.getDeclaredField("dbHelper");
			helper.setAccessible(true);
			helper.set(null, null);
			Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
			broadcasts.setAccessible(true);
			broadcasts.set(null, null);
			// The static observer list is emptied in place rather than replaced.
			Field observers = BillingController.class.getDeclaredField("sObservers");
			observers.setAccessible(true);
			((List<?>) observers.get(null)).clear();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
