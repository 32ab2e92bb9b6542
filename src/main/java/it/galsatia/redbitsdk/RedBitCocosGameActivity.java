package it.galsatia.redbitsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Base activity for RedBit Cocos2d-x games. It owns the {@link GameHelper} used for
 * the Google Play game services sign in and forwards the lifecycle events to the
 * {@link RBActivityManager}. Subclasses overriding lifecycle methods must call the
 * super method.
 */

public class RedBitCocosGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener, IRedBitActivity {
	// The game helper object. This class is mainly a wrapper around this object.
	private GameHelper gHelper;

	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_ALL = 11;

	protected int mRequestedClients = CLIENT_GAMES;

	protected boolean mDebugLog = false;
	private static final String TAG = "rbdebug";
	/**
	 * Manager that receives the lifecycle events of this activity
	 */
	private RBActivityManager activityManager=null;

	/**
	 * Uses the default mRequestedClients, which requests only the games client.
	 */
	public RedBitCocosGameActivity() {

	}
	/**
	 * Constructor
	 *
	 * @param requestedClients requested clients
	 */
	public RedBitCocosGameActivity(int requestedClients) {
		super();
		setRequestedClients(requestedClients);
	}

	/**
	 * Sets the requested clients. This must be called before onCreate or getGameHelper()
	 * in order to have any effect.
	 *
	 * @param mRequestedClients the clients to use, a combination of {@link #CLIENT_GAMES}
	 *                          and {@link #CLIENT_PLUS}
	 */
	protected void setRequestedClients(int mRequestedClients) {
		this.mRequestedClients = mRequestedClients;
	}

	/**
	 * Returns a reference to the {@link GameHelper} object, creating it if needed.
	 *
	 * @return the {@link GameHelper} object.
	 */
	@Override
	public GameHelper getGameHelper() {
		// mRequestedClients and mDebugLog are read only here; later debug changes reach the helper
		// only through enableDebugLog.
		if (gHelper == null) {
			gHelper = new GameHelper(this, mRequestedClients);
			gHelper.enableDebugLog(mDebugLog);
			gHelper.setMaxAutoSignInAttempts(1);
		}
		return gHelper;
	}
	/**
	 * Creates the rendering surface with an RGB565 color buffer, a 16 bit depth buffer
	 * and an 8 bit stencil buffer.
	 */
	@Override
	public  Cocos2dxGLSurfaceView onCreateView() {
	        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	        // Sizes are red, green, blue, alpha, depth and stencil; an alpha of 0 gives the
	        // surface no alpha channel.
	        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	       
	        return glSurfaceView;
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		RBUtils.debugLog("RedBitCocosGameActivity::onCreate");
		if (gHelper == null) {
			getGameHelper();
		}

		gHelper.setup(this);

		// The manager exists only from here on; the lifecycle methods below dereference it and so
		// rely on onCreate having run first.
		activityManager = RBActivityManager.instantiate(this);
		activityManager.onCreate(savedInstanceState);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the manager sees the new intent; the super class is not called here.
		activityManager.onNewIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The manager writes its state before super saves the bundle.
		activityManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The manager restores its state after super has restored the views.
		activityManager.onRestoreInstanceState(savedInstanceState);
	}
	
	// Lifecycle events are forwarded to the activity manager.
	
	@Override
	protected void onStart() {
		super.onStart();
		RBUtils.debugLog("RedBitCocosGameActivity::onStart");
		gHelper.onStart(this);
		
        activityManager.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		RBUtils.debugLog("RedBitCocosGameActivity::onResume");
        activityManager.onResume();
	}

	@Override
	 protected void onPause() {
		super.onPause();
		RBUtils.debugLog("RedBitCocosGameActivity::onPause");
        activityManager.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		RBUtils.debugLog("RedBitCocosGameActivity::onStop");
		// The helper stops before the manager is told about onStop.
		if (gHelper != null) {
			gHelper.onStop();
		}
        activityManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RBUtils.debugLog("RedBitCocosGameActivity::onDestroy");
        // The manager is notified after super.onDestroy has already run.
        activityManager.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        activityManager.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Lets the in-app billing manager handle the result first, otherwise forwards it
	 * to the game helper and to the super class.
	 */
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		RBUtils.debugLog("RedBitCocosGameActivity::onActivityResult("+request+","+response+","+data+")");
		// When the billing manager handles the result, neither the game helper nor the super class
		// sees it.
		if (activityManager.getIabManager() != null && activityManager.getIabManager().handleActivityResult(request, response, data)) {
			// Handled by the in-app billing manager
		} else {
			RBUtils.debugLog("onActivityResult not handled by iabManager passing to super class");
			if (gHelper != null) {
				gHelper.onActivityResult(request, response, data);
			}
			super.onActivityResult(request, response, data);
		}
	}

