/*
 * Checks the start-up path from the splash screen to the main screen against the NewsServer test
 * server. The splash either stores the app menu and config in preferences and starts MainActivity,
 * or shows a dialog when offline or when the server fails; it goes on anyway if an earlier start
 * stored a config. The main-screen tests check which URLs the home web view loads as tabs and
 * buttons are tapped. They also check that a home page handed to the JavaScript bridge is saved
 * with its images and shown again offline. Tests that replace the server's handler call
 * NewsServer.start() again so later steps see normal responses.
 */
package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.NewsServer;
import stubs.StubHttp;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.TabHostEntity;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest extends AppStarter {
	private static final String BASE = NewsServer.BASE;

	/**
	 * Reads the view with id android.R.id.message, which is where a platform AlertDialog shows the
	 * text given to setMessage.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void splashStoresTheMenuAndConfigAndOpensTheMainScreen() throws Exception {
		LoadingActivity splash = splash();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Compares parsed JSON trees rather than strings, so formatting differences in the stored
		// menu do not fail the check.
		assertEquals(NewsServer.menu(), JsonParser.parseString(pref.getAppMenuMobileTodo()));
		LoadConfigJson config = new LoadConfigJson(false);
		// Parses the config string the splash stored in preferences back into entities, to read
		// its top menu.
		config.parseJSON(pref.getAppConfig());
		List<String> titles = new ArrayList<>();
		for (TabHostEntity entry : config.config.top_menu) {
			titles.add(entry.title);
		}
		// Expected tab titles, in the order the server lists them.
		assertEquals(List.of("Trang chủ", "Kinh doanh", "Công nghệ", "Thị trường", "Tin mới"), titles);
	}

	@Test
	public void offlineGoesOnOnlyWithAStoredConfig() throws Exception {
		network(false);
		LoadingActivity splash = splash();
		AlertDialog dialog = (AlertDialog) dialog();
		assertEquals(app.getString(R.string.lblRequireInternet), message(dialog));
		// With no stored config, the positive button of the offline dialog ends the splash.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(splash.isFinishing());

		// A first start online stores a config, so a later offline splash goes straight on to
		// MainActivity with no dialog.
		network(true);
		startApp();
		network(false);
		assertEquals(MainActivity.class.getName(), shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverFailureShowsItsDialogUnlessAConfigIsStored() throws Exception {
		// Every request to the news host now gets a 500 response.
		StubHttp.host(NewsServer.HOST, ex -> StubHttp.send(ex, 500, "text/plain", "down"));
		splash();
		assertEquals(app.getString(R.string.error_server), message((AlertDialog) dialog()));
		dialog().dismiss();

		// Puts the normal server back so startApp() can store a menu and config.
		NewsServer.start();
		startApp();
		String menu = pref.getAppMenuMobileTodo();
		StubHttp.host(NewsServer.HOST, ex -> StubHttp.send(ex, 500, "text/plain", "down"));
		LoadingActivity splash = splash();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The failed refresh leaves the menu stored by the earlier start unchanged.
		assertEquals(menu, pref.getAppMenuMobileTodo());
		// Restores the normal responses for the tests that follow.
		NewsServer.start();
	}

	@Test
	public void aConfigThatDoesNotParseShowsTheServerDialog() throws Exception {
		// The status is 200 but the body is HTML, so the config fails to parse and the same
		// server-error dialog appears.
		StubHttp.host(NewsServer.HOST, ex -> StubHttp.send(ex, 200, "text/html", "<html>Bảo trì</html>"));
		splash();
		assertEquals(app.getString(R.string.error_server), message((AlertDialog) dialog()));
	}

	@Test
	public void mainScreenLoadsTheHomeCategoryNewsAndHomePages() throws Exception {
		MainActivity main = startApp();
		ShadowWebView web = shadowOf((WebView) main.mHomeContent.mMyWeb);
		assertEquals(BASE, web.getLastLoadedUrl());
		// The home page request carries an "advertising" header set to "1".
		assertEquals("1", web.getLastAdditionalHttpHeaders().get("advertising"));
		tap(main.mHomeContent.mHorizontalListview, "Công nghệ");
		assertEquals(BASE + "category/cong-nghe", web.getLastLoadedUrl());
		main.findViewById(R.id.button_news).performClick();
		assertEquals(BASE + "newest", web.getLastLoadedUrl());
		main.findViewById(R.id.imb_homepage).performClick();
		assertEquals(BASE, web.getLastLoadedUrl());
	}

	@Test
	public void offlineShowsTheStoredHomeCopyWithItsNotice() throws Exception {
		WebView web = startApp().mHomeContent.mMyWeb;
		// The page finishes loading; its script hands the page's html to the app's bridge.
		shadowOf(web).getWebViewClient().onPageFinished(web, BASE);
		// The page's script reaches the app through the interface registered under the name
		// "droid".
		Object bridge = shadowOf(web).getJavascriptInterface("droid");
		// Looked up with getDeclaredMethod and setAccessible so the call works whatever access the
		// method has.
		Method print = bridge.getClass().getDeclaredMethod("print", String.class);
		print.setAccessible(true);
		// Downloads the real home page from the server so the bridge receives the same HTML the
		// web view would hold.
		try (java.io.InputStream in = new URL(BASE).openStream()) {
			print.invoke(bridge, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The saved copy lives under _home_cache_ in the cache dir, named by the MD5 of the page
		// URL; each image is stored inside it as the MD5 of its URL plus ".jpg", and a ".news"
		// file sits beside the folder.
		File home = new File(app.getCacheDir(), "_home_cache_/" + Md5FileNameGenerator.generate(BASE));
		File image = new File(home, Md5FileNameGenerator.generate(BASE + "images/t1.png") + ".jpg");
		// Saving finishes asynchronously, so the test polls until the image has bytes and the
		// ".news" file exists.
		waitFor(() -> image.length() > 0 && new File(home.getPath() + ".news").exists());

		network(false);
		// Offline, the second start loads the saved HTML through loadDataWithBaseURL instead of
		// the URL.
		String html = shadowOf((WebView) startApp().mHomeContent.mMyWeb).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Doanh nghiệp nhỏ tăng tốc sau Tết"));
		assertTrue(html.contains("file://" + image.getAbsolutePath()));
		assertEquals(app.getString(R.string.offline_mode), ShadowToast.getTextOfLatestToast());
	}
}
