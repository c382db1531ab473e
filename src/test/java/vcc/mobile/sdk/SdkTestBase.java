/*
 * Gives each SDK test a host app. Before every test it starts the AccountServer, points the SDK's
 * API addresses at the loopback, clears the SohaSDK singleton and builds a host activity.
 * startSession wires the SDK's callbacks into told, which tests poll with waitFor. nextScreen,
 * click and texts then build and drive the screens the SDK asks the host to open. Because server
 * answers come from other threads, checks on them go through waitFor rather than a single looper
 * idle.
 */
package vcc.mobile.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.AccountServer;
import unnamed.ApiEndpoints;
import vcc.mobile.sdk.run.SohaConfig;
import vcc.mobile.sdk.run.SohaReceive;
import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.view.LoginAcitivity;

/** A host app: an activity driving the SDK against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected Activity host;
	protected SohaSDK sdk;
	/** what the SDK told the host app */
	protected final List<String> told = new CopyOnWriteArrayList<>();

	@Before
	public void setUpHost() throws Exception {
		AccountServer.start();
		// The addresses are held as UTF-8 bytes, so tests that repoint them must encode the same
		// way.
		ApiEndpoints.apiUrl = "http://127.0.0.1/api/".getBytes("UTF-8");
		ApiEndpoints.webViewUrl = "http://127.0.0.1/".getBytes("UTF-8");
		ApiEndpoints.vietidApiUrl = "http://127.0.0.1/Api/".getBytes("UTF-8");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the singleton's instance field makes getInstance below build a new SDK, so no
		// login state carries over from an earlier test.
		ReflectionHelpers.setStaticField(SohaSDK.class, "instance", null);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		sdk = SohaSDK.getInstance();
	}

	/** The calls that start a session: init, setActivity, setAppID, setReceive, start. */
	protected void startSession(SDKLoginType type) throws Exception {
		sdk.init(new SohaConfig.Builder().setLoginType(type).build());
		sdk.setActivity(host);
		sdk.setAppID("app-1");
		sdk.setReceive(new SohaReceive() {
			public void loginSuccess(String token, String email) { told.add("loginSuccess " + email); }
			public void receiveError(String message) { told.add("receiveError " + message); }
			public void shareNotification(Object notification) { told.add("shareNotification"); }
			public void loginFromSohaGame(String token, String email) { told.add("loginFromSohaGame " + token + " " + email); }
			public void openUrlInApplication(String url) { told.add("openUrl " + url); }
			public void noLogin() { told.add("noLogin"); }
		});
		// start comes last, after the callbacks are set, since it may report noLogin or
		// loginSuccess to them.
		sdk.start();
	}

	/** Runs the main thread until the condition holds (answers come from the server's threads). */
	protected interface Condition { boolean holds() throws Exception; }

	protected static void waitFor(Condition condition) throws Exception {
		// Each round idles 20 ms of looper time and sleeps 10 ms for the server threads, so 250
		// rounds give at least 2.5 s of real time and 5 s of looper time before the final assert
		// fails with "timed out".
		for (int i = 0; i < 250 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.holds());
	}

	/** The login screen the SDK asked the host to start, built as the system would. */
	protected LoginAcitivity nextScreen() throws Exception {
		Intent intent = shadowOf(host).getNextStartedActivity();
		// setup runs create, start and resume; the idle then runs whatever the screen posted while
		// starting.
		LoginAcitivity screen = Robolectric.buildActivity(LoginAcitivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Every text shown under the view. */
	protected static String texts(View view) {
		// TextViews, EditTexts among them, give their text and a newline; groups join their
		// children's texts depth first, and any other view adds nothing.
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	protected static void click(Activity screen, int id) throws Exception {
		// Idling after the click lets work posted by the click handler run before the test goes
		// on.
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
