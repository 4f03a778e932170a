/*
 * Posts the field map as a UTF-8 form body of fixed length on the background thread and reads the
 * whole answer. doInBackground yields a JSONObject or null, and onPostExecute, on the main thread,
 * turns that into one listener call: success with the object, failure on null. The connection is
 * closed on every path.
 */
package com.prinoria.tctrips.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts form fields to a URL in the background. execute(url) sends the fields form-encoded; when
 * the task receives data, the answer's JSON object goes to the listener.
 */
public class AsyncHttpPostUtils extends AsyncTask<String, Void, JSONObject> {

	public static final String TAG = "AsyncHttpPostUtils";

	/**
	 * Milliseconds, applied to both connecting and reading, so each phase gives up after 20
	 * seconds.
	 */
	private static final int TIMEOUT = 20000;

	private final HashMap<String, String> mData;

	/**
	 * True when the post only sends data and its answer is not read.
	 */
	private boolean mSendingData;

	private DataDownloadListener mDataDownloadListener;

	/**
	 * Told about the answer of a post that receives data.
	 */
	public interface DataDownloadListener {
		void dataDownloadedSuccessfully(Object data);

		void dataDownloadFailed();
	}

	public AsyncHttpPostUtils(HashMap<String, String> data) {
		mData = data;
	}

	public void setSendingData(boolean sendingData) {
		mSendingData = sendingData;
	}

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		mDataDownloadListener = dataDownloadListener;
	}

	/**
	 * Posts the fields to urls[0]. Returns the answer as a JSON object when receiving, or null on
	 * any failure and when only sending.
	 */
	@Override
	protected JSONObject doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			// HashMap order is unspecified, so field order in the body can vary; {q=a b, n=1} may
			// become n=1&q=a+b. A null key or value makes URLEncoder throw, which ends as null
			// below.
			for (Map.Entry<String, String> field : mData.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			// Built first because fixed-length mode needs the exact byte count, which differs from
			// the char count: é is one char but two bytes.
			byte[] bytes = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();

			int code = connection.getResponseCode();
			// Any code but 200, other 2xx codes included, counts as failure.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Post to " + urls[0] + " failed, HTTP code: " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int r;
			while ((r = in.read(buffer)) > 0) {
				answer.write(buffer, 0, r);
			}
			in.close();

			// In send-only mode the answer is still read in full before it is dropped.
			if (mSendingData) {
				return null;
			}
			// An answer that is not a JSON object throws JSONException, caught below as failure.
			return new JSONObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "Post to " + urls[0] + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Send-only posts never reach the listener, not even on failure; without a listener the
		// result is dropped.
		if (mSendingData || mDataDownloadListener == null) {
			return;
		}
		if (result != null) {
			mDataDownloadListener.dataDownloadedSuccessfully(result);
		} else {
			mDataDownloadListener.dataDownloadFailed();
		}
	}
}
