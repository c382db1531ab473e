/*
 * Runs a host app's use of the SDK under Robolectric. It starts the local account server, points
 * the SDK's api url at it, mounts external storage and sets a device id. It then configures
 * SohaSDK for VietID login without forcing it and registers a receiver that prints each callback.
 * Finally it starts a session, waits for the city list and opens the login screen.
 */
package vcc.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.AccountServer;
import unnamed.ApiEndpoints;
import vcc.mobile.sdk.run.SohaConfig;
import vcc.mobile.sdk.run.SohaReceive;
import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.run.config.SDKLoginType;

/** A host app using the SDK: a session, then the login screen. Run: mvn -B test -Dtest=SdkExample */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	@Test
	public void hostApp() throws Exception {
		AccountServer.start();
		// The api url is held as UTF-8 bytes.
		ApiEndpoints.apiUrl = "http://127.0.0.1/api/".getBytes("UTF-8");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");

		SohaSDK sdk = SohaSDK.getInstance();
		sdk.init(new SohaConfig.Builder().setLoginType(SDKLoginType.VIETID).setForceLogin(false).build());
		sdk.setActivity(activity);
		sdk.setAppID("example-app");
		sdk.setReceive(new SohaReceive() {
			public void loginSuccess(String token, String email) { System.out.println("signed in: " + email); }
			public void noLogin() { System.out.println("not signed in"); }
			public void receiveError(String message) { System.out.println("error: " + message); }
			public void loginFromSohaGame(String token, String email) { }
			public void shareNotification(Object notification) { }
			public void openUrlInApplication(String url) { }
		});
		sdk.start();
		// Up to 50 rounds: each advances the main looper's clock 50 ms and sleeps 20 ms so
		// background threads can post results. The loop ends as soon as cities is set.
		for (int i = 0; i < 50 && sdk.cities == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// cities may still print null if all rounds ran out.
		System.out.println("device " + sdk.getDeviceID() + ", cities " + sdk.cities);
		sdk.startLogin();
		// The intent startLogin fired; its class name shows which screen opens.
		System.out.println("opens " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
