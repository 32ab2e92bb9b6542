package it.galsatia.redbitsdk;

import android.app.Activity;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

/**
 * What the managers of a RedBit game activity can ask of it.
 */
public interface IRedBitActivity {
	GameHelper getGameHelper();

	boolean isSignedIn();

	void beginUserInitiatedSignIn();

	void loadServices();

	Activity getActivity();

	/**
	 * Its getIabManager returns null until its onCreate has run.
	 */
	RBActivityManager getActivityManager();
}
