package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.utils.Preference;

/** The main screen as the splash leaves it: the app menu and config from the news server stored, then MainActivity. */
public abstract class SideMenuTestBase {
	protected Preference pref;
	protected MainActivity main;
	protected HomeFragment home;

	@Before
	public void storeWhatTheSplashStores() throws Exception {
		NewsServer.start();
		pref = new Preference(RuntimeEnvironment.getApplication());
		pref.setAppMenuMobileTodo(new MobileTodoLoadMenuJson(true).jsonDownloaded);
		pref.setAppConfig(new LoadConfigJson(true).jsonDownloaded);
	}

	protected void startMainScreen() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The menu button, then a layout pass so the menu's rows are there. */
	protected void openMenu() {
		main.findViewById(R.id.btn_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Idles the main looper (its clock moving on) until done, giving background threads time. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}
}
