/*
 * Downloads one image per queued intent into a local file and reports back over a local broadcast.
 * IntentService calls onHandleIntent on a worker thread, one intent at a time. Each call reads the
 * "url", "path" and "cat-service" extras, streams the HTTP body into the file, then places a
 * no-media marker beside it. When the queue drains and the service is destroyed, sendMessage
 * broadcasts an intent whose action is TAG.
 */
package com.prinoria.tctrips.api;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prinoria.tctrips.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageCategoryService extends IntentService {
	/**
	 * Sets the size of the read buffer and of both buffered stream wrappers, so each loop pass
	 * moves at most 4096 bytes.
	 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * TAG is also the action of the completion broadcast, so receivers must filter on this exact
	 * string.
	 */
	public static final String TAG = "DownloadImageCategoryService";
	/**
	 * Set by every handled intent and read only by sendMessage for logging, so it holds the value
	 * from the last intent handled.
	 */
	private int catService;

	public DownloadImageCategoryService() {
		super("DownloadImageCategoryService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.w(TAG, "Could not start service, null bundle");
			return;
		}

		// The data directory is checked before any network work, so no download starts without a
		// place to write its result.
		if (!Utils.checkAppDataDir()) {
			Log.e(TAG, "Could not create app data directory");
			return;
		}
		
		// getInt yields 0 when the extra is absent.
		catService = bundle.getInt("cat-service");

		String url = bundle.getString("url");
		String path = bundle.getString("path");

		Log.i(TAG, "Downloading image: " + url + " CATEGORY = " + catService);

		final HttpClient c = new DefaultHttpClient();
		BufferedOutputStream bOut = null;
		boolean useMinOut = false;
		BufferedOutputStream bMinOut = null;

		try {
			// Connecting may take up to 10 s and each socket read may block up to 20 s before the
			// request fails into the catch block.
			c.getParams().setIntParameter("http.connection.timeout", 10000);
			c.getParams().setIntParameter("http.socket.timeout", 20000);

			HttpGet get = new HttpGet(url);
			HttpResponse response = c.execute(get);

			if (response == null || HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				Log.e(TAG, "Could not save image, HttpCode: " + response.getStatusLine().getStatusCode());
				return;
			}

			InputStream in = response.getEntity().getContent();
			if (in == null) {
				Log.e(TAG, "Could not save image, could not read from response stream");
				return;
			}

			File file = new File(path);
			// A missing file passes this check because FileOutputStream creates it. Only a file
			// that exists but cannot be written stops the download.
			if (!file.exists() || !file.canWrite()) {
				if (file.exists()) {
					Log.e(TAG, "Could not save image, could not write to file " + path);
					return;
				}
			}

			FileOutputStream out = new FileOutputStream(file);
			bOut = new BufferedOutputStream(out, BUFFER_SIZE);

			byte[] buffer = new byte[BUFFER_SIZE];

			int r = 0;

			BufferedInputStream bIn = new BufferedInputStream(in, BUFFER_SIZE);
			// read returns -1 at end of stream. A 0-byte read writes nothing and loops again.
			while (true) {
				r = bIn.read(buffer, 0, buffer.length);
				if (r > 0) {
					bOut.write(buffer, 0, r);
				}

				if (r < 0) {
					break;
				}
			}

			Log.i(TAG, "Image saved: " + path);

			// The marker path is derived from the image path, and the file is created only if
			// absent. A failure here is printed but leaves the saved image in place.
			File noMediaFile = new File(Utils.getNoMediaFilePath(path));
			Log.d(TAG, "NOMEDIA PATH: " + noMediaFile.getPath());
			try {
				if (!noMediaFile.exists()) {
					Log.d(TAG, "!@!@NOMEDIA PATH: " + noMediaFile.getPath());
					noMediaFile.createNewFile();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			bOut.close();
		} catch (Exception e) {
			Log.e(TAG, "Could not save image", e);
		} finally {
			// The finally block runs on every exit, including the early returns, so the output
			// stream is closed and the client's connections are shut down.
			try {
				if (bOut != null) {
					bOut.close();
				}
				if (useMinOut) {
					bMinOut.close();
				}
				c.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e(TAG, "Could not close connection", e);
			}
		}
	}

	@Override
	public void onDestroy() {
		// IntentService destroys itself once its queue is empty, so this broadcast goes out once
		// per drained batch rather than per image, whether or not the downloads succeeded.
		sendMessage();

		super.onDestroy();
	}

	private void sendMessage() {
		Intent intent = new Intent(TAG);
		Log.e(TAG, "Wysylam z 1" + "catService "+ catService);
		// Receivers read the "message" value 1 from this broadcast. DownloadImageService sends 3
		// on the same extra key.
		intent.putExtra("message", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
