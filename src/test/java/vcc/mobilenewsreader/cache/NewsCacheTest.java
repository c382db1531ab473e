/*
 * Runs NewsCache end to end against the NewsServer test server. A first getNews misses and queues
 * a download of the article and, when allowLoadImages is set, its images. The article is stored as
 * <md5 of url>.news in the storage dir and its images in a folder of the same name; the listener
 * then fires on the main looper. A second read returns the stored JSON. deleteOldFile removes
 * articles older than the given age together with their image folders and keeps newer files.
 */
package vcc.mobilenewsreader.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

@RunWith(RobolectricTestRunner.class)
public class NewsCacheTest {

	@Test
	public void cachesAnArticleWithItsImagesServesItAgainAndDropsItAfterADay() throws Exception {
		NewsServer.start();
		NewsCache cache = new NewsCache(RuntimeEnvironment.getApplication(), null, 1, 1, 100, 100 * 1024 * 1024L);
		String url = NewsServer.articleUrl(1);
		List<NewsInfo> done = new ArrayList<NewsInfo>();
		// Nothing is stored yet, so the read returns null and queues the download.
		assertNull(cache.getNews(news(url, true, done)));

		String newsId = Md5FileNameGenerator.generate(url);
		File image = new File(cache.getStorageDir(), newsId + "/" + Md5FileNameGenerator.generate(NewsServer.BASE + "images/a2.jpg") + ".jpg");
		byte[] served = Files.readAllBytes(new File("stubs/server/news/images/a2.jpg").toPath());
		// Polls up to 100 times, 50 ms apart (about 5 s), until the image has the served length,
		// so a file still being written is not compared.
		for (int i = 0; i < 100 && !(image.exists() && image.length() == served.length); i++) {
			Thread.sleep(50);
		}
		// Runs callbacks posted to the main looper so onSuccess has added to done.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done.size());
		assertArrayEquals(served, Files.readAllBytes(image.toPath()));
		File stored = new File(cache.getStorageDir(), newsId + ".news");
		// The stored JSON records the article URL as its linkShare.
		assertTrue(FileUtils.readFileToString(stored, "UTF-8").contains("\"linkShare\":\"" + url + "\""));

		// the second read comes from the cache, with no download queued
		assertEquals(FileUtils.readFileToString(stored, "UTF-8"), cache.getNews(news(url, false, done)));

		// as MainActivity leaves: articles older than a day go with their images
		File fresh = new File(cache.getStorageDir(), "fresh.news");
		FileUtils.writeStringToFile(fresh, "{}", "UTF-8");
		// Backdates the file by a day plus a minute so it is strictly older than the one-day
		// cutoff.
		stored.setLastModified(System.currentTimeMillis() - Constant.ONE_DAY_TO_MILISECOND - 60000);
		cache.shutdown();
		cache.deleteOldFile(Constant.ONE_DAY_TO_MILISECOND);
		assertFalse(stored.exists());
		// The article's image folder is deleted with it.
		assertFalse(image.getParentFile().exists());
		// A file written moments ago is newer than the cutoff and stays.
		assertTrue(fresh.exists());
	}

	/**
	 * Builds a detail-priority request keyed by the MD5 of the URL, whose listener appends each
	 * finished NewsInfo to done.
	 */
	private static NewsInfo news(String url, boolean images, final List<NewsInfo> done) {
		NewsInfo info = new NewsInfo(url, NewsInfo.PRIORITY_DETAIL);
		info.id = Md5FileNameGenerator.generate(url);
		info.allowLoadImages = images;
		info.newsListener = new NewsListener() {
			@Override
			public void onSuccess(NewsInfo info) {
				done.add(info);
			}
		};
		return info;
	}
}
