/*
 * Tests the main screen set up by MainScreenTestBase. The top-news popup opened from the notify
 * icon lists breaking news, then hot news, clears the unread count, refreshes, and opens a tapped
 * article. Top news from another app opens that app with the link, or its store page when it is
 * absent. The side menu loads top-menu pages and opens the notification, offline-cache and guide
 * settings. The other-apps list leaves this app out and opens an app or its store page. Other
 * packages are made present by registering activities in Robolectric's package manager.
 */
package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;
import vcc.mobilenewsreader.cafebiz.R;

@RunWith(RobolectricTestRunner.class)
public class MenuAndTopNewsTest extends MainScreenTestBase {
	/**
	 * Package name the server's data gives to another app's news and menu entry.
	 */
	private static final String OTHER_APP = "vcc.mobilenewsreader.other";

	@Test
	public void topNewsPopupListsBreakingThenHotNewsRefreshesAndOpensATappedArticle() throws Exception {
		// Presets two unread items so the badge shows "2" on start.
		pref.setNumberUnread(2);
		startMainScreen();
		assertEquals("2", home.tevNotifyNews.getText().toString());
		ListView list = openTopNews();
		// breaking news first (newest first), then hot news, a video row for a video
		assertEquals("Trực tiếp: hội thảo chuyển đổi số", text(list, 0, R.id.tev_breaking_title));
		assertEquals("Doanh nghiệp nhỏ tăng tốc sau Tết", text(list, 1, R.id.tev_breaking_title));
		assertEquals("Ứng dụng đọc tin thêm chế độ ngoại tuyến", text(list, 2, R.id.tev_video_title));
		assertEquals("Giá cà phê nhích nhẹ", text(list, 3, R.id.tev_top_title));
		assertEquals("Thị trường 24h", text(list, 3, R.id.tev_top_channel));
		// seen: the unread count is cleared
		assertEquals(0, pref.getNumberUnread());
		assertEquals(View.GONE, home.relCircle.getVisibility());

		// Kept so the wait below can tell when refreshing has set a new adapter.
		ListAdapter before = list.getAdapter();
		popup().getContentView().findViewById(R.id.imb_refresh).performClick();
		// The list is hidden while the refresh runs.
		assertEquals(View.GONE, list.getVisibility());
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != before);
		// The refreshed list again has four rows.
		assertEquals(4, list.getCount());

		// Tapping a row closes the popup and loads the article into the detail web view.
		tap(list, 1);
		assertFalse(popup().isShowing());
		waitFor(() -> shadowOf(home.mMyWebviewDetail).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(home.mMyWebviewDetail).getLastLoadDataWithBaseURL().data
				.contains("Doanh nghiệp nhỏ tăng tốc sản xuất ngay sau kỳ nghỉ Tết"));
	}

	@Test
	public void anotherAppsTopNewsOpensThatAppWithTheLinkElseItsStorePage() throws Exception {
		startMainScreen();
		tap(openTopNews(), 0);
		assertEquals("market://details?id=" + OTHER_APP, shadowOf(main).getNextStartedActivity().getDataString());

		// Once the package has a launcher activity, the tap starts it with the breaking-news
		// action and the article link as an extra.
		install(OTHER_APP);
		tap(openTopNews(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OTHER_APP, open.getComponent().getPackageName());
		assertEquals("vn.vccorp.notify.breakingnews", open.getAction());
		assertEquals(NewsServer.articleUrl(5), open.getStringExtra("link"));
	}

	@Test
	public void sideMenuLoadsTopMenuPagesAndOpensNotificationsOfflineSettingsAndGuide() throws Exception {
		startMainScreen();
		openMenu();
		ListView menu = (ListView) main.findViewById(R.id.lstMenuApp);
		// the top menu without its last entry, then the footer
		assertEquals(5, menu.getCount());
		assertEquals("Trang chủ", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
		assertEquals("Thị trường", ((TextView) menu.getAdapter().getView(3, null, menu)).getText().toString());
		// The third row is "Công nghệ"; tapping it loads its category page and closes the menu.
		tap(menu, 2);
		assertEquals(NewsServer.BASE + "category/cong-nghe", shadowOf(home.mMyWeb).getLastLoadedUrl());
		assertFalse(main.getSlidingMenu().isMenuShowing());

		openMenu();
		// Notifications start enabled; one click turns the stored setting off.
		ToggleButton notify = (ToggleButton) main.findViewById(R.id.rel_notify_setting_on_off);
		assertTrue(notify.isChecked());
		notify.performClick();
		assertFalse(pref.IsNotified());

		// The offline-cache setting replaces the content with SettingCacheFragment and closes the
		// menu; back returns to the home fragment.
		main.findViewById(R.id.rel_cache_setting).performClick();
		assertTrue(content() instanceof SettingCacheFragment);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.onBackPressed();
		assertTrue(content() instanceof HomeFragment);

		openMenu();
		ExpandableListView apps = (ExpandableListView) main.findViewById(R.id.expandableListView);
		// The second visible row of the apps list is the guide entry.
		assertEquals("Hướng dẫn", ((TextView) apps.getChildAt(1)).getText().toString());
		tap(apps, 1);
		assertTrue(content() instanceof GuideFragment);
		// The guide fragment's web view loads the server's guide page.
		assertEquals(NewsServer.BASE + "guide", shadowOf((WebView) main.findViewById(R.id.wv_guide)).getLastLoadedUrl());
	}

	@Test
	public void otherAppsListLeavesThisAppOutAndOpensAnAppElseItsStorePage() throws Exception {
		startMainScreen();
		openMenu();
		ExpandableListView apps = (ExpandableListView) main.findViewById(R.id.expandableListView);
		// two groups, this app left out of the second
		assertEquals(5, apps.getCount());
		// Row 4 is the other app, in the second group.
		assertEquals("Thị trường 24h", ((TextView) apps.getChildAt(4)).getText().toString());

		// no store app: the store's web page, in the browser
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		install("org.example.browser", web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(apps, 4);
		assertEquals("http://play.google.com/store/apps/details?id=" + OTHER_APP,
				shadowOf(main).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		openMenu();
		tap(apps, 4);
		assertEquals("market://details?id=" + OTHER_APP, shadowOf(main).getNextStartedActivity().getDataString());

		install(OTHER_APP);
		openMenu();
		tap(apps, 4);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OTHER_APP, open.getComponent().getPackageName());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The tap started exactly one activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Opens the popup and waits until it shows and its list has laid out all four rows.
	 */
	private ListView openTopNews() throws Exception {
		home.imvNotifyNews.performClick();
		waitFor(() -> popup() != null && popup().isShowing()
				&& ((ListView) popup().getContentView().findViewById(R.id.liv_all_news)).getChildCount() == 4);
		return (ListView) popup().getContentView().findViewById(R.id.liv_all_news);
	}

	/**
	 * The most recently shown popup window in the application.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Reads by child index, which equals the row position here since the list starts at its first
	 * row.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Makes a package look installed and launchable by registering a launcher activity named
	 * <pkg>.Main.
	 */
	private static void install(String pkg) throws Exception {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		install(pkg, launcher);
	}

	/**
	 * Adds the activity if absent, then the intent filter it answers.
	 */
	private static void install(String pkg, IntentFilter filter) throws Exception {
		ComponentName activity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
	}
}
