/*
 * Shows the trip_buying layout with two buttons. Buy hands the product id from the intent to
 * BillingController.requestPurchase, and cancel closes the screen. The purchase result is not
 * handled here, and the activity stays open after buy is tapped.
 */
package com.prinoria.tctrips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinoria.tctrips.paris.standard.R;

import net.robotmedia.billing.BillingController;

/**
 * Offers the purchase of the trip whose product id comes in the ".paris.standard" extra.
 */
public class BuyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_buying);
		// Read once and captured by the buy listener; getStringExtra gives null when the extra is
		// absent.
		final String productId = getIntent().getStringExtra(".paris.standard");

		Button buy = (Button) findViewById(R.id.button_buy);
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same request as the buy tab of MainActivity: confirmation on, no payload.
				BillingController.requestPurchase(BuyActivity.this, productId, true, null);
			}
		});

		Button cancel = (Button) findViewById(R.id.button_cancel_buy);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
