/*
 * Checks the SDK's activity base and managers in a Robolectric-launched RBAppActivity. It covers
 * sign-in through the game helper and its need for a network, the routing of activity results
 * between billing and the helper, push-token storage, and the AdMob interstitial's local
 * broadcasts. It also checks a manifest permission and a singleton. The controller is kept so a
 * test can stop and restart the activity. Several tests read or replace private fields by name, so
 * renaming gHelper, adMobManager or interstitialAd breaks them.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import it.galsatia.RBLibs.RBAppActivity;
import it.galsatia.cookieclickers2.Manifest;
import it.galsatia.redbitsdk.admob.RBAdMobManager;
import it.galsatia.redbitsdk.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RedBitSdkTest {
	private ActivityController<RBAppActivity> controller;
	private RBAppActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(RBAppActivity.class).setup();
		activity = controller.get();
	}

	/** The older base, as a game would extend it. */
	public static class OlderGameActivity extends CocosBaseGameActivity {
		/**
		 * Both listener methods get empty bodies because the test checks only the sign-in state.
		 */
		@Override
		public void onSignInFailed() {
		}

		@Override
		public void onSignInSucceeded() {
		}
	}

	@Test
	public void signInOnlyWithANetwork() {
		// With a network present, the helper signs in at once.
		activity.beginUserInitiatedSignIn();
		assertTrue(activity.isSignedIn());
		// Stop clears the helper's signed-in state, and onStart during the restart connects again
		// because the player asked to sign in.
		controller.stop().restart();
		assertTrue(activity.isSignedIn());
		// The older base must keep the same state across a stop and restart.
		ActivityController<OlderGameActivity> older = Robolectric.buildActivity(OlderGameActivity.class).setup();
		older.get().beginUserInitiatedSignIn();
		older.stop().restart();
		assertTrue(older.get().isSignedIn());
		activity.signOut();
		assertFalse(activity.isSignedIn());
		// With no active network, a sign-in request leaves the player signed out.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.beginUserInitiatedSignIn();
		assertFalse(activity.isSignedIn());

		activity.showAlert("Hello");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Hello", shadowOf(alert).getMessage());
	}

	@Test
	public void billingResultStopsAtTheBillingManager() {
		final List<Integer> helperResults = new ArrayList<>();
		// The helper is swapped for one that records each request code it receives.
		ReflectionHelpers.setField(activity, "gHelper", new GameHelper(activity, RedBitCocosGameActivity.CLIENT_GAMES) {
			@Override
			public void onActivityResult(int requestCode, int responseCode, Intent intent) {
				helperResults.add(requestCode);
			}
		});
		// onActivityResult is protected, and this test shares RedBitCocosGameActivity's package
		// but not RBAppActivity's, so the call goes through the base type. Dispatch still runs
		// RBAppActivity's override.
		RedBitCocosGameActivity game = activity;
		game.onActivityResult(RBIabManager.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null);
		game.onActivityResult(9001, Activity.RESULT_OK, null);
		// Only 9001 reaches the helper, because RBIabManager takes the result of its
		// PURCHASE_REQUEST_CODE, 10001.
		assertEquals(Arrays.asList(9001), helperResults);
	}

	@Test
	public void refreshedPushTokenIsKept() {
		// Starting the service calls onTokenRefresh, and the current token is expected under
		// PUSH_TOKEN_KEY afterwards.
		Robolectric.buildService(RBFirebaseInstanceIDService.class).create().startCommand(0, 1);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(RBPushManager.PUSH_TOKEN_KEY, null));
		// A token that differs from the stored one replaces it.
		new RBPushManager(activity).savePushTokenIfNeeded("new-token");
		assertEquals("new-token", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(RBPushManager.PUSH_TOKEN_KEY, null));
	}

	@Test
	public void interstitialEventsReachTheGame() {
		RBAdMobManager adMob = ReflectionHelpers.getField(activity.getActivityManager(), "adMobManager");
		InterstitialAd ad = ReflectionHelpers.getField(adMob, "interstitialAd");
		// The unit id comes from the manifest meta-data named by INTERSTITIAL_UNIT_ID_KEY.
		assertEquals("ca-app-pub-3940256099942544/1033173712", ad.getAdUnitId());
		final List<String> events = new ArrayList<>();
		IntentFilter filter = new IntentFilter("AdMobInterstitialLoad");
		filter.addAction("DidHideInterstitial");
		filter.addAction(RBAdMobManager.INTERSTITIAL_INFO);
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An info broadcast is recorded as left true or left false, and any other
				// broadcast by its action.
				events.add(intent.hasExtra(RBAdMobManager.LEFT_APPLICATION)
						? "left " + intent.getBooleanExtra(RBAdMobManager.LEFT_APPLICATION, false) : intent.getAction());
			}
		}, filter);

		// The ad's listener is called directly, in order: a load, a close with no open, an open
		// and a close, then an open, a leave and a close, and finally a failed load.
		AdListener listener = ad.getAdListener();
		listener.onAdLoaded();
		listener.onAdClosed();
		listener.onAdOpened();
		listener.onAdClosed();
		listener.onAdOpened();
		listener.onAdLeftApplication();
		listener.onAdClosed();
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		// LocalBroadcastManager queues delivery on the main looper, so events stays empty until
		// the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// Each close yields one hide. The close after an open without leaving adds left false,
		// leaving adds left true, and the close after leaving adds no second info. The failed load
		// broadcasts nothing and shows only in the log.
		assertEquals(Arrays.asList("AdMobInterstitialLoad", "DidHideInterstitial", "DidHideInterstitial", "left false",
				"left true", "DidHideInterstitial"), events);
		assertTrue(ShadowLog.getLogsForTag("rbdebug").stream()
				.anyMatch(log -> log.msg.equals("InterstitialAdFailedToLoad (No fill)")));
	}

	@Test
	public void c2dPermissionIsDeclaredAndLinksManagerIsOne() throws Exception {
		// The manifest must declare the C2D_MESSAGE permission with signature protection.
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
				activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).protectionLevel);
		// Given null, getInstance returns the same instance it returned for the activity.
		assertSame(RBDynamicLinksManager.getInstance(activity), RBDynamicLinksManager.getInstance(null));
	}
}
