/*
 * Runs one check per intent on the IntentService worker thread. It reads trip-id and timestamp as
 * longs, fills them into the URL template, and performs a GET through the RestTemplate from
 * HttpConnectionUtils, with the body read as a map. Any failure leaves the answer false.
 */
package com.prinoria.tctrips.api;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prinoria.tctrips.utils.HttpConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Asks the trips API whether a trip changed after the time it was downloaded, and broadcasts the
 * answer locally on the action "CheckUpdateService" with the boolean extra "message".
 */
public class CheckUpdateService extends IntentService {

    /**
     * Also serves as the worker thread name and the action of the result broadcast.
     */
    public static final String TAG = "CheckUpdateService";

    /**
     * {timestamp} is in seconds. The API answers a JSON object such as {"update":true}.
     */
    public static final String URL = "http://backend.example/api/trip/update/{tripId}/{timestamp}";

    public CheckUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays false unless the body holds exactly Boolean true under "update".
        boolean update = false;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.e(TAG, "Could not start service, null bundle");
        } else {
            Map<String, String> urlVar = new HashMap<String, String>();
            // getLong reads a missing extra as 0, which then appears in the URL.
            urlVar.put("tripId", Long.toString(bundle.getLong("trip-id")));
            urlVar.put("timestamp", Long.toString(bundle.getLong("timestamp")));

            RestTemplate rTemplate = HttpConnectionUtils.getRestTemplate();
            try {
                // Template variables are expanded by name from urlVar, and the raw Map type lets
                // the JSON converter choose the value types.
                ResponseEntity<Map> response = rTemplate.exchange(URL, HttpMethod.GET, null, Map.class, urlVar);
                // Boolean.TRUE.equals is false for null, for the string "true" and for any other
                // type; a null body throws a NullPointerException, which the general catch
                // handles.
                update = Boolean.TRUE.equals(response.getBody().get("update"));
            } catch (HttpStatusCodeException e) {
                // HTTP 4xx and 5xx answers land here with their status code.
                Log.e(TAG, "Could not check for update, HTTP code: " + e.getStatusCode(), e);
            } catch (Exception e) {
                // Other failures, such as no network or a body that cannot be read, land here.
                Log.e(TAG, "Could not check for update", e);
            }
        }

        // The receiver waits for an answer, so one is sent even when the check failed.
        Intent message = new Intent(TAG);
        message.putExtra("message", update);
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
    }
}
