package com.prinoria.tctrips;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.Menu;

import com.prinoria.tctrips.database.City;
import com.prinoria.tctrips.paris.standard.R;

public class TCTripsActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tctrips);
        
        // Each launch inserts a City row; a recreated activity does not insert it again.
        ContentValues cv = new ContentValues();
        cv.put("name", "ala ma kota");
        
        if (savedInstanceState == null)
        getContentResolver().insert(City.CONTENT_URI, cv);
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tctrips, menu);
		return true;
	}
}
