/*
 * Previews the photo file named by the "path" extra, decoded by Utils.decodeFile with 480 passed
 * as the size, and returns a result to the caller. Keep returns RESULT_OK and leaves the file in
 * place. Cancel deletes the file first and then returns RESULT_CANCELED.
 */
package com.prinoria.tctrips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;

/**
 * Shows the photo just taken (extra "path") and lets the user keep it (RESULT_OK) or drop it: the
 * file is deleted and the result is RESULT_CANCELED.
 */
public class AddPhotoActivity extends Activity {

	/**
	 * Set once in onCreate and read again when the cancel listener runs, after onCreate has
	 * returned.
	 */
	private String mPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo);
		mPath = getIntent().getStringExtra("path");

		ImageView photo = (ImageView) findViewById(R.id.addedPhoto);
		photo.setImageBitmap(Utils.decodeFile(mPath, 480));

		Button keep = (Button) findViewById(R.id.addPhotoButton);
		keep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		Button cancel = (Button) findViewById(R.id.cancelAddPhotoButton);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file is removed before finishing so a dropped photo does not stay on
				// storage; the boolean that delete returns is ignored.
				new File(mPath).delete();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
