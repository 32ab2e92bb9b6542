/*
 * Forwards AdMob interstitial callbacks to the app as local broadcasts and to the manager. A load
 * or close sends a broadcast through the manager's context, and a load failure is only logged with
 * a readable reason. Opening sets a flag, and whichever of leaving the app or closing comes first
 * then reports interstitial info to the manager once.
 */
package it.galsatia.redbitsdk.admob;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import it.galsatia.redbitsdk.RBUtils;

public class RBAdMobInterstitialListener extends AdListener {

    private RBAdMobManager manager;
    /**
     * Set on open and cleared by the first leave or close, so each opening yields at most one
     * sendInterstitialInfo call.
     */
    private boolean shouldSendInterstitialInfo = false;

    public RBAdMobInterstitialListener(RBAdMobManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        RBUtils.debugLog("AdMob interstitial loaded");

        Intent intent = new Intent("AdMobInterstitialLoad");
        LocalBroadcastManager.getInstance(manager.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String msg = String.format("InterstitialAdFailedToLoad (%s)", getErrorReason(errorCode));
        RBUtils.debugLog(msg);
    }

    @Override
    public void onAdClosed() {
        RBUtils.debugLog("InterstitialAdClosed");

        Intent intent = new Intent("DidHideInterstitial");
        LocalBroadcastManager.getInstance(manager.getContext()).sendBroadcast(intent);

        // After the app was left the flag is already false, so this close only broadcasts.
        if (shouldSendInterstitialInfo) {
            shouldSendInterstitialInfo = false;
            manager.sendInterstitialInfo(false);
        }
    }

    @Override
    public void onAdLeftApplication() {
        RBUtils.debugLog("InterstitialLeftApplication");

        if (shouldSendInterstitialInfo) {
            shouldSendInterstitialInfo = false;
            // Reports true here; onAdClosed reports false if it runs first instead.
            manager.sendInterstitialInfo(true);
        }
    }

    @Override
    public void onAdOpened() {
        RBUtils.debugLog("InterstitialAdOpened");

        shouldSendInterstitialInfo = true;
    }

    /**
     * Four known codes map to text; any other code gives an empty string, so the log shows "()".
     * Example: ERROR_CODE_NO_FILL logs "InterstitialAdFailedToLoad (No fill)".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
