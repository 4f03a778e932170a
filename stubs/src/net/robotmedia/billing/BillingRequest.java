// Stand-in for the billing library net.robotmedia.billing (Android Billing Library), which no
// registry serves: the answers to billing requests.
package net.robotmedia.billing;

public class BillingRequest {
	/**
	 * Holds only this one of the library's response codes.
	 */
	public enum ResponseCode {
		/** The stand-in sells nothing, so every purchase request gets this answer. */
		RESULT_ITEM_UNAVAILABLE
	}
}
