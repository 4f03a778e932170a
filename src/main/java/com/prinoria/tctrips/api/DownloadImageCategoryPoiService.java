/*
 * Downloads one image per intent from the "url" extra to the file at the "path" extra, copying it
 * in 4 KB chunks. It then creates a .nomedia file at a path that Utils derives from the image
 * path. An intent with no extras or no url, or a run where the app data directory cannot be made,
 * does nothing, so the bare cat-service intents queued by the download services finish at once.
 * Once the queue is empty, onDestroy broadcasts message 2 under TAG.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageCategoryPoiService extends IntentService {

	/**
	 * Set from each intent that gets past the first two checks, so sendMessage logs the value from
	 * the last such intent.
	 */
	private int catService;
	
	// 4KB
	private static final int BUFFER_SIZE = 4 * 1024;
	public static final String TAG = "DownloadImageCategoryPoiService";

	public DownloadImageCategoryPoiService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			Log.w(TAG, "Could not start service, null bundle");
			return;
		}
		
		if (!Utils.checkAppDataDir()) {
			Log.e(TAG, "Could not create app data directory");
			return;
		}
		
		// getInt returns 0 when the extra is missing.
		catService = bundle.getInt("cat-service");
		
		String url = bundle.getString("url");
		if (null == url) {
			return;
		}

		String path = bundle.getString("path");
		Log.i(TAG, "Downloading image: " + url + " CATEGORY = " + catService);

		HttpClient httpClient = new DefaultHttpClient();
		
		BufferedOutputStream bOut = null;
		BufferedOutputStream bMinOut = null;
		InputStream in = null;
		FileOutputStream out = null;

		try {

			// Timeout dla naszego polaczenia
			httpClient.getParams().setIntParameter("http.connection.timeout",
					10000);
			httpClient.getParams().setIntParameter("http.socket.timeout",
					20000);

			
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);

			// Only status 200 is saved; any other status returns before a file is opened.
			if (null == response
					|| 200 != response.getStatusLine()
							.getStatusCode()) {
				Log.e(TAG, "Could not save image, HttpCode: "
						+ response.getStatusLine().getStatusCode());
				return;
			}

			in = response.getEntity().getContent();
			if (null == in) {
				Log.e(TAG,
						"Could not save image, could not read from response stream");
				return;
			}

		
			File file = new File(path);
			// Returns early only when the file exists and cannot be written; a missing file falls
			// through and is created by FileOutputStream. If the parent directory is missing, that
			// throws FileNotFoundException, which the outer catch logs.
			if (!file.exists() || !file.canWrite()) {
				if( file.exists() ) {
					Log.e(TAG, "Could not save image, could not write to file " + path );
					return;
				}
			}
			
			out = new FileOutputStream(file);
			bOut = new BufferedOutputStream(out, BUFFER_SIZE);
			

			byte[] buffer = new byte[BUFFER_SIZE];
			BufferedInputStream bIn = new BufferedInputStream(in, BUFFER_SIZE);

			int bufferRead;
			// read returns -1 at the end of the stream; a read of zero bytes writes nothing and
			// loops again.
			do {
				bufferRead = bIn.read(buffer, 0, buffer.length);
				if (bufferRead > 0) {
					bOut.write(buffer, 0, bufferRead);
				}
			} while (bufferRead >= 0);

			Log.i(TAG, "Image saved: " + path);
			
			// Plik .nomedia, zeby zdjecia nie wyswietlaly sie w galerii
			 File fileNP = new File(Utils.getNoMediaFilePath(path));
			 Log.d(TAG, "NOMEDIA PATH: " + fileNP.getPath());
			 
			 try {
			 if (!fileNP.exists()) {
				 Log.d(TAG, "!@!@NOMEDIA PATH: " + fileNP.getPath());
			 fileNP.createNewFile();
			 }
			 } catch (IOException e) {
			 e.printStackTrace();
			 }
			 

		} catch (Exception ex) {
			Log.e(TAG, "Could not save image", ex);
		} finally {
			try {
				if (bOut != null) {
					// Closing the buffered stream flushes the last chunk and closes the underlying
					// FileOutputStream.
					bOut.close();
				}
				if (bMinOut != null) {
					bMinOut.close();
				}

				// Shutting down the connection manager releases the connection on both the success
				// and the failure paths.
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ex) {
				Log.e(TAG, "Could not close connection", ex);
			}
		}
	}

	@Override
	public void onDestroy() {
		sendMessage();
		super.onDestroy();
	}

	private void sendMessage() {
		Intent intent = new Intent(TAG);
		Log.e(TAG, "Wysylam z 1" + "catService " + catService);
		// Message 2 tells receivers of this action that the event comes from this service.
		intent.putExtra("message", 2);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	
	
}
