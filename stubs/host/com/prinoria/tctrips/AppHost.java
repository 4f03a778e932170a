package com.prinoria.tctrips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stand-in for the Android device that hosts the app: Robolectric runs the launcher activity, and
 * this class does only the host's part. It runs the services the app starts, delivers its
 * broadcasts (the main looper), follows the activities it starts, and writes a PNG of each screen
 * shown into target/. Start: see README (mvn test -Dtest=AppHost). Tests reuse its steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private static int sScreen = 0;

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(TripChoiceActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shot(activity);
		// each screen the app moves to, then the last one as the downloads left it
		for (Activity next; (next = settle()) != null; activity = next) {
			shot(next);
		}
		shot(activity);
	}

	/**
	 * Runs started services and the main looper until nothing is left, then starts the next activity
	 * the app asked for, if any.
	 */
	public static Activity settle() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			runService(service);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/**
	 * Runs an IntentService as the device does: one instance handles its queued requests in order,
	 * those that arrive meanwhile too, then stops.
	 */
	@SuppressWarnings("unchecked")
	public static void runService(Intent first) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class
					.forName(first.getComponent().getClassName());
			IntentServiceController<? extends IntentService> service = Robolectric.buildIntentService(cls, first)
					.create();
			// Unlike a device, where IntentService takes each start through onStartCommand and
			// runs onHandleIntent on its own worker thread, here onHandleIntent is called directly
			// on the calling thread.
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			List<Intent> queue = new ArrayList<Intent>(List.of(first));
			for (int i = 0; i < queue.size(); i++) {
				handle.invoke(service.get(), queue.get(i));
				List<Intent> others = new ArrayList<Intent>();
				// Starts of the same service made meanwhile join this instance's queue, as on a
				// device; starts of other services are made again after each request.
				for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
					(cls.getName().equals(next.getComponent().getClassName()) ? queue : others).add(next);
				}
				for (Intent other : others) {
					app.startService(other);
				}
			}
			service.destroy();
		}
		catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity an intent names and shows it. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		}
		catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window into target/screen-NN-Name.png. */
	public static File shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Always a 480 by 800 window, whatever screen the Robolectric configuration gives the
		// device.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File("target", String.format("screen-%02d-%s.png", ++sScreen,
				activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("AppHost: " + png);
		return png;
	}
}
