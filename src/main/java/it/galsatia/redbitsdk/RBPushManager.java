package it.galsatia.redbitsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the push token in the app's shared preferences.
 */
public class RBPushManager {
	static final String PUSH_TOKEN_KEY = "rb_push_token";

	private SharedPreferences preferences;

	public RBPushManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Writes the token only when it differs from the kept one.
	 */
	public void savePushTokenIfNeeded(String token) {
		// Called this way round, a null token throws, while a missing stored token always counts
		// as different.
		if (!token.equals(preferences.getString(PUSH_TOKEN_KEY, null))) {
			RBUtils.debugLog("RBPushManager: saving new push token");
			preferences.edit().putString(PUSH_TOKEN_KEY, token).apply();
		}
	}
}
