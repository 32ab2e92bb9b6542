/*
 * Runs RBNativeUtils inside a Robolectric-launched RBAppActivity, with its three game-request
 * callbacks to native code replaced by a shadow that records them in order. Before each test the
 * singleton field is cleared and the activity is launched again, so every test gets a new
 * RBNativeUtils through getJniInstance. The tests drive game-request dialogs by feeding redirect
 * URLs to their web view. They also check purchase logging, the one-at-a-time advertising-id
 * lookup, paths and file writes, and app and device info.
 */
package it.galsatia.RBLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.internal.WebDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RBNativeUtilsTest.ShadowNativeCallbacks.class)
public class RBNativeUtilsTest {

	/** The game's native side: records the callbacks. */
	@Implements(RBNativeUtils.class)
	public static class ShadowNativeCallbacks {
		/**
		 * The list is static so the static shadow methods can reach it; it outlives each test, so
		 * launch clears it.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		public static void onGameRequestSuccess(String id) {
			// Gets the success payload, which the game-request test parses as JSON.
			calls.add(id);
		}

		@Implementation
		public static void onGameRequestCancel() {
			calls.add("cancel");
		}

		@Implementation
		public static void onGameRequestFailed() {
			calls.add("failed");
		}
	}

	private RBAppActivity activity;
	private RBNativeUtils utils;

	@Before
	public void launch() {
		// Clearing mInstance lets the launch below build a new object, so no test sees an earlier
		// test's instance.
		ReflectionHelpers.setStaticField(RBNativeUtils.class, "mInstance", null);
		ShadowNativeCallbacks.calls.clear();
		assertNull(RBNativeUtils.getJniInstance());
		// setup runs create, start, resume and visible; RBAppActivity.onCreate creates the
		// singleton read next.
		activity = Robolectric.buildActivity(RBAppActivity.class).setup().get();
		utils = (RBNativeUtils) RBNativeUtils.getJniInstance();
	}

	@Test
	public void launchShowsGameViewAndCreatesNativeUtils() {
		Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		// The EGL config sizes are read by reflection in the order of names and must be red 5,
		// green 6, blue 5, alpha 0, depth 16, stencil 8.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < names.length; i++)
			sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
		assertTrue(Arrays.equals(new int[] { 5, 6, 5, 0, 16, 8 }, sizes));
		// Once the singleton exists, getInstance returns it whatever its argument, here null.
		assertSame(utils, RBNativeUtils.getInstance(null));
		// A non-null billing manager shows RBActivityManager.onCreate ran during the launch.
		assertTrue(activity.getActivityManager().getIabManager() != null);
	}

	/**
	 * Opens a game request to recipient 456 with the given action and object obj1, idles the main
	 * looper so any posted work has run, and returns the dialog that is showing.
	 */
	private WebDialog request(String action) {
		utils.appRequest("456", "Title", "Come play", action, "obj1");
		shadowOf(Looper.getMainLooper()).idle();
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Gives url to the dialog's web view client as if the page had redirected there, then idles
	 * the looper so the resulting callback reaches the shadow.
	 */
	private void answer(WebDialog dialog, String url) {
		WebView webView = ReflectionHelpers.getField(dialog, "webView");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameRequestDialogAndItsAnswers() throws Exception {
		WebDialog dialog = request("invite");
		// The request travels as query parameters of the dialog's url; an invite carries no object
		// id or action type.
		Uri url = Uri.parse(ReflectionHelpers.<String>getField(dialog, "url"));
		assertEquals("456", url.getQueryParameter("to"));
		assertEquals("Come play", url.getQueryParameter("message"));
		assertNull(url.getQueryParameter("object_id"));
		assertNull(url.getQueryParameter("action_type"));
		// to%5B0%5D decodes to to[0], so the JSON handed to the success callback reads back
		// request 123 and to[0] 456.
		answer(dialog, "fbconnect://success?request=123&to%5B0%5D=456");
		JSONObject json = new JSONObject(ShadowNativeCallbacks.calls.get(0));
		assertEquals("123", json.getString("request"));
		assertEquals("456", json.getString("to[0]"));

		dialog = request("askfor");
		url = Uri.parse(ReflectionHelpers.<String>getField(dialog, "url"));
		// askfor adds the object id and an upper-cased action type.
		assertEquals("obj1", url.getQueryParameter("object_id"));
		assertEquals("ASKFOR", url.getQueryParameter("action_type"));
		// A success redirect that carries error_code must be reported as a failure.
		answer(dialog, "fbconnect://success?error_code=100&error_msg=Bad+request");
		answer(request("send"), "fbconnect://cancel");
		// Entry 0 is the invite's JSON, so the failure and the cancel are entries 1 and 2.
		assertEquals(Arrays.asList("failed", "cancel"), ShadowNativeCallbacks.calls.subList(1, 3));
	}

	@Test
	public void purchaseLogNeedsAnIsoCurrency() {
		// As at a fresh start, with no game request before.
		ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
		// EUR is an ISO 4217 code and logs without error, but euro must throw
		// IllegalArgumentException.
		utils.logIAPPurchase(0.99, "EUR");
		try {
			utils.logIAPPurchase(0.99, "euro");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void advertisingIdIsLookedUpOneAtATime() throws Exception {
		utils.loadAdvertistingIdIfNeeded();
		// The task is read by reflection to check that a second call made while it exists starts
		// no second lookup.
		AsyncTask<?, ?, ?> first = ReflectionHelpers.getField(utils, "requestAdIdTask");
		utils.loadAdvertistingIdIfNeeded();
		assertSame(first, ReflectionHelpers.getField(utils, "requestAdIdTask"));
		// get waits for the background lookup, and idling the main looper then runs the task's
		// completion step on the main thread.
		first.get();
		shadowOf(Looper.getMainLooper()).idle();
		// No Google Play services on this device: no id, and a later call looks again.
		assertEquals("", utils.getAdvertisingId());
		utils.loadAdvertistingIdIfNeeded();
		assertNotSame(first, ReflectionHelpers.getField(utils, "requestAdIdTask"));
	}

	@Test
	public void pathsAndSafeWrite() throws Exception {
		// Both paths end in the separator, so a file name such as save.json can be appended
		// directly.
		assertEquals(activity.getCacheDir().getAbsolutePath() + File.separator, utils.getCachePath());
		String noBackup = utils.getWritablePathNotBackedUp();
		assertEquals(new File(activity.getFilesDir(), "NoBackup").getAbsolutePath() + File.separator, noBackup);
		// Asking for the path also leaves the NoBackup directory in place.
		assertTrue(new File(noBackup).isDirectory());
		File file = new File(noBackup + "save.json");
		assertTrue(utils.safeWriteToFile("old", file.getPath()));
		assertTrue(utils.safeWriteToFile("new", file.getPath()));
		assertEquals("new", new String(Files.readAllBytes(file.toPath())));
		// Null content returns false, and the earlier content stays in the file.
		assertFalse(utils.safeWriteToFile(null, file.getPath()));
		assertEquals("new", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void deviceAndAppInfo() {
		// Both the version name and the version code come back as strings.
		assertEquals("1.0", utils.getAppVersion());
		assertEquals("1", utils.getAppVersionCode());
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("Maker X1");
		// With manufacturer Maker, the model Maker X1 already starts with it and is returned as
		// is. The model X1 gets the prefix, also giving Maker X1.
		assertEquals("Maker X1", utils.getDeviceModel());
		ShadowBuild.setModel("X1");
		assertEquals("Maker X1", utils.getDeviceModel());
	}
}
