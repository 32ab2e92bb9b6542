/*
 * Keeps a single process-wide dynamic links manager that holds a Context, and defines two
 * event-name string constants. The first getInstance call creates the instance with that call's
 * Context, and every later call returns the same instance.
 */
package it.galsatia.redbitsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

//
// Dynamic Links Manager
//
public class RBDynamicLinksManager {

    ////////////////////////////////////////
    // DEFINES
    ////////////////////////////////////////

    public final static String didCreateDynamicLink = "didCreateDynamicLink";
    public final static String didReceiveDynamicLink = "didReceiveDynamicLink";

    ////////////////////////////////////////
    // VARIABLES
    ////////////////////////////////////////

    private static RBDynamicLinksManager mInstance = null;
    /**
     * Set only by the constructor, so it keeps the Context from whichever getInstance call created
     * the instance.
     */
    private Context context = null;

    ////////////////////////////////////////
    // LIFE CYCLE
    ////////////////////////////////////////

    public static RBDynamicLinksManager getInstance(Context context)
    {
        // This unlocked check lets calls after creation return without taking the lock.
        if(mInstance == null)
        {
            synchronized(RBDynamicLinksManager.class)
            {
                // Checked again under the class lock so that two threads passing the first check
                // together create only one instance.
                if(mInstance==null)
                {
                    // Later getInstance calls ignore their Context argument, because this line
                    // runs only once.
                    mInstance = new RBDynamicLinksManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so instances can be made only through getInstance.
     */
    private RBDynamicLinksManager(Context context)
    {
        this.context = context;

        RBUtils.debugLog("[RBDynamicLinksManager::constructor]");
    }


    ////////////////////////////////////////
    // CONTROLS
    ////////////////////////////////////////



    public void receiveDynamicLink(Activity context) {

    }

    public void createDynamicLink(JSONObject json) {

    }


}
