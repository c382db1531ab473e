/*
 * Checks that RemoteImageCache returns an image already stored in an article's NewsCache folder
 * straight away. For an image not stored, it returns null, downloads it, saves it under the same
 * naming rule and hands the bitmap to the listener on the main looper.
 */
package vcc.mobilenewsreader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageCacheTest {

	@Test
	public void givesAnImageNewsCacheStoredAndDownloadsOneItDidNot() throws Exception {
		NewsServer.start();
		Context context = RuntimeEnvironment.getApplication();
		String newsId = Md5FileNameGenerator.generate(NewsServer.articleUrl(1));
		// The folder under _news_cache_ named by the article URL's MD5 is where the cache built
		// with that newsId looks.
		File folder = new File(context.getCacheDir(), "_news_cache_/" + newsId);
		String stored = NewsServer.BASE + "images/a1.jpg";
		// Copies a served image into that folder under the MD5 of its URL plus ".jpg", so it
		// counts as already stored.
		FileUtils.copyFile(new File("stubs/server/news/images/a1.jpg"), new File(folder, Md5FileNameGenerator.generate(stored) + ".jpg"));
		RemoteImageCache cache = new RemoteImageCache(context, 2, null, newsId, 5 * 1024 * 1024);
		// A stored image comes back directly, so no listener is needed.
		assertNotNull(cache.getImage(info(stored, null)));

		final Bitmap[] got = new Bitmap[1];
		String url = NewsServer.BASE + "images/a2.jpg";
		assertNull(cache.getImage(info(url, new ImageCacheListener() {
			@Override
			public void onSuccess(ImageDetailInfo info, Bitmap bitmap) {
				got[0] = bitmap;
			}
		})));
		// Polls up to 100 times, 50 ms apart, idling the main looper each turn so the posted
		// callback can run.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The served a2.jpg decodes to 32 pixels wide.
		assertEquals(32, got[0].getWidth());
		assertTrue(new File(folder, Md5FileNameGenerator.generate(url) + ".jpg").exists());
		cache.shutdown();
	}

	private static ImageDetailInfo info(String url, ImageCacheListener listener) {
		ImageDetailInfo info = new ImageDetailInfo();
		info.id = Md5FileNameGenerator.generate(url);
		info.imageUrl = url;
		info.listener = listener;
		return info;
	}
}
