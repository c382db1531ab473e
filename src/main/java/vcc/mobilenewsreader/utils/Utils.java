/*
 * Network and display helpers. All three availability checks reduce to isConnected, which asks
 * ConnectivityManager for the active network and matches its type.
 */
package vcc.mobilenewsreader.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class Utils {

	public static boolean is3gOrWifiAvaiable(Context context) {
		return isWifiAvailable(context) || is3GAvailable(context);
	}

	public static boolean isWifiAvailable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean is3GAvailable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts: while wifi is active, is3GAvailable returns false even
		// if mobile data is up. No active network gives false.
		return info != null && info.isConnected() && info.getType() == type;
	}

	/**
	 * Fills a new DisplayMetrics from the default display on each call.
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
