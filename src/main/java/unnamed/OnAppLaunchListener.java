/*
 * Declares one callback, resetToDock, which takes no arguments and returns nothing.
 */
package unnamed;

public interface OnAppLaunchListener {
	public void resetToDock();
}
