/*
 * Fetches the category list for one fixed city, in the device language, from a REST endpoint. Each
 * category is upserted into the Category content provider by id, gets its own directory, and has
 * its photo queued for DownloadImageCategoryService. After the loop, one more intent is queued
 * that carries only the cat-service marker. Any failure is logged and ends the run, and onDestroy
 * broadcasts message 1 locally under TAG whether or not the run succeeded.
 */
package com.prinoria.tctrips.api;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prinoria.tctrips.database.Category;
import com.prinoria.tctrips.dto.CategoriesDto;
import com.prinoria.tctrips.dto.CategoryDto;
import com.prinoria.tctrips.utils.HttpConnectionUtils;
import com.prinoria.tctrips.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

public class DownloadCategoryService extends IntentService {
	
	/**
	 * Used both as the worker thread name and as the local broadcast action.
	 */
	public static final String TAG = "DownloadCategoryService";
	
    /**
     * RestTemplate fills {cityId} and {lang} from urlVariables.
     */
    public static final String URL = "http://server.example/apitmp/ac/city/{cityId}/{lang}";

	
	public DownloadCategoryService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
    	RestTemplate template = HttpConnectionUtils.getRestTemplate();

		Map<String, String> urlVariables = new HashMap<String, String>();
		
		urlVariables.put( "cityId", Long.toString(15L) );
		// Language code of the default locale, for example "en"; trip2Values stores the same value
		// in each row.
		urlVariables.put("lang", Locale.getDefault().getLanguage());
		
			try {
				
				ResponseEntity<CategoriesDto> response = template.exchange( URL, HttpMethod.GET, null, CategoriesDto.class, urlVariables );			
				CategoriesDto result = response.getBody();			
				
				// A null body makes this throw NullPointerException, which the generic catch below
				// logs; that ends the run with no more rows stored.
				for(CategoryDto category : result.getCities()) {
					Log.d(TAG, "Category name : "+ category.getAcn_name());
					
					
					ContentValues cv = trip2Values( category );
					Uri uri = ContentUris.withAppendedId( Category.CONTENT_URI, category.getId() );
					// Upsert: if a row with this id exists it is updated, otherwise a new row is
					// inserted.
					Cursor tempC = getContentResolver().query( uri, Category.PROJECTION, null, null, null );
					
					if( tempC.moveToFirst() ) {
						getContentResolver().update( uri, cv, null, null );
					} else {
						getContentResolver().insert(Category.CONTENT_URI, cv);
					}
					tempC.close();
					
					// Uses group 0, the same as the photo path below, so the photo is saved into
					// the directory created here.
					Utils.makeDir(Utils.getTripPath(0, category.getId()));
					
					
					Intent iPhoto = new Intent( this, DownloadImageCategoryService.class );
					iPhoto.putExtra("url", category.getFoto());
					String photoPath = Utils.getTripPhotoPath(0, category.getId(), "photo.jpg");
					iPhoto.putExtra("path", photoPath );
					iPhoto.putExtra("create-min", 0 );
					iPhoto.putExtra("cat-service", 1 );
					// startService only hands over the intent; the download happens in
					// DownloadImageCategoryService, not in this loop.
					startService( iPhoto );
				}
				// Sent after all photo intents; it has no url or path, only the cat-service
				// marker.
				Intent i = new Intent( this, DownloadImageCategoryService.class );
				i.putExtra("cat-service", 1 );
				startService( i );
				
			} catch (HttpStatusCodeException ex) {
				Log.e(TAG, "Could not download categories, HTTP code: " + ex.getStatusCode(), ex);
				
			} catch( Exception ex ) {
				Log.e(TAG, "Could not download categories", ex);
			}
	}
	
	private ContentValues trip2Values( CategoryDto category ) {
		
		ContentValues cv = new ContentValues();
		
		// The numeric id is stored in its string form.
		cv.put( "_id", String.valueOf(category.getId()) );
		cv.put( "acn_name", category.getAcn_name() );
		cv.put( "abcc_text", category.getAbcc_text());
		cv.put( "foto", category.getFoto() );
		
		cv.put("lang", Locale.getDefault().getLanguage());
		return cv;
	}

	/**
	 * IntentService stops itself only after its queue is empty, so this broadcast marks the end of
	 * every queued run, including failed ones.
	 */
	@Override
	public void onDestroy() {
		sendMessage();
		super.onDestroy();
	}

	private void sendMessage() {
		// The action is the TAG string, so receivers register for that action with
		// LocalBroadcastManager; message 1 identifies this service.
		Intent intent = new Intent(TAG);
		intent.putExtra("message", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
