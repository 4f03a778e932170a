/*
 * Downloads the trip list for one city and language from a REST endpoint, stores each trip of type
 * 3 through the trip content provider and queues its five photos for download. onHandleIntent
 * reads the extras and fetches a TripsDto. For each kept trip it converts the trip with
 * trip2Values, updates or inserts the row keyed by the trip id, creates the trip directory and
 * starts DownloadImageService once per photo. Intents are handled one at a time on the
 * IntentService worker thread. When the service stops, onDestroy sends a local broadcast, whether
 * the run succeeded or not.
 */
package com.prinoria.tctrips.api;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.dto.TripDto;
import com.prinoria.tctrips.dto.TripsDto;
import com.prinoria.tctrips.utils.HttpConnectionUtils;
import com.prinoria.tctrips.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Service that starts to download trips from the API
 *
 */
public class DownloadTripsService extends IntentService {

    public static final String TAG = "DownloadTripsService";

    /**
     * The {cityId} and {lang} placeholders are filled from the urlVar map in onHandleIntent, and
     * the last path segment is fixed.
     */
    public static final String URL = "http://backend.example/api/trips/{cityId}/{lang}/3";

    public DownloadTripsService() {
        super("DownloadTripsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Callers supply the extras "city-id" (long) and "lang" (String). With no extras at all
        // nothing is fetched, but onDestroy still broadcasts when the service stops.
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            Log.e(TAG, "Could not start service, null bundle");
            return;
        }

        // getLong returns 0 when "city-id" is absent, and getString returns null when "lang" is
        // absent.
        long cityId = bundle.getLong("city-id");
        String lang = bundle.getString("lang");

        RestTemplate rTemplate = HttpConnectionUtils.getRestTemplate();

        // The keys must match the placeholder names in URL. For example, cityId 12 and lang "en"
        // expand to .../trips/12/en/3.
        Map<String, String> urlVar = new HashMap<String, String>();
        urlVar.put("cityId", Long.toString(cityId));
        urlVar.put("lang", lang);

        try {

            // A non-2xx status raises HttpStatusCodeException, which is handled by the first catch
            // below.
            ResponseEntity<TripsDto> response = rTemplate.exchange(URL, HttpMethod.GET, null, TripsDto.class, urlVar);

            TripsDto result = response.getBody();
            // A null body or a null trip list throws here and lands in the generic catch, so no
            // trip from this response is stored.
            for (TripDto trip : result.getTrips()) {

                    // Trips of any other type are skipped entirely: they get no row, no directory
                    // and no photos.
                    if (trip.getType() == 3) {

                        ContentValues cv = trip2Values(trip);

                        // The row URI ends in the trip id, which trip2Values also writes to _id,
                        // so a trip downloaded again later reaches the same row.
                        Uri uri = ContentUris.withAppendedId(Trip.CONTENT_URI, trip.getT_id());

                        Cursor tempC = getContentResolver().query(uri, Trip.PROJECTION, null, null, null);
                        // Updating an existing row or else inserting a new one keyed by the API id
                        // means repeated runs refresh trips instead of duplicating them.
                        if (tempC.moveToFirst()) {
                            // update
                            getContentResolver().update(uri, cv, null, null);
                        } else {
                            // insert
                            getContentResolver().insert(Trip.CONTENT_URI, cv);
                        }

                        tempC.close();

                        //
                        // Download photos, create trip directory
                        //
                        Utils.makeDir(Utils.getTripPath(trip.getT_group_id(), trip.getT_id()));

                        //
                        // foto
                        //
                        Intent iPhoto = new Intent(DownloadTripsService.this, DownloadImageService.class);
                        // Each of the five photos gets its own intent with the source URL, a
                        // target file under the trip directory and "create-min" set to 0. The file
                        // names differ, so the photos of one trip never overwrite each other.
                        iPhoto.putExtra("url", trip.getFoto());
                        String photoPath = Utils.getTripPhotoPath(trip.getT_group_id(), trip.getT_id(), "photo.jpg");
                        iPhoto.putExtra("path", photoPath);
                        iPhoto.putExtra("create-min", 0);
                        startService(iPhoto);

                        //
                        // photo single
                        //
                        iPhoto = new Intent(DownloadTripsService.this, DownloadImageService.class);
                        iPhoto.putExtra("url", trip.getFoto_single());
                        photoPath = Utils.getTripPhotoPath(trip.getT_group_id(), trip.getT_id(), "photo_single.jpg");
                        iPhoto.putExtra("path", photoPath);
                        iPhoto.putExtra("create-min", 0);
                        startService(iPhoto);

                        //
                        //photo couple
                        //
                        iPhoto = new Intent(DownloadTripsService.this, DownloadImageService.class);
                        iPhoto.putExtra("url", trip.getFoto_couple());
                        photoPath = Utils.getTripPhotoPath(trip.getT_group_id(), trip.getT_id(), "photo_couple.jpg");
                        iPhoto.putExtra("path", photoPath);
                        iPhoto.putExtra("create-min", 0);
                        startService(iPhoto);

                        //
                        // photo friends
                        //
                        iPhoto = new Intent(DownloadTripsService.this, DownloadImageService.class);
                        iPhoto.putExtra("url", trip.getFoto_friend());
                        photoPath = Utils.getTripPhotoPath(trip.getT_group_id(), trip.getT_id(), "photo_friends.jpg");
                        iPhoto.putExtra("path", photoPath);
                        iPhoto.putExtra("create-min", 0);
                        startService(iPhoto);

                        //
                        // photo family
                        //
                        iPhoto = new Intent(DownloadTripsService.this, DownloadImageService.class);
                        iPhoto.putExtra("url", trip.getFoto_family());
                        photoPath = Utils.getTripPhotoPath(trip.getT_group_id(), trip.getT_id(), "photo_family.jpg");
                        iPhoto.putExtra("path", photoPath);
                        iPhoto.putExtra("create-min", 0);
                        startService(iPhoto);
                    }
                }

            //
            // start download all tasks
            //
            Intent i = new Intent(this, DownloadImageService.class);
            // This intent carries no extras and is started only after every photo intent of this
            // run has been sent.
            startService(i);

        } catch (HttpStatusCodeException e) {
            // Errors are logged and not rethrown, so trips stored before the failure stay in the
            // provider and the service ends normally.
            Log.e(TAG, "Could not download trips, HTTP code: " + e.getStatusCode(), e);
        } catch (Exception e) {
            Log.e(TAG, "Could not download trips", e);
        }
    }

