/*
 * Handles Google Cloud Messaging callbacks. Registration and unregistration are passed to
 * ServerUtilities. Each message adds its "badge" count to the stored unread total and is handed to
 * CommonUtilities.displayMessage. When the notification preference is on, the message also becomes
 * a system notification that opens MainActivity with the message extras attached. The static
 * countNotify counter is shared by every message in the process and serves as the notification id,
 * so successive notifications use ids 0, 1, 2 and so on and do not replace each other.
 */
package vcc.mobilenewsreader.cafebiz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.gcm.CommonUtilities;
import vcc.mobilenewsreader.gcm.ServerUtilities;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.Preference;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Values for the type, sound and vibrate extras: "1" turns a feature on, and anything else,
	 * including a missing extra, leaves it off.
	 */
	private static final String NO = "0";
	private static final String YES = "1";
	private static final String TAG = "GCMIntentService";
	private static final String TYPE = "type";
	private static final String SOUND = "sound";
	private static final String VIBRATE = "vibrate";
	private static final String ALERT = "alert";
	/**
	 * Id for the next notification. It is read in generateNotification and advanced by onMessage
	 * only after a notification has been shown, and it starts again from 0 when the process
	 * restarts.
	 */
	private static int countNotify = 0;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras());
		String total = intent.getExtras().getString("badge");
		Preference preference = new Preference(context);
		// A missing or non-numeric badge leaves the unread count as it is.
		try {
			// For example, a stored count of 3 and a badge of "2" store 5.
			preference.setNumberUnread(preference.getNumberUnread() + Integer.parseInt(total));
		} catch (NumberFormatException e) {
		}
		CommonUtilities.displayMessage(context, intent.getExtras());
		// The counter advances only when a notification was actually posted, so ids stay
		// consecutive.
		if (preference.IsNotified()) {
			generateNotification(context, intent.getExtras());
			countNotify = countNotify + 1;
		}

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		getString(R.string.gcm_deleted, total);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		Log.i(TAG, "Received recoverable error: " + errorId);
		// The decision to retry is left to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, Bundle bundle) {

		int icon = Constant.LOGO_NOTIFY;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String message = bundle.getString(ALERT);
		String type = bundle.getString(TYPE);
		// Missing flags fall back to "0", so the equals checks below never run on null.
		if (type == null)
			type = NO;
		String sound = bundle.getString(SOUND);
		if (sound == null)
			sound = NO;
		String vibrate = bundle.getString(VIBRATE);
		if (vibrate == null)
			vibrate = NO;
		new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setAction(MainActivity.ACTION_SHOW_TOPNEWS);
		notificationIntent.putExtras(bundle);
		Log.i(TAG, "generateNotification bundle: " + bundle);
		// These flags bring an existing MainActivity to the top instead of stacking a new copy on
		// top of it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Masking with 0xfffffff keeps the low 28 bits of the clock, so the cast always gives a
		// non-negative int. Different request codes keep FLAG_UPDATE_CURRENT from overwriting the
		// extras of an earlier notification's PendingIntent.
		int requestID = (int) (System.currentTimeMillis() & 0xfffffff);
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		notification = new Notification.Builder(context).setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.logo_cafebiz)
				.setContentTitle(title).setContentText(message).build();
		// The notification is removed once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// In both branches the default lights are always added. Vibration and the default
		// notification ringtone are added only when their extra equals "1".
		if (type.equals(YES)) {
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			if (vibrate.equals(YES)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (sound.equals(YES)) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			}
		} else {
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			if (vibrate.equals(YES)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (sound.equals(YES)) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			}
		}

		// The id is the value of countNotify before onMessage increments it.
		notificationManager.notify(countNotify, notification);

	}
}