	/**
	 * Returns the API client of the game helper, or null if there is no helper.
	 */
	protected GoogleApiClient getApiClient() {
		return gHelper != null ? gHelper.getApiClient() : null;
	}

	@Override
	public boolean isSignedIn() {
		return gHelper != null ? gHelper.isSignedIn() : false;
	}

	/**
	 * Starts the sign in when a network connection is available.
	 * <p>
	 * THIS METHOD NEEDS TO BE CALLED ONLY AS A RESULT OF AN EXPLICIT USER ACTION, such as a press
	 * on a
	 * "Sign In" button. DO NOT CALL THIS AS A RESULT OF AUTOMATIC GAME STARTUP.
	 */
	@Override
	public void beginUserInitiatedSignIn() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		// Offline requests are dropped without any sign-in callback.
		if (isConnected) {
			if (gHelper != null) {
				gHelper.beginUserInitiatedSignIn();
			}
		}
	}

	@Override
	public void loadServices() {
	}
	/**
	 * Sign out and disconnect from the APIs.
	 */
	protected void signOut() {
		if (gHelper != null) {
			gHelper.signOut();
		}
	}

	@SuppressWarnings("unused")
	protected void showAlert(String message) {
		if (gHelper != null) {
			gHelper.makeSimpleDialog(message).show();
		}
	}

	@SuppressWarnings("unused")
	protected void showAlert(String title, String message) {
		if (gHelper != null) {
			gHelper.makeSimpleDialog(title, message).show();
		}
	}

	/**
	 * Enables debug logging
	 */
	protected void enableDebugLog(boolean enabled) {
		// Stored so a helper created later starts with the same setting.
		mDebugLog = enabled;
		if (gHelper != null) {
			gHelper.enableDebugLog(enabled);
		}
	}

	/**
	 * @deprecated Use {@link #enableDebugLog(boolean)}
	 */
	@Deprecated
	protected void enableDebugLog(boolean enabled, String tag) {
		enableDebugLog(enabled);
	}


	/**
	 * Returns the invitation ID received through an invitation notification.
	 * This should be called from your {@link #onSignInSucceeded} implementation,
	 * when processing a sign-in that happened because the user clicked the "Accept"
	 * button in an invitation notification. In that case, this will return the
	 * ID of the invitation.
	 */
	protected String getInvitationId() {
		// Returns "" rather than null when there is no helper.
		return gHelper != null ? gHelper.getInvitationId() : "";
	}


	/**
	 * Calling this method establishes a connection to Games. If already
	 * connected, does nothing. When the connection completes,
	 * {@link #onSignInSucceeded} or {@link #onSignInFailed} will be
	 * called, as usual.
	 * <p>
	 * This must be called only as a result of a user action that signals an
	 * intent to connect. For example, in a game, this may be called if the user
	 * performs an action that requires him/her to be logged in to Google Play.
	 */
	@SuppressWarnings("unused")
	protected void reconnectClient() {
		if (gHelper != null) {
			gHelper.reconnectClient();
		}
	}


	/**
	 * Queries whether a failure to sign in has ever occurred.
	 */
	protected boolean hasSignInError() {
		return gHelper != null ? gHelper.hasSignInError() : false;
	}


	/**
	 * Returns whatever the most recent sign-in error that occurred was, or null
	 * if no sign-in error occurred.
	 */
	protected GameHelper.SignInFailureReason getSignInError() {
		return gHelper != null ? gHelper.getSignInError() : null;
	}


	@Override
	public void onSignInFailed() {
		// Sign-in outcomes are forwarded only to the activity manager.
		activityManager.onSignInFailed();
	}

	@Override
	public void onSignInSucceeded() {
		activityManager.onSignInSucceeded();
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public RBActivityManager getActivityManager() {
		// null until onCreate has run.
		return activityManager;
	}


}
