package vcc.mobile.sdk.util.library;

import android.util.Log;

/**
 * isDebug is private and nothing in this class changes it, so every call here always reaches
 * android.util.Log.
 */
public class Logger {
	private static boolean isDebug = true;

	public static void i(String l, String msg) {
		if (isDebug)
			Log.i(l, msg);
	}

	public static void d(String l, String msg) {
		if (isDebug)
			Log.d(l, msg);
	}

	public static void v(String l, String msg) {
		if (isDebug)
			Log.v(l, msg);
	}

	public static void w(String l, String msg) {
		if (isDebug)
			Log.w(l, msg);
	}

	public static void e(String l, String msg) {
		if (isDebug)
			Log.e(l, msg);
	}
}
