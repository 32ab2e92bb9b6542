package it.galsatia.RBLibs;

import android.content.Intent;
import android.os.Bundle;

import it.galsatia.redbitsdk.RedBitCocosGameActivity;

/**
 * The game's launcher activity: it creates the RBNativeUtils singleton that native code uses.
 */
public class RBAppActivity extends RedBitCocosGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first call creates the singleton that getJniInstance returns; later calls give that
		// same one, even with null.
		RBNativeUtils.getInstance(this);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Facebook's callback manager sees the result first.
		if (!RBNativeUtils.getInstance(this).onActivityResult(request, response, data)) {
			super.onActivityResult(request, response, data);
		}
	}
}
