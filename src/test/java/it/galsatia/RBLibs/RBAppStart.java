/*
 * Launches RBAppActivity through Robolectric's create, start, resume and visible steps. It then
 * prints the class, size and shown state of the first content view, and the RBNativeUtils
 * singleton the launch made. It asserts nothing.
 */
package it.galsatia.RBLibs;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in its host, Robolectric, and prints what the screen holds:
 * mvn -B test -Dtest=RBAppStart
 */
@RunWith(RobolectricTestRunner.class)
public class RBAppStart {

	@Test
	public void start() {
		RBAppActivity activity = Robolectric.buildActivity(RBAppActivity.class).create().start().resume().visible().get();
		// Child 0 of android.R.id.content is the view the activity passed to setContentView.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("Launched " + activity.getClass().getName() + ", content view: " + content.getClass().getName()
				+ " (" + content.getWidth() + "x" + content.getHeight() + ", shown: " + content.isShown() + ")");
		System.out.println("RBNativeUtils.getJniInstance(): " + RBNativeUtils.getJniInstance());
	}
}
