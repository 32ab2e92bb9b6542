package it.galsatia.redbitsdk;

import android.content.Intent;

/**
 * In-app billing manager. No store runs in this version: a result of its own purchase request
 * is taken and answered unpaid, so no purchase is recorded.
 */
public class RBIabManager {
	public static final int PURCHASE_REQUEST_CODE = 10001;

	/**
	 * Returns true when the result belongs to the billing manager's purchase request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other codes return false so the caller passes the result on.
		if (requestCode != PURCHASE_REQUEST_CODE)
			return false;
		RBUtils.debugLog("RBIabManager: no store, purchase not recorded");
		// Later handlers never see this result.
		return true;
	}
}