    /**
     * Maps a trip from the API to the columns of the trip table.
     */
    private ContentValues trip2Values(TripDto trip) {
        ContentValues cv = new ContentValues();
        // city_id comes from the group field, while group_id below comes from t_group_id; they
        // fill different columns.
        cv.put("city_id", trip.getGroup());
        // The API trip id becomes the primary key, matching the row URI used for the
        // update-or-insert in onHandleIntent.
        cv.put("_id", trip.getT_id());
        cv.put("name", trip.getTc_name());
        cv.put("description", trip.getCity_desc());
        cv.put("image_url", trip.getFoto());
        cv.put("image_couple", trip.getFoto_couple());
        cv.put("image_family", trip.getFoto_family());
        cv.put("image_friends", trip.getFoto_friend());
        cv.put("image_single", trip.getFoto_single());
        cv.put("group_id", trip.getT_group_id());
        cv.put("short_desc", trip.getShort_desc());
        cv.put("text_single", trip.getTc_text_single());
        cv.put("text_friends", trip.getTc_text_friends());
        cv.put("text_family", trip.getTc_text_family());
        cv.put("text_couple", trip.getTc_text_couple());
        cv.put("lead_couple", trip.getTc_lead_couple());
        cv.put("lead_family", trip.getTc_lead_family());
        cv.put("lead_friends", trip.getTc_lead_friends());
        cv.put("lead_single", trip.getTc_lead_single());
        cv.put("single", trip.getTs_handicap_desc_single());
        cv.put("couple", trip.getTs_handicap_desc_lovers());
        cv.put("friends", trip.getTs_handicap_desc_friend());
        cv.put("family", trip.getTs_handicap_desc());
        cv.put("title", trip.getTitle());
        cv.put("single_active", trip.getTs_ios_single_active());
        cv.put("couple_active", trip.getTs_ios_couple_active());
        cv.put("friend_active", trip.getTs_ios_friend_active());
        cv.put("family_active", trip.getTs_ios_family_active());
        cv.put("type", trip.getType());
        // The value is stored in whole seconds, because integer division drops the milliseconds:
        // 1,234,567 ms becomes 1234.
        cv.put("last_timestamp", new Date().getTime() / 1000);
        cv.put("city_name", trip.getCity_name());
        // This is the device locale's language, not the "lang" extra sent in the request, so the
        // two can differ.
        cv.put("lang", Locale.getDefault().getLanguage());

        return cv;
    }

    /**
     * IntentService calls onDestroy once its queue is empty, so one broadcast goes out per stop,
     * not per intent, including after failed runs.
     */
    @Override
    public void onDestroy() {
        // send message when done with downloading trips
        sendMessage();
        super.onDestroy();
    }

    /**
     * Broadcasts locally that the download has finished.
     */
    private void sendMessage() {
        // Receivers registered with LocalBroadcastManager for the action "DownloadTripsService"
        // get the extra "message" set to 1. The broadcast stays inside this app's process.
        Intent intent = new Intent("DownloadTripsService");
        intent.putExtra("message", 1);
        LocalBroadcastManager.getInstance(DownloadTripsService.this).sendBroadcast(intent);
    }
}
