/*
 * Lets an activity report whether it consumed a back key press itself.
 */
package hu.fenravo.vorsten.entities;

/**
 * You can inherit this interface into your Activity
 * to handle the back key click.
 *
 */
public interface OnBackkeyListenerActivity {

	public boolean onBackkeyEventHandled();
}
