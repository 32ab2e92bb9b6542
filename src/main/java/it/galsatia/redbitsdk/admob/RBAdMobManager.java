/*
 * Sets up one AdMob interstitial as soon as it is constructed. It reads the ad unit id from the
 * app's manifest meta-data, attaches a listener that holds this manager, and starts the first load
 * at once. Through this manager the listener can reach the context and sendInterstitialInfo. The
 * game learns of ad events only from local broadcasts.
 */
package it.galsatia.redbitsdk.admob;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.galsatia.redbitsdk.RBUtils;

/**
 * Owns the AdMob interstitial, whose unit id is the manifest meta-data INTERSTITIAL_UNIT_ID_KEY.
 */
public class RBAdMobManager {
	public static final String INTERSTITIAL_UNIT_ID_KEY = "it.galsatia.redbitsdk.admob.InterstitialUnitId";
	public static final String INTERSTITIAL_INFO = "AdMobInterstitialInfo";
	public static final String LEFT_APPLICATION = "leftApplication";

	private Context context;
	private InterstitialAd interstitialAd;

	public RBAdMobManager(Context context) {
		this.context = context;
		interstitialAd = new InterstitialAd(context);
		try {
			interstitialAd.setAdUnitId(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(INTERSTITIAL_UNIT_ID_KEY));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the unit id stays unset, but the listener is still
			// attached and the load still starts.
			RBUtils.debugLog("RBAdMobManager: " + e.getMessage());
		}
		interstitialAd.setAdListener(new RBAdMobInterstitialListener(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Tells the game, through a local broadcast, whether the user left the app from the ad.
	 */
	public void sendInterstitialInfo(boolean leftApplication) {
		// Receivers register for the INTERSTITIAL_INFO action and read the flag from the
		// LEFT_APPLICATION extra.
		Intent intent = new Intent(INTERSTITIAL_INFO);
		intent.putExtra(LEFT_APPLICATION, leftApplication);
		// LocalBroadcastManager delivers this later on the main looper, not inside this call, and
		// only to receivers in this app.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
