/*
 * Declares a getter and a setter for the Activity that an implementer is attached to, plus its tab
 * index.
 */
package hu.fenravo.vorsten.entities;

import android.app.Activity;

/**
 * Gives access to the main activity the implementer is attached to.
 *
 */
public interface IRefererToMainActivity {
	
	public Activity getMainActivity();
	public void setMainActivity(Activity activity, int attachedToTab);

}
