/*
 * Wraps the four android.util.Log levels (and verbose) behind one static switch. While isDebug is
 * true, each call passes its tag and message straight to the matching Log method.
 */
package vcc.mobile.sdk.util.library;

import android.util.Log;

public class Logger {
	private static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
}
