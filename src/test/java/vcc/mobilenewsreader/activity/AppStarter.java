package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.NewsServer;
import vcc.mobilenewsreader.utils.Preference;

/** Starts the app as a tap on its launcher icon does, against the stand-in news server, and waits on its work. */
public abstract class AppStarter {
	protected Application app;
	protected Preference pref;
	private NetworkInfo mobile;

	@Before
	public void startServer() throws Exception {
		NewsServer.start();
		app = RuntimeEnvironment.getApplication();
		pref = new Preference(app);
	}

	/** Idles the main looper (its clock moving on) until done, giving background threads time. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idleFor(100);
		}
		assertTrue(done.getAsBoolean());
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mobile == null) {
			mobile = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
	}

	/** The splash from the launcher's intent, once it has started the next screen or shows a dialog. */
	protected LoadingActivity splash() throws InterruptedException {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		idleFor(600);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || dialog() != null);
		return splash;
	}

	/** Starts the app up to the main screen, built as the system does from the splash's intent. */
	protected MainActivity startApp() throws InterruptedException {
		Intent next = shadowOf(splash()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Taps the view showing text, as a finger on it would reach the nearest clickable parent. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
