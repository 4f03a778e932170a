/*
 * Syncs a group's points of interest from the REST API into the app's content providers and queues
 * their image downloads. One GET, filled with the group id, the device language and type 3,
 * returns a list of POIs. Each POI, each of its questions and each photo is written with the same
 * pattern: query by id, update if a row exists, otherwise insert. For every photo whose file name
 * passes isPlainFileName, an intent goes to DownloadImageService, whose broadcast on stopping
 * tells listeners the images are done.
 */
package com.prinoria.tctrips.api;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Question;
import com.prinoria.tctrips.dto.PhotoDto;
import com.prinoria.tctrips.dto.PoiDto;
import com.prinoria.tctrips.dto.PoisDto;
import com.prinoria.tctrips.dto.QuestionDto;
import com.prinoria.tctrips.utils.HttpConnectionUtils;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

public class DownloadPoiService extends IntentService {
	public static final String TAG = "DownloadPoiService";
	/**
	 * The {groupId}, {lang} and {type} placeholders are filled by name from the urlVariables map
	 * passed to exchange.
	 */
	public static final String URL = "http://tours.example/api/poi/{groupId}/{lang}/{type}";
	/**
	 * Server-relative folder that every miniature URL is built from, joined with the miniature's
	 * bare file name.
	 */
	public static final String PHOTO_PATH = "usrimg/cache/iphone/";

