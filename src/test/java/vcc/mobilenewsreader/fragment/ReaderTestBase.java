package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;
import vcc.mobilenewsreader.utils.Preference;

/** The main screen as the splash leaves it (config and app menu stored), and the reader's own waits. */
public abstract class ReaderTestBase {
	protected MainActivity main;
	protected HomeFragment home;

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected void openMain() throws Exception {
		NewsServer.start();
		Preference pref = new Preference(RuntimeEnvironment.getApplication());
		pref.setAppMenuMobileTodo(new MobileTodoLoadMenuJson(true).jsonDownloaded);
		pref.setAppConfig(new LoadConfigJson(true).jsonDownloaded);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = main.mHomeContent;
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
