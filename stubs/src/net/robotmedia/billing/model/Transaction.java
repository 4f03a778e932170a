// Stand-in for the billing library net.robotmedia.billing (Android Billing Library), which no
// registry serves: a purchase of one product.
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		/**
		 * Only two states here; the library also has REFUNDED.
		 */
		PURCHASED, CANCELLED
	}

	public String productId;
	public PurchaseState purchaseState;

	public Transaction(String productId, PurchaseState purchaseState) {
		this.productId = productId;
		this.purchaseState = purchaseState;
	}

	@Override
	public String toString() {
		return productId + " " + purchaseState;
	}
}