	public DownloadPoiService() {
		super("DownloadPoiService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.e(TAG, "Could not start service, null bundle");
			return;
		}

		long groupId = bundle.getLong("group-id");
		// The language requested here is the same default-locale language that poi2values stores
		// in each row's "lang" column.
		String lang = Locale.getDefault().getLanguage();

		RestTemplate restTemplate = HttpConnectionUtils.getRestTemplate();

		Map<String, String> urlVariables = new HashMap<String, String>();
		urlVariables.put("groupId", Long.toString(groupId));
		urlVariables.put("lang", lang);
		urlVariables.put("type", Integer.toString(3));
		try {
			Log.e(TAG, "Poi service " + URL + " variables " + urlVariables.toString());
			// Non-2xx answers raise HttpStatusCodeException, which is caught separately below so
			// its status code is logged.
			ResponseEntity<PoisDto> response = restTemplate.exchange(URL, HttpMethod.GET, null, PoisDto.class, urlVariables);

			PoisDto result = response.getBody();

			// The try block inside the loop catches only SQLException, so one POI that fails to
			// save does not stop the rest. Any other exception ends the whole loop through the
			// outer catch.
			for (PoiDto poiDto : result.getPois()) {
				try {
					ContentValues cv = poi2values(poiDto, groupId);
					Uri itemUri;
					Cursor tempC;
					// The server's POI id is used as the row's _id (see poi2values), so querying
					// that item URI tells whether the POI was saved before.
					itemUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiDto.getTpoic_tpoi_id());
					tempC = this.getContentResolver().query(itemUri, Poi.PROJECTION, null, null, null);
					try {
					// An existing row is updated in place, which also resets is_visited to false.
					// An absent row is inserted under the collection URI.
					if (tempC.moveToFirst()) {
						this.getContentResolver().update(itemUri, cv, null, null);
					} else {
						this.getContentResolver().insert(Poi.CONTENT_URI, cv);
					}
					} finally {
					tempC.close();
					}
					

					// create folder
					Utils.makeDir(Utils.getPoiPath(groupId, poiDto.getTpoic_tpoi_id()));

					for (QuestionDto questionDto : poiDto.getQuestionPOI()) {
						cv = question2Values(questionDto);
						// The question row also stores the id of its photo, which is upserted next
						// as a Photo row without poi_id.
						cv.put("PHoto_id", questionDto.getFoto().getId());
						itemUri = ContentUris.withAppendedId(Question.CONTENT_URI, questionDto.getTq_id());
						tempC = this.getContentResolver().query(itemUri, Question.PROJECTION, null, null, null);
						try {
						if (tempC.moveToFirst()) {
							this.getContentResolver().update(itemUri, cv, null, null);
						} else {
							this.getContentResolver().insert(Question.CONTENT_URI, cv);
						}
						} finally {
						tempC.close();
						}

						// download photo
						cv = photo2Values(questionDto.getFoto(), -1);
						itemUri = ContentUris.withAppendedId(Photo.CONTENT_URI, questionDto.getFoto().getId());
						tempC = this.getContentResolver().query(itemUri, Photo.PROJECTION, null, null, null);
						try {
						if (tempC.moveToFirst()) {
							this.getContentResolver().update(itemUri, cv, null, null);
						} else {
							this.getContentResolver().insert(Photo.CONTENT_URI, cv);
						}
						} finally {
						tempC.close();
						}
						
						// lastIndexOf returns -1 when there is no slash, so substring(0) keeps the
						// whole string. For example, "img/min/a.jpg" yields "a.jpg".
						int li = questionDto.getFoto().getMiniature().lastIndexOf("/");
						String min = questionDto.getFoto().getMiniature().substring(li+1);
						
						// The name is joined into a local path, so only a bare file name is
						// allowed. Names that fail are logged and skipped, while their database
						// rows stay.
						if (isPlainFileName(min)) {
							Intent iPhoto = new Intent(this, DownloadImageService.class);
							String photoPath = Utils.getPoiPhotoPath(groupId, poiDto.getTpoic_tpoi_id(), min);
							iPhoto.putExtra("path", photoPath);
							String url = "http://tours.example/"+ PHOTO_PATH + min;
							iPhoto.putExtra("url", url);
							iPhoto.putExtra("create-min", 0);
							startService(iPhoto);
						} else {
							Log.w(TAG, "Skipping photo with invalid file name: " + min);
						}
					}

					// The POI's own photos are stored with poi_id set to this POI's id, and each
					// one queues two downloads: the full image and its miniature.
					for (PhotoDto photoDto : poiDto.getFoto()) {
						cv = photo2Values(photoDto, poiDto.getTpoic_tpoi_id());
						itemUri = ContentUris.withAppendedId(Photo.CONTENT_URI, photoDto.getId());
						tempC = this.getContentResolver().query(itemUri, Photo.PROJECTION, null, null, null);
						try {
						if (tempC.moveToFirst()) {
							this.getContentResolver().update(itemUri, cv, null, null);
						} else {
							this.getContentResolver().insert(Photo.CONTENT_URI, cv);
						}
						} finally {
						tempC.close();
						}

						// Download photo
						if (isPlainFileName(photoDto.getFilename_on_server())) {
							Intent iPhoto = new Intent(this, DownloadImageService.class);
							String photoPath = Utils.getPoiPhotoPath(groupId, poiDto.getTpoic_tpoi_id(), photoDto.getFilename_on_server());
							iPhoto.putExtra("path", photoPath);
							String url = "http://tours.example/"+photoDto.getPath();
							iPhoto.putExtra("url", url);
							iPhoto.putExtra("create-min", 0);
							startService(iPhoto);
						} else {
							Log.w(TAG, "Skipping photo with invalid file name: " + photoDto.getFilename_on_server());
						}

						// download mini photo
						int li = photoDto.getMiniature().lastIndexOf("/");
						String min = photoDto.getMiniature().substring(li+1);
						
						if (isPlainFileName(min)) {
							Intent iMinPhoto = new Intent(this, DownloadImageService.class);
							String minPhotoPath = Utils.getPoiPhotoPath(groupId, poiDto.getTpoic_tpoi_id(), min);
							iMinPhoto.putExtra("path", minPhotoPath);
							String minUrl = "http://tours.example/"+ PHOTO_PATH + min;
							iMinPhoto.putExtra("url", minUrl);
							iMinPhoto.putExtra("create-min", 0);
							startService(iMinPhoto);
						} else {
							Log.w(TAG, "Skipping photo with invalid file name: " + min);
						}
					}
				} catch (SQLException sqle) {
					Log.w(TAG, "Could not save poi");
				}
			}
			// This intent carries no extras, so DownloadImageService returns at its null-bundle
			// check. Because it is queued after every photo intent from this run, it is handled
			// last.
			Intent i = new Intent(this, DownloadImageService.class);
			startService(i);
		} catch (HttpStatusCodeException hsce) {
			Log.e(TAG, "Could not download trips, HTTP code: " + hsce.getStatusCode(), hsce);
		} catch (Exception e) {
			Log.e(TAG, "Could not download trips", e);
		}
	}

	/**
	 * Maps one POI DTO to provider columns, tagging it with the requested group and the current
	 * device language.
	 */
	private ContentValues poi2values(PoiDto poiDto, long groupId) {
		ContentValues cv = new ContentValues();
		cv.put("_id", poiDto.getTpoic_tpoi_id());
		cv.put("group_id", groupId);
		cv.put("active", poiDto.getTpoi_active());
		cv.put("child_text", poiDto.getTpoic_child_text());
		cv.put("date_create", poiDto.getTpoi_date_create());
		cv.put("invalid", poiDto.getTpoi_invalid());
		cv.put("name", poiDto.getTpoic_name());
		cv.put("poi_text", poiDto.getTpoic_text());
		cv.put("orient_map_lat", poiDto.getTpoi_orient_map_lat());
		cv.put("orient_map_lng", poiDto.getTpoi_orient_map_lng());
		cv.put("orient_map_zoom", poiDto.getTpoi_orient_map_zoom());
		cv.put("parent_trip_poi_id", poiDto.getTpoi_parent_tpoi_id());
		cv.put("pos", poiDto.getTpoi_pos());
		
		cv.put("see_elements", poiDto.getTpoic_see_elements());
		cv.put("see_elements_couple", poiDto.getTpoic_see_elements_couple());
		cv.put("see_elements_family", poiDto.getTpoic_see_elements_family());
		cv.put("see_elements_friends", poiDto.getTpoic_see_elements_friends());
		cv.put("see_elements_single", poiDto.getTpoic_see_elements_single());
		cv.put("text_couple", poiDto.getTpoic_text_couple());
		cv.put("text_family", poiDto.getTpoic_text_family());
		cv.put("text_fiends", poiDto.getTpoic_text_friends());
		cv.put("text_single", poiDto.getTpoic_text_single());	
		cv.put("text_idea_couple", poiDto.getTpoic_text_idea_couple());
		cv.put("text_idea_family", poiDto.getTpoic_text_idea_family());
		cv.put("text_idea_friends", poiDto.getTpoic_text_idea_friends());
		cv.put("text_idea_single", poiDto.getTpoic_text_idea_single());
		
		cv.put("route_from_poi_prev", poiDto.getTpoic_route_from_poi_prev());
		cv.put("orient_name", poiDto.getTpoic_orient_name());
		// Every sync writes false here, so an update clears any earlier visited state.
		cv.put("is_visited", false);
		
		cv.put("lang",  Locale.getDefault().getLanguage());
		
		Log.e(TAG,  "LANG " + Locale.getDefault().getLanguage() + "  poi " + poiDto.getTpoic_name());
		
		return cv;
	}

	/**
	 * Accepts only a single path component. null, "" and the names "." and ".." are rejected, and
	 * so is any name with a separator, since File.getName returns just the last part ("x/y.jpg"
	 * gives "y.jpg", which is not equal to the name).
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.equals(new File(name).getName());
	}

	/**
	 * Builds question columns with the server id as _id. The caller adds the photo id afterwards.
	 */
	private ContentValues question2Values(QuestionDto questionDto) {
		ContentValues cv = new ContentValues();
		cv.put("answer1", questionDto.getTqc_answer());
		cv.put("answer2", questionDto.getTqc_answer2());
		cv.put("answer3", questionDto.getTqc_answer3());
		cv.put("_id", questionDto.getTq_id());
		cv.put("question", questionDto.getTqc_question());
		cv.put("poi_id", questionDto.getTq_tpoi_id());
		cv.put("right_answer_number", questionDto.getRight_answer());
		return cv;
	}

	/**
	 * Builds photo columns. filename_onscreen fills both "name" and "filename_on_screen".
	 */
	private ContentValues photo2Values(PhotoDto photoDto, long poiId) {
		ContentValues cv = new ContentValues();
		cv.put("_id", photoDto.getId());
		cv.put("description", photoDto.getDescription());
		cv.put("filename_on_server", photoDto.getFilename_on_server());
		cv.put("name", photoDto.getFilename_onscreen());
		cv.put("path", photoDto.getPath());
		cv.put("filename_on_screen", photoDto.getFilename_onscreen());
		// poi_id is written only for positive ids, so question photos (passed -1) keep whatever
		// poi_id an existing row already has.
		if (poiId > 0) {
			cv.put("poi_id", poiId);
		}
		
		// The thumbnail column stores just the last path segment of the miniature, the same name
		// used for its local file.
		int li = photoDto.getMiniature().lastIndexOf("/");
		String min = photoDto.getMiniature().substring(li+1);
		
		cv.put("thumbnail", min);
		return cv;
	}
}
