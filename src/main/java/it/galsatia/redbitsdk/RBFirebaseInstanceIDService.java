package it.galsatia.redbitsdk;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service that receives Firebase instance ID token refreshes
 * and stores the new push token.
 */

public class RBFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * This method is called each time a new token is generated
     * for current device for this application or if preceding
     * token has expired
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is logged even when it is null.
        RBUtils.debugLog("Refreshed token: " + refreshedToken);
        // Null or empty tokens are never handed to the push manager.
        if (refreshedToken != null && !refreshedToken.isEmpty()) {
            RBPushManager pushManager = new RBPushManager(this);
            pushManager.savePushTokenIfNeeded(refreshedToken);
        }
    }
}
