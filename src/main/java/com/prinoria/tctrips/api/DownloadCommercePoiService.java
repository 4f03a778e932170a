/*
 * Downloads commercial points of interest for categories 1 to 9 of a fixed city, in the device
 * language. Each poi is upserted into CommercialPoi, and each of its photos into CategoryPhoto. A
 * photo whose file name resolves inside the shared poi photo directory is queued for download by
 * DownloadImageCategoryPoiService. After each category that succeeds, an intent carrying only the
 * cat-service marker follows. A failed save of one poi is logged and skipped, but any HTTP or
 * other failure in a category stops the loop, so later categories are not requested.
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

import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.dto.CategoriesPoisDto;
import com.prinoria.tctrips.dto.CategoryPhotoDto;
import com.prinoria.tctrips.dto.CategoryPoiDto;
import com.prinoria.tctrips.utils.HttpConnectionUtils;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

public class DownloadCommercePoiService extends IntentService {

	public static final String TAG = "DownloadCommercePoiService";

	/**
	 * RestTemplate fills the three placeholders from urlVariables.
	 */
	public static final String URL = "http://server.example/apitmp/ac/poi/{catId}/{lang}/{cityId}";

	/**
	 * Appended to the server root, followed by the server file name, to form each photo URL.
	 */
	public static final String PHOTO_PATH = "usrimg/aboutcity/";

	public DownloadCommercePoiService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle bundle = intent.getExtras();
		// The intent must carry extras, even though none are read below.
		if (null == bundle) {
			Log.e(TAG, "Could not start service, null bundle");
			return;
		}

		String lang = Locale.getDefault().getLanguage();

		RestTemplate template = HttpConnectionUtils.getRestTemplate();

		Map<String, String> urlVariables = new HashMap<String, String>();

		urlVariables.put("catId", Long.toString(1));
		urlVariables.put("lang", lang);
		urlVariables.put("cityId", Long.toString(15L));

		// ic runs from 1 to 9 inclusive; each pass overwrites "catId", so one map serves all nine
		// requests.
		for (int ic = 1; ic < 10; ic++) {
			try {

				urlVariables.put("catId", Long.toString(ic));
				Log.e(TAG, "Commerce Poi service " + URL + " variables "
						+ urlVariables.toString());
				ResponseEntity<CategoriesPoisDto> response = template.exchange(
						URL, HttpMethod.GET, null, CategoriesPoisDto.class,
						urlVariables);
				CategoriesPoisDto result = response.getBody();

				for (CategoryPoiDto poi : result.getCategorypois()) {
					Log.e(TAG, "poi " + poi);
					// Only SQLException is caught per poi, so a poi that fails to save does not
					// stop its category; any other exception reaches the outer catch and ends the
					// whole loop.
					try {

					// The category id stored with the poi is the loop index in string form.
					ContentValues pcv = poi2values(poi, String.valueOf(ic));

					Uri uri = ContentUris.withAppendedId(
							CommercialPoi.CONTENT_URI, Long.valueOf(poi.getTpoi_id()));
					Cursor tempC = getContentResolver().query(uri,
							CommercialPoi.PROJECTION, null, null, null);

					// Upsert by id: an existing row is updated, otherwise a new one is inserted.
					if (tempC.moveToFirst()) {
						getContentResolver().update(uri, pcv, null, null);
					} else {
						getContentResolver().insert(
								CommercialPoi.CONTENT_URI, pcv);
					}
					tempC.close();

					// Every poi uses the same fixed ids, 12 and 12, so all photos share one
					// directory, which is created here if needed.
					Utils.makeDir(Utils.getPoiPath(12l, 12l));

					for (CategoryPhotoDto photo : poi.getFoto()) {

						ContentValues fcv = photo2Values(photo,
								Long.valueOf(poi.getTpoi_id()));

						// Photos are upserted by photo id in the same way, each linked to its poi
						// through photo2Values.
						uri = ContentUris.withAppendedId(
								CategoryPhoto.CONTENT_URI, Long.valueOf(photo.getId()));
						tempC = getContentResolver().query(uri,
								CategoryPhoto.PROJECTION, null, null, null);

						if (tempC.moveToFirst()) {
							getContentResolver().update(uri, fcv, null, null);
						} else {
							getContentResolver().insert(
									CategoryPhoto.CONTENT_URI, fcv);
						}
						tempC.close();

						photo.getMiniature().lastIndexOf("/");
						// The server file name serves both as the local file name and as the last
						// segment of the download URL.
						String min = photo.getFilename_on_server();

						String minPhotoPath = Utils.getPoiPhotoPath(12l, 12l,
								min);
						// A name such as "../a.jpg" resolves outside the poi directory, so that
						// photo is skipped while its database row stays stored.
						if (!isInsideDir(Utils.getPoiPath(12l, 12l), minPhotoPath)) {
							Log.w(TAG, "Skipping photo with invalid file name: " + min);
							continue;
						}

						Intent iMinPhoto = new Intent(this,
								DownloadImageCategoryPoiService.class);

						iMinPhoto.putExtra("path", minPhotoPath);

						String minUrl = "http://server.example/" + PHOTO_PATH
								+ min;

						iMinPhoto.putExtra("url", minUrl);
						iMinPhoto.putExtra("create-min", 0);
						// cat-service 2 marks the request as coming from this service; the image
						// service reads it and logs it.
						iMinPhoto.putExtra("cat-service", 2);

						startService(iMinPhoto);
					}
					} catch (SQLException ex) {
						Log.w(TAG, "Could not save commerce poi");
					}
				}
				// Queued once for each category whose request and loop finish without an uncaught
				// exception, after that category's photo intents.
				Intent i = new Intent(this, DownloadImageCategoryPoiService.class);
				i.putExtra("cat-service", 2);
				startService(i);
				
				
			} catch (HttpStatusCodeException ex) {
				Log.e(TAG,
						"Could not download commerce poi, HTTP code: "
								+ ex.getStatusCode(), ex);
				// break leaves the for loop, so the remaining category ids are not requested.
				break;
			} catch (Exception ex) {
				Log.e(TAG, "Could not download commerce poi", ex);
				break;
			}
		}

	}

	/**
	 * Builds the CommercialPoi row: mode-specific texts and element flags come from the DTO, and
	 * the category id and current language code are stamped on.
	 */
	private ContentValues poi2values(CategoryPoiDto dto, String catId) {

		ContentValues cv = new ContentValues();

		cv.put("_id", dto.getTpoic_tpoi_id());
		cv.put("name", dto.getTpoic_name());
		cv.put("ac_id", catId);

		cv.put("orient_map_lat",
				dto.getTpoi_orient_map_lat());
		cv.put("orient_map_lng",
				dto.getTpoi_orient_map_lng());

		cv.put("see_elements", dto.getTpoic_see_elements());
		cv.put("see_elements_couple",
				dto.getTpoic_see_elements_couple());
		cv.put("see_elements_family",
				dto.getTpoic_see_elements_family());
		cv.put("see_elements_friends",
				dto.getTpoic_see_elements_friends());
		cv.put("see_elements_single",
				dto.getTpoic_see_elements_single());

		cv.put("text_couple", dto.getTpoic_text_couple());
		cv.put("text_family", dto.getTpoic_text_family());
		cv.put("text_fiends", dto.getTpoic_text_friends());
		cv.put("text_single", dto.getTpoic_text_single());

		cv.put("text_idea_couple",
				dto.getTpoic_text_idea_couple());
		cv.put("text_idea_family",
				dto.getTpoic_text_idea_family());
		cv.put("text_idea_friends",
				dto.getTpoic_text_idea_friends());
		cv.put("text_idea_single",
				dto.getTpoic_text_idea_single());

		cv.put("orient_name", dto.getTpoic_orient_name());
		cv.put("lang", Locale.getDefault().getLanguage());

		return cv;
	}

	/**
	 * Both paths are made canonical, which resolves ".", ".." and symbolic links, and the target
	 * must start with the base. The separator is appended so that "/x/poi12/a" does not count as
	 * inside "/x/poi1". An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}

	private ContentValues photo2Values(CategoryPhotoDto dto, long poiId) {

		ContentValues cv = new ContentValues();

		cv.put("_id", dto.getId());
		cv.put("description", dto.getShort_description());
		// The server file name goes into "miniature", and the on-screen name goes into both "name"
		// and "filename_on_screen".
		cv.put("miniature", dto.getFilename_on_server());
		cv.put("name", dto.getFilename_onscreen());
		cv.put("path", dto.getPath());
		cv.put("filename_on_screen", dto.getFilename_onscreen());

		cv.put("lang", Locale.getDefault().getLanguage());

		// When poiId is zero or negative, poi_id is absent from the values, so an update keeps the
		// old link and an insert uses the column default.
		if (poiId > 0) {
			cv.put("poi_id", poiId);
		}

		return cv;
	}

}
