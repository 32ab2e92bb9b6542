/*
 * Writes SDK debug messages to the Android log under one tag.
 */
package it.galsatia.redbitsdk;

import android.util.Log;

public class RBUtils {
	private static final String TAG = "rbdebug";

	public static void debugLog(String message) {
		Log.d(TAG, message);
	}
}
