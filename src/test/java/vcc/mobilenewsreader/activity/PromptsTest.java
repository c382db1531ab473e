/*
 * Checks the prompts the main screen raises: the update dialog with its remind-later and forced
 * modes, the server-ordered cache clear, the exit confirmation and the popup ad opened from a
 * home-page link. Update and cache behaviour come from the menu NewsServer serves, which tests
 * edit in place before calling startAndCheckMenu. That helper blanks the stored force_clear_cache
 * value, so the value turning non-empty marks the end of a start's menu checks.
 */
package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NewsServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.customeview.AdvertisingDialog;
import vcc.mobilenewsreader.customeview.UpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends AppStarter {

	/**
	 * Starts the app and lets the main screen read the stored app menu, a second after it shows: its update check,
	 * then its cache-clear check, which stores the server's force_clear_cache last.
	 */
	private MainActivity startAndCheckMenu() throws Exception {
		// Blanked first, so the wait below ends only once this start's check has stored the
		// server's value.
		pref.setForcusClearCache("");
		MainActivity main = startApp();
		// The checks run a second after the screen shows, so the clock is moved on by that much
		// before polling.
		idleFor(1000);
		waitFor(() -> !pref.getForcusClearCache().isEmpty());
		return main;
	}

	private JsonObject serverUpdate(int version) throws Exception {
		// The update object is changed inside the served menu and returned, so later edits to it
		// reach every following start.
		JsonObject update = NewsServer.menu().getAsJsonObject("update");
		update.addProperty("version", version);
		return update;
	}

	@Test
	public void updatePromptOpensTheNewVersion() throws Exception {
		serverUpdate(2);
		MainActivity main = startAndCheckMenu();
		assertTrue(dialog() instanceof UpdateDialog);
		dialog().findViewById(R.id.update).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://reader.newsapp.example/app", store.getDataString());
		assertNull(dialog());
	}

	@Test
	public void remindLaterHoldsThePromptForRemindDayAndAForcedUpdateCloses() throws Exception {
		JsonObject update = serverUpdate(2);
		startAndCheckMenu();
		assertTrue(dialog() instanceof UpdateDialog);
		dialog().findViewById(R.id.cancel).performClick();
		// Remind later stores the cancel time, which must fall within the last minute.
		assertTrue(System.currentTimeMillis() - pref.getTimeCancelUpdate() < 60000);

		startAndCheckMenu();
		// Within the remind window the second start shows no prompt.
		assertNull(dialog());

		update.addProperty("is_forced_update", 1);
		// Moving the cancel time back by remind_day plus one puts it just past the window, so the
		// now forced prompt shows again.
		pref.setTimeCancelUpdate(System.currentTimeMillis() - update.get("remind_day").getAsLong() - 1);
		MainActivity forced = startAndCheckMenu();
		assertTrue(dialog() instanceof UpdateDialog);
		dialog().findViewById(R.id.cancel).performClick();
		// In forced mode, cancelling closes the main screen instead of postponing.
		assertTrue(forced.isFinishing());
	}

	@Test
	public void serverOrderedCacheClearEmptiesTheArticleCache() throws Exception {
		File cached = new File(app.getCacheDir(), "_news_cache_/article.news");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		startAndCheckMenu();
		// With no force_clear_cache in the menu, the cached article stays.
		assertTrue(cached.exists());

		NewsServer.menu().addProperty("force_clear_cache", "1");
		startAndCheckMenu();
		// The deletion may finish after the check stores its value, so it is waited on separately.
		waitFor(() -> !cached.exists());
		assertEquals("1", pref.getForcusClearCache());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		MainActivity main = startApp();
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) dialog();
		assertEquals(main.getString(R.string.msg_ConfirmCloseApp),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idleFor(0) runs what the button click posted without moving the clock.
		idleFor(0);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void popupAdLinkOpensTheAdDialog() throws Exception {
		MainActivity main = startApp();
		WebView web = main.mHomeContent.mMyWeb;
		// a tap on the home page's ad link, then on the ad's store link
		String adLink = Jsoup.connect(NewsServer.BASE).get().select("a[href^=mobile-news-reader-popup:]").attr("href");
		// true means the web view client handled the link itself instead of letting the page load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, adLink));
		AdvertisingDialog ad = (AdvertisingDialog) dialog();
		WebView adWeb = ad.findViewById(R.id.wev_comment);
		assertEquals(NewsServer.BASE + "ad", shadowOf(adWeb).getLastLoadedUrl());
		String store = Jsoup.connect(NewsServer.BASE + "ad").get().select("a[href^=market:]").attr("href");
		shadowOf(adWeb).getWebViewClient().shouldOverrideUrlLoading(adWeb, store);
		assertEquals("market://details?id=vcc.mobilenewsreader.other", shadowOf(main).getNextStartedActivity().getDataString());
		// Opening the store link also dismisses the ad dialog.
		assertNull(dialog());
	}
}
