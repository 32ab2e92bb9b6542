package it.galsatia.redbitsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base Cocos2d-x activity that wraps a {@link GameHelper} to handle the
 * Google Play game services sign in.
 * <p>
 * To respond to the user's clicking on the "Sign In" and "Sign Out" buttons,
 * call the {@link #beginUserInitiatedSignIn()} and {@link #signOut()} methods,
 * respectively.
 */
public abstract class CocosBaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    // The game helper object. This class is mainly a wrapper around this object.
    public GameHelper gHelper;
  
    /**
     * Requested-client values handed to GameHelper; the javadoc of setRequestedClients allows
     * combining CLIENT_GAMES and CLIENT_PLUS.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_ALL = 11;
  
    /**
     * By default only the games client is requested.
     */
    protected int mRequestedClients = CLIENT_GAMES;
  
    protected boolean mDebugLog = false;
    private static final String TAG = "rbdebug";
  
 
    protected CocosBaseGameActivity() {
        super();
    }

    /**
     * Constructor
     *
     * @param requestedClients requested clients
     */
    protected CocosBaseGameActivity(int requestedClients) {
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
    public GameHelper getGameHelper() {
        // mRequestedClients and mDebugLog are read only when the helper is created; later debug
        // changes reach it only through enableDebugLog.
        if (gHelper == null) {
            gHelper = new GameHelper(this, mRequestedClients);
			gHelper.enableDebugLog(mDebugLog);
            gHelper.setMaxAutoSignInAttempts(1);
        }
        return gHelper;
    }

    /**
     * Do not override this method; instead, override onSignInSucceeded() and
     * onSignInFailed(), which are called at the corresponding events in the
     * sign in process.
     * <p>
     * Note: If you override this method in your subclass, make sure to call
     * super.onCreate. 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the helper unless a subclass already created it before calling super.onCreate.
        if (gHelper == null) {
            getGameHelper();
        }
		
        // Runs on every onCreate, after super.onCreate, passing this activity, which implements
        // GameHelperListener.
        gHelper.setup(this);
    }
 

    @Override
    protected void onStart() {
        super.onStart();
        gHelper.onStart(this);
    }
  

    @Override
    protected void onStop() {
        super.onStop();
        // The helper is stopped after the activity's own onStop has run.
        if (gHelper != null) {
            gHelper.onStop();
        }
    }

    

    /**
     * Forwards the result to the game helper. If you override this, make sure
     * you call through to the super class implementation.
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        // The helper sees every result before the super class does.
        if (gHelper != null) {
            gHelper.onActivityResult(request, response, data);
        }
        super.onActivityResult(request, response, data);
    }

    /**
     * Returns the API client of the game helper, or null if there is no helper.
     */
    protected GoogleApiClient getApiClient() {
        return gHelper != null ? gHelper.getApiClient() : null;
    }

    protected boolean isSignedIn() {
        return gHelper != null ? gHelper.isSignedIn() : false;
    }

    /**
     * Starts the sign in when a network connection is available.
     * <p>
     * THIS METHOD NEEDS TO BE CALLED ONLY AS A RESULT OF AN EXPLICIT USER ACTION, such as a press
     * on a
     * "Sign In" button. DO NOT CALL THIS AS A RESULT OF AUTOMATIC GAME STARTUP.
     */
    protected void beginUserInitiatedSignIn() {
		// Without an active or connecting network this does nothing, and no sign-in callback is
		// triggered from here.
		ConnectivityManager cm =
           (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
                         activeNetwork.isConnectedOrConnecting();
		if (isConnected) {
			if (gHelper != null) {
				gHelper.beginUserInitiatedSignIn();
			}
		}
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
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. " +
                "Use enableDebugLog(boolean)");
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
}
