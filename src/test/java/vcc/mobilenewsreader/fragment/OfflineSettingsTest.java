/*
 * Drives the offline-cache settings through the main screen started by MainScreenTestBase, using
 * its main, home and pref fields and its waitFor and idleFor helpers. The first test picks a 200
 * MB limit and turns auto-caching on. It then checks which article and image files are stored
 * before and after the mobile-network mode is added, and finally turns auto-caching off. The
 * second test fills the cache folder to the 100 MB limit and runs auto-caching again. It follows
 * the full-cache dialog into SettingCacheFragment, where deleting the cache removes the folder.
 * The news and image helpers rebuild the paths the cache writes, so storage is checked on disk.
 */
package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NewsServer;
import vcc.mobilenewsreader.cache.NewsCache;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

@RunWith(RobolectricTestRunner.class)
public class OfflineSettingsTest extends MainScreenTestBase {
	/**
	 * Toast text shown when an auto-cache run finishes; caching runs in the background, so the
	 * tests wait for this text rather than asserting at once.
	 */
	private static final String CACHED = "Các bài báo ở trang chủ đã được cache đọc offline.";

	@Test
	public void offlineSettingsSetTheLimitAndAutoCacheTheHomeArticles() throws Exception {
		startMainScreen();
		openMenu();
		main.findViewById(R.id.rel_cache_setting).performClick();
		TextView size = (TextView) main.findViewById(R.id.tev_cache_size);
		// Before any choice the label shows the 100 MB default; clicking the 200 radio must update
		// both the label and the stored preference.
		assertEquals("100 MB", size.getText().toString());
		((RadioButton) main.findViewById(R.id.rab_200)).performClick();
		assertEquals("200 MB", size.getText().toString());
		assertEquals(200, pref.getCacheSize());

		ToggleButton auto = (ToggleButton) main.findViewById(R.id.tob_auto_cache);
		// A single click turns auto-caching on; the asserts require that this also switches Wi-Fi
		// mode on, shows the mode row and hides the home screen's cache notice.
		auto.performClick();
		assertTrue(pref.IsAutoCache());
		assertTrue(pref.IsWifiMode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lil_modes).getVisibility());
		assertEquals(View.GONE, home.relNotifyCache.getVisibility());
		// the notice (the cache icon's flash runs to its end at once here)
		waitFor(() -> CACHED.equals(ShadowToast.getTextOfLatestToast()));
		// the home articles are kept; a live one is not
		for (int id = 1; id <= 4; id++) {
			assertTrue(news(id).exists());
		}
		// Article 5 is the one DetailNewsJson reports as live news in ParsersTest, so it stays
		// uncached while 1 to 4 are stored.
		assertFalse(news(5).exists());
		// on the mobile network, with only the Wi-Fi mode on, no images
		assertFalse(image(1, "a1.jpg").exists());

		// Clears the toast left by the first run, so the next wait can only succeed on the toast
		// of the run that the 3G toggle starts.
		ShadowToast.reset();
		((ToggleButton) main.findViewById(R.id.tob_3g_mode)).performClick();
		assertTrue(pref.Is3GMode());
		waitFor(() -> CACHED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(image(1, "a1.jpg").exists());
		assertTrue(image(3, "a4.jpg").exists());

		// The second click turns auto-caching off, and the asserts require both network modes to
		// be cleared with it.
		auto.performClick();
		assertFalse(pref.IsAutoCache());
		assertFalse(pref.Is3GMode());
		assertFalse(pref.IsWifiMode());
		assertEquals(View.GONE, main.findViewById(R.id.lil_modes).getVisibility());
	}

	@Test
	public void aFullCacheOffersTheSettingsWhereTheCacheIsDeleted() throws Exception {
		// Set before the screen starts so that the home screen schedules its auto-cache run when
		// it opens.
		pref.setAutoCache(true);
		startMainScreen();
		// the home screen starts the auto-cache a while after it opens
		idleFor(Constant.TIME_OUT);
		waitFor(() -> CACHED.equals(ShadowToast.getTextOfLatestToast()));
		// stored data up to the limit (a sparse file), then the next auto-cache run (as a switch starts it) ends in the dialog
		NewsCache cache = main.getNewsCache();
		try (RandomAccessFile fill = new RandomAccessFile(new File(cache.getStorageDir(), "fill"), "rw")) {
			// Setting the length of a new "rw" file makes it that size without writing data; the
			// length tops the folder up to 104,857,600 bytes, e.g. 102,857,600 when the cache
			// already holds 2,000,000, and the next run treats that as full.
			fill.setLength(100 * 1024 * 1024 - cache.getSizeofCacheDir());
		}
		main.autoLoadNews();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dung lượng cache lớn hơn dung lượng cho phép. Bạn cần xóa các file đã được lưu.",
				shadowOf(full).getMessage().toString());
		full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted fragment change before the content frame is checked.
		idleFor(0);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingCacheFragment);

		main.findViewById(R.id.rel_delete_cache).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn có muốn xóa dữ liệu đã lưu không ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the newest dialog is the progress dialog; deletion runs in the
		// background, so the test waits until the dialog closes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertFalse(cache.getStorageDir().exists());
		assertEquals(0, cache.getSizeofCacheDir());
	}

	/**
	 * Path of a stored article: the storage folder plus the MD5 name of the article address and
	 * ".news".
	 */
	private File news(int id) {
		return new File(main.getNewsCache().getStorageDir(), Md5FileNameGenerator.generate(NewsServer.articleUrl(id)) + ".news");
	}

	/**
	 * Images sit in a folder named by the article's MD5 name; each file is named by the MD5 of the
	 * full image address, e.g. image(1, "a1.jpg") gives <dir>/<md5(articleUrl(1))>/<md5(BASE +
	 * "images/a1.jpg")>.jpg.
	 */
	private File image(int id, String name) {
		return new File(main.getNewsCache().getStorageDir(), Md5FileNameGenerator.generate(NewsServer.articleUrl(id)) + "/"
				+ Md5FileNameGenerator.generate(NewsServer.BASE + "images/" + name) + ".jpg");
	}
}
