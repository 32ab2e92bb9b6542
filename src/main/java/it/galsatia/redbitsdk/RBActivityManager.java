/*
 * Holds one game activity's billing and AdMob managers and takes its lifecycle and sign-in events.
 * The private constructor leaves instantiate as the only way to get one. onCreate builds both
 * managers, and building the ad manager starts its first interstitial load. Until onCreate runs,
 * getIabManager returns null. The other hooks receive their events and do nothing with them.
 */
package it.galsatia.redbitsdk;

import android.content.Intent;
import android.os.Bundle;

import it.galsatia.redbitsdk.admob.RBAdMobManager;

/**
 * Receives the lifecycle events of a RedBit game activity and owns its managers.
 */
public class RBActivityManager {
	private IRedBitActivity activity;
	/**
	 * Both managers stay null until onCreate, and a second onCreate replaces them with new
	 * objects.
	 */
	private RBIabManager iabManager = null;
	private RBAdMobManager adMobManager = null;

	private RBActivityManager(IRedBitActivity activity) {
		this.activity = activity;
	}

	public static RBActivityManager instantiate(IRedBitActivity activity) {
		return new RBActivityManager(activity);
	}

	public RBIabManager getIabManager() {
		return iabManager;
	}

	public void onCreate(Bundle savedInstanceState) {
		RBUtils.debugLog("RBActivityManager::onCreate");
		iabManager = new RBIabManager();
		adMobManager = new RBAdMobManager(activity.getActivity());
	}

	public void onNewIntent(Intent intent) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onSignInFailed() {
	}

	public void onSignInSucceeded() {
	}
}
