package vcc.mobilenewsreader.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtilities {
	/**
	 * Broadcast on each push message; MainActivity updates its unread badge on it.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "vcc.mobilenewsreader.cafebiz.DISPLAY_MESSAGE";

	public static void displayMessage(Context context, Bundle extras) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}
}
