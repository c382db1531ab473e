package kks.lib.helper;

import android.content.Context;

import unnamed.AppUtils;

public class Utility {

	/** Pixels for dp at the screen's density (AppUtils.dpToPx). */
	public static float convertDpToPixel(int dp, Context context) {
		return AppUtils.dpToPx(dp, context);
	}
}
