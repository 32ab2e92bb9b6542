// Stand-in for Google's Play games sign-in helper (play-services-games is not served; the sign-in
// service is not rebuilt). It keeps the signed-in state: stop disconnects, and start connects again
// once the player has signed in and not signed out. No Google Play services run here, so there is
// no API client or invitation, and no sign-in fails.
package it.galsatia.redbitsdk.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static class SignInFailureReason {
	}

	private final Activity mActivity;
	private GameHelperListener mListener;
	private boolean mSignedIn = false;
	private boolean mConnectOnStart = false;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setMaxAutoSignInAttempts(int max) {
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart) {
			connect();
		}
	}

	public void onStop() {
		mSignedIn = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	/**
	 * Null here; the real helper returns its Google API client after setup.
	 */
	public GoogleApiClient getApiClient() {
		return null;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		connect();
	}

	private void connect() {
		if (!mSignedIn) {
			mSignedIn = true;
			// Succeeds at once; the real helper connects to Play services first.
			mListener.onSignInSucceeded();
		}
	}

	public void reconnectClient() {
		connect();
	}

	public void signOut() {
		mConnectOnStart = false;
		mSignedIn = false;
	}

	public Dialog makeSimpleDialog(String text) {
		return makeSimpleDialog(null, text);
	}

	public Dialog makeSimpleDialog(String title, String text) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public String getInvitationId() {
		return null;
	}

	public boolean hasSignInError() {
		return false;
	}

	public SignInFailureReason getSignInError() {
		return null;
	}
}
