// Stand-in for the billing library net.robotmedia.billing (Android Billing Library), which no
// registry serves: an activity's listener for the answers of BillingController.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {
	private boolean mTransactionsRestored;

	/**
	 * Ignores the activity, which the library's observer keeps.
	 */
	public AbstractBillingObserver(Activity activity) {
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onSubscriptionChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	/** Called when BillingController.restoreTransactions has restored the transactions. */
	public void onTransactionsRestored() {
		// Held in memory only; the library persists it.
		mTransactionsRestored = true;
	}

	public boolean isTransactionsRestored() {
		return mTransactionsRestored;
	}
}
