/*
 * Runs each JSON parser against NewsServer, which is started once for the class. The constructors
 * that take true, and those of the list, detail, comment, breaking and hot-news parsers, fetch and
 * parse at once, since their fields are asserted right after construction. A config parser built
 * with false instead gets a new address through setHostApi and fetches only when getJsonData is
 * called. A server that cannot be reached sets IsTimeout and leaves the parsed and raw fields
 * null.
 */
package vcc.mobilenewsreader.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NewsServer;
import vcc.mobilenewsreader.entity.NewsType;
import vcc.mobilenewsreader.utils.Constant;

/**
 * Each parser reads what the news server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	@Test
	public void readsTheConfigAndTheAppMenu() {
		LoadConfigJson config = new LoadConfigJson(true);
		assertFalse(config.IsTimeout);
		assertEquals(Constant.HOST, config.config.top_menu.get(0).url);
		assertEquals("Công nghệ", config.config.categories.get(1).title);
		assertEquals(Constant.HOST + "category/cong-nghe", config.config.categories.get(1).catUrl);
		assertEquals(Constant.HOST + "newest", config.config.new_url);

		// the menu as the splash stores it and the screens parse it again
		MobileTodoLoadMenuJson menu = new MobileTodoLoadMenuJson(false);
		// The true instance downloads and keeps the raw text in jsonDownloaded; a false instance
		// parses that saved text with parseJSON, without downloading again.
		menu.parseJSON(new MobileTodoLoadMenuJson(true).jsonDownloaded);
		assertEquals("0", menu.lstMenu.force_clear_cache);
		// remind_day is read as milliseconds; 86,400,000 is one day.
		assertEquals(86400000L, menu.lstMenu.update.remind_day);
		assertEquals("vcc.mobilenewsreader.help", menu.lstMenu.result.get(0).childs.get(0).package_name);
	}

	@Test
	public void readsTheHomeListAnArticleAndItsCounts() throws Exception {
		ListNewsJson list = new ListNewsJson();
		assertEquals(5, list.listNews.size());
		// Five article addresses, with live article 5 listed first.
		assertEquals(NewsServer.articleUrl(5), list.listNews.get(0));

		DetailNewsJson detail = new DetailNewsJson(NewsServer.articleUrl(1));
		assertFalse(detail.IsTimeout);
		assertEquals(2, detail.detailNews.newsListImage.length);
		// The second listed image address appears in the article body as an img src.
		assertTrue(detail.detailNews.content.contains("<img src=\"" + detail.detailNews.newsListImage[1]));
		assertNull(detail.detailNews.commentUrl);
		assertEquals(NewsServer.articleUrl(1), new JSONObject(detail.jsonDownloaded).getString("linkShare"));
		// Article 5 is flagged as live, which OfflineSettingsTest relies on when it expects that
		// article to stay uncached.
		assertTrue(new DetailNewsJson(NewsServer.articleUrl(5)).detailNews.isLiveNews);

		CommentJson comment = new CommentJson(NewsServer.articleUrl(3));
		assertEquals("7", comment.commentEntity.commentCount);
		assertEquals("30", comment.commentEntity.likeCount);
	}

	@Test
	public void readsBreakingAndHotNews() {
		BreakingNewsJson breaking = new BreakingNewsJson();
		assertEquals(2, breaking.breakingNews.size());
		assertEquals(NewsType.BREAKING_NEWS, breaking.breakingNews.get(1)._Type);
		assertEquals("vcc.mobilenewsreader.cafebiz", breaking.breakingNews.get(1).SchemeAD);

		HotNewsJson hot = new HotNewsJson();
		assertEquals(NewsType.VIDEO_TOP_NEWS, hot.hotNews.get(0)._Type);
		assertEquals("05/02/2024 09:10:00", hot.hotNews.get(0).PublishDate);
		assertEquals(NewsType.TEXT_TOP_NEWS, hot.hotNews.get(1)._Type);
	}

	@Test
	public void aServerThatCannotBeReachedCountsAsATimeOut() {
		LoadConfigJson config = new LoadConfigJson(false);
		// Port 1 on the loopback address refuses the connection, which the parser reports as a
		// timeout.
		config.setHostApi("http://127.0.0.1:1/api/config");
		config.getJsonData();
		assertTrue(config.IsTimeout);
		assertNull(config.config);
		assertNull(config.jsonDownloaded);
	}
}
