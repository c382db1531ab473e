package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.NewsServer;
import vcc.mobilenewsreader.activity.AppStarter;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

/** The main screen as the splash leaves it: the app menu and config from the news server stored, then MainActivity. */
public abstract class MainScreenTestBase extends AppStarter {
	protected MainActivity main;
	protected HomeFragment home;

	@Before
	public void storeWhatTheSplashStores() throws Exception {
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
		idleFor(0);
	}

	protected static void tap(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps a link in the home page, as the web view hands it to its client. */
	protected void tapHomeLink(String url) {
		assertTrue(shadowOf(home.mMyWeb).getWebViewClient().shouldOverrideUrlLoading(home.mMyWeb, url));
	}

	protected void tapDetailLink(String url) {
		WebView detail = home.mMyWebviewDetail;
		assertTrue(shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, url));
	}

	/** The page the detail view shows now, once it is one holding text. */
	protected Document detailPage(String text) throws InterruptedException {
		waitFor(() -> shown() != null && shown().contains(text));
		return Jsoup.parse(shown());
	}

	private String shown() {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf(home.mMyWebviewDetail).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	/** Opens an article from the home page and waits until the detail page shows text. */
	protected Document read(String article, String text) throws InterruptedException {
		tapHomeLink(article);
		return detailPage(text);
	}

	/** Waits for the article's images to be stored, then refreshes the detail page. */
	protected Document refreshWithLocalImages(String article, String... images) throws InterruptedException {
		for (String image : images) {
			waitFor(() -> localImage(article, NewsServer.BASE + "images/" + image).exists());
		}
		main.findViewById(R.id.lil_refresh_detail_page).performClick();
		return detailPage("file://");
	}

	/** Where NewsCache keeps an article's image. */
	protected File localImage(String article, String image) {
		return new File(main.getNewsCache().getStorageDir(),
				Md5FileNameGenerator.generate(article) + "/" + Md5FileNameGenerator.generate(image) + ".jpg");
	}
}
