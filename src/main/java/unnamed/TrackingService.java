package unnamed;

import android.app.Activity;

import java.util.Arrays;

import vcc.mobile.sdk.util.library.Logger;

/**
 * Records the SDK's usage events in the log with the app's version; the SDK names no address to
 * send them to.
 */
public class TrackingService {
	private final String versionCode;

	public TrackingService(Activity activity, String versionCode) {
		this.versionCode = versionCode;
	}

	public void track(TrackingEvent event, Object... params) {
		Logger.i("TrackingService", event + " " + Arrays.toString(params) + " version " + versionCode);
	}
}
