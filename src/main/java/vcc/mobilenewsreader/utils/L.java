/*
 * Static logging wrappers that write under one fixed tag only after setDebug(true).
 */
package vcc.mobilenewsreader.utils;

import android.util.Log;

public class L {
	
	/**
	 * Defaults to false, so every call is dropped until setDebug is called.
	 */
	private static boolean DEBUG;
	private static String TAG = "com.newsapp.mobile.news.reader";

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void d(String message) {   
		if(DEBUG)
			Log.d(TAG, message);  
	}
	
	public static void i(String message) {
		if(DEBUG)
			Log.i(TAG, message);	
	}
	public static void w(String message) {
		if(DEBUG)
			Log.w(TAG, message);	
	}
	
	public static void e(String message) {
		if(DEBUG)
			Log.e(TAG, message);	
	}
	
	
}
