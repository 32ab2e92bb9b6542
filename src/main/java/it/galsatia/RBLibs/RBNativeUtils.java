/*
 * Exposes device, app and storage details plus Facebook game requests and purchase logging to
 * native game code through one shared instance, created by getInstance and handed over via
 * getJniInstance. The owning activity supplies every context lookup. The advertising ID is fetched
 * once in the background by RequestAdIdTask and cached in advert_id. Game request outcomes from
 * either dialog path are reported back through the three native callbacks.
 */
package it.galsatia.RBLibs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.AtomicFile;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.WebDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class RBNativeUtils {
	// The utils class is implemented as a singleton accessible from any activity
	private static RBNativeUtils mInstance = null;

	
	private GameRequestDialog requestDialog;
	private CallbackManager callbackManager;
	private AppEventsLogger logger ;
	private RequestAdIdTask requestAdIdTask;
	/**
	 * Stays empty until RequestAdIdTask finishes with a non-empty ID, so readers must accept an
	 * empty string.
	 */
	private String advert_id = "";
	
	private RBAppActivity activity = null;
	private RBNativeUtils(RBAppActivity owner) {
		activity = owner;
	}

	/**
	 * The logger is created only on the call that first initializes the SDK; if the SDK was
	 * initialized elsewhere, logger keeps its previous value.
	 */
	private void initilizeFacebookIfNeeded() {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity);
			logger = AppEventsLogger.newLogger(activity);
		}
	}
	/**
	 * Guarded by callbackManager, so the dialog and its callback are registered only once per
	 * instance.
	 */
	private void initilizeCallbackManagerIfNeeded(){
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
			requestDialog = new GameRequestDialog(activity);
			requestDialog.registerCallback(callbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {

				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					String id = result.getRequestId();
					// On this path the native side receives the bare request ID, unlike
					// appRequest, which sends a JSON string.
					onGameRequestSuccess(id);
					
				}

				@Override
				public void onCancel() {
					onGameRequestCancel();
				}

				@Override
				public void onError(FacebookException error) {
					Log.e("rblibs", error.toString());
					onGameRequestFailed();
				}
			});
	   	}
	}
	/**
	 * Null is checked again inside the lock so two threads racing past the first check still
	 * create only one instance.
	 */
	static RBNativeUtils getInstance(RBAppActivity owner) {
		
		if (mInstance == null) {
			// If we are initializing the shared instance perform double checking to avoid possible concurrent access problems.
			synchronized (RBNativeUtils.class) {
				if (mInstance == null)
					mInstance = new RBNativeUtils(owner);
			}

		}
		return mInstance;
	}
	
	/**
	 * Typed as Object for the native caller; returns null before getInstance has run.
	 */
	public static Object getJniInstance() {
		return mInstance;
	}
	public String getCachePath() {
		String resultString = activity.getApplicationContext().getCacheDir().getAbsolutePath();
		// Ensures a trailing separator so callers can append file names, e.g. ".../cache" becomes
		// ".../cache/".
		if (resultString.charAt(resultString.length()-1) != File.separatorChar) {
			resultString = resultString + File.separator;
		}
		return resultString;
	}

	/**
	 * Returns the path of a NoBackup folder under the app files directory, e.g.
	 * ".../files/NoBackup/", creating it on first use; returns an empty string if creation fails.
	 */
	public String getWritablePathNotBackedUp() {
		
		File noBakDir = new File(activity.getApplicationContext().getFilesDir(),
		"NoBackup");
		if (!noBakDir.exists())
		if(! noBakDir.mkdir()) {
			Log.e("rblibs" ,"No Backup directory creation failed");
			return "";
		}
		else {
			Log.d("rblibs" ,"No Backup directory creation successful");
		}
		else {
			Log.d("rblibs" ,"No Backup directory already exists");
		}
		String path  = noBakDir.getAbsolutePath();
		if (path.charAt(path.length()-1) != File.separatorChar) {
			path = path + File.separator;
		}
		
		return path;
	}
	
	/**
	 * Returns only the cached value; call loadAdvertistingIdIfNeeded first and expect an empty
	 * string until the task completes.
	 */
	public String getAdvertisingId() {
		return advert_id;
	}
	
	public String getPersistentId() {
		 return  Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public String getTimeZone() {
		TimeZone t = TimeZone.getDefault();
		return t.getID();
	}
	public String getCountry() {
		return Locale.getDefault().getCountry();
	}
	public  String getOSVersion() {
		// The API level as text, e.g. "21", not the release name.
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}
	/**
	 * Starts a task only while no ID is cached and no earlier task is pending or running; an empty
	 * result leaves the cache empty, so a later call retries.
	 */
	public void loadAdvertistingIdIfNeeded() {
		if (advert_id == null || advert_id.length() == 0) {
			if (requestAdIdTask == null || requestAdIdTask.getStatus().equals(AsyncTask.Status.FINISHED))
			{
				requestAdIdTask = new RequestAdIdTask();
				requestAdIdTask.execute();
			}
		}
	}
	/**
	 * action must be non-null; "invite" omits object_id, "askfor" and "send" add an action_type,
	 * and any other action sends object_id with no action_type.
	 */
	public void appRequest(final String recipients, final String title, final String message, final String action, final String objectId) {
		
		initilizeFacebookIfNeeded();
		// The dialog is built and shown on the UI thread because this method may be called from
		// the game thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				
				Bundle params = new Bundle();
				params.putString("message", message);
				params.putString("title", title);
		        params.putString("to", recipients);
		        // Every request carries frictionless set to "1".
		        params.putString("frictionless", "1");
		        if (!action.equals("invite")) {
		        	params.putString("object_id", objectId);
		        }
		        if (action.equals("askfor")) {
		        	params.putString("action_type", "ASKFOR");
		        } else if (action.equals("send")) {
		        	params.putString("action_type", "SEND");
		        }
		        WebDialog requestsDialog = (
		            new WebDialog.Builder(activity, "apprequests", params))
		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
        	 			if (error != null){
        	 				if (error instanceof FacebookOperationCanceledException) {
        	 					// The user cancelled the request
        	 					onGameRequestCancel();
        	 				} else {
        	 					onGameRequestFailed();
        	 				}
        	 			} else if (values != null && !values.isEmpty()) {
        					JSONObject json = new JSONObject();
        					Set<String> keys = values.keySet();
        					for (String k : keys) {
        						try {
        							json.put(k, values.get(k));
        						} catch (JSONException e) {
        							e.printStackTrace();
        						}
        					}
        					onGameRequestSuccess(json.toString());
        					
        				} else {
        					onGameRequestFailed();
        	 			}
				}
		    }).build();
		requestsDialog.show();
			}});
	}
	
	
        public String getDeviceModel() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the maker, e.g. maker "Maker" with model "Maker X1" gives "Maker
            // X1", while model "X1" gives "Maker X1".
            if (model.startsWith(manufacturer)) {
                return model;
            } else {
                return manufacturer + " " + model;
            }
        }
		
		public String getAppVersion() {
			String version = "";
    		try {
    			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    		} catch (PackageManager.NameNotFoundException e) {}
			return version;
		}
		public String getAppVersionCode() {
			String version = "";
    		try {
    			version = Integer.toString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
    		} catch (PackageManager.NameNotFoundException e) {}
			return version;
		}
		@SuppressWarnings("deprecation")
		public boolean safeWriteToFile(String text, String filename) {
			// AtomicFile keeps the previous content if the write fails halfway
			boolean result = false;
			AtomicFile atomicFile = new AtomicFile(new File(filename));
			FileOutputStream stream = null;
			try {
			    stream = atomicFile.startWrite();
			    stream.write(text.getBytes());
			    atomicFile.finishWrite(stream);
			    // True only once finishWrite has committed the new content; any exception rolls
			    // back and returns false.
			    result = true;
			} catch (IOException e) {
				atomicFile.failWrite(stream);
				Log.d("rblibs", "safeWriteToFile exception: " +e.getMessage());
				
			} catch (Exception e) {
				atomicFile.failWrite(stream);
				Log.d("rblibs", "safeWriteToFile exception: " +e.getMessage());
			} 
			return result;
		}
	
		/**
		 * Returns false when no callback manager exists, so the caller can pass the result on
		 * elsewhere.
		 */
		boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (callbackManager == null)
				return false;
			return callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		void logIAPPurchase(double price, String currency) {
			initilizeFacebookIfNeeded();
			// A fresh logger is made for each purchase, so logging works even when initialization
			// happened elsewhere and logger was never set.
			logger = AppEventsLogger.newLogger(activity);
			logger.logPurchase(BigDecimal.valueOf(price),
                    Currency.getInstance(currency));
		}

		class RequestAdIdTask extends AsyncTask<Void, Void, String> {

			public RequestAdIdTask() {};

			@Override
			protected String doInBackground(Void... params) {

				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(activity);
					
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				}catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				String adverId = "";
				if (adInfo != null) {
					try {
						
							adverId = adInfo.getId();
						
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return adverId;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread, so advert_id is written there after the background
				// lookup.
				advert_id = result;

			}
		} 
		
		/**
		 * Implemented in native code; receives either a request ID or a JSON result string.
		 */
		public static native void onGameRequestSuccess(String id);
		public static native void onGameRequestCancel();
		public static native void onGameRequestFailed();



}
