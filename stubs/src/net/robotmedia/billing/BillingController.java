// Stand-in for the billing library net.robotmedia.billing (Android Billing Library), which no
// registry serves. It talks to no store and answers unpaid: billing is supported, subscriptions
// are not, a purchase request is answered RESULT_ITEM_UNAVAILABLE and records nothing, and the
// transactions of an application are only those that a test recorded with recordTransaction.
package net.robotmedia.billing;

import android.content.Context;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingController {
	private static final List<AbstractBillingObserver> sObservers = new ArrayList<AbstractBillingObserver>();
	/** The recorded transactions of each application context. */
	private static final Map<Context, List<Transaction>> sTransactions = new WeakHashMap<Context, List<Transaction>>();

	public static void registerObserver(AbstractBillingObserver observer) {
		sObservers.add(observer);
	}

	public static void unregisterObserver(AbstractBillingObserver observer) {
		sObservers.remove(observer);
	}

	public static void checkBillingSupported(Context context) {
		for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
			// Always true, sent at once to every registered observer, without asking any store.
			observer.onBillingChecked(true);
		}
	}

	public static void checkSubscriptionSupported(Context context) {
		for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
			// Always false, so subscriptions are never offered.
			observer.onSubscriptionChecked(false);
		}
	}

	/** Answers that the item is unavailable; no transaction is made. */
	public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
		for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
			observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_ITEM_UNAVAILABLE);
		}
	}

	/** There is no store to restore from; the observers learn that the restore is done. */
	public static void restoreTransactions(Context context) {
		for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
			observer.onTransactionsRestored();
		}
	}

	public static List<Transaction> getTransactions(Context context) {
		List<Transaction> recorded = sTransactions.get(context.getApplicationContext());
		return recorded == null ? new ArrayList<Transaction>() : new ArrayList<Transaction>(recorded);
	}

	/** For tests only: records a transaction of the application, as if the store had reported it. */
	public static void recordTransaction(Context context, Transaction transaction) {
		Context application = context.getApplicationContext();
		if (!sTransactions.containsKey(application)) {
			sTransactions.put(application, new ArrayList<Transaction>());
		}
		sTransactions.get(application).add(transaction);
	}
}
