/*
 * getImage looks for an image first in the LRU memory cache keyed by id, then in its file under
 * storageDir, and on a miss queues a download on the fixed thread pool. The download writes the
 * file, decodes it and posts the result to the listener. decode serves both disk hits and
 * downloads and is the only place bitmaps enter memory. shutdown stops the pool and clears memory.
 */
package vcc.mobilenewsreader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import vcc.mobilenewsreader.utils.BitmapUtils;
import vcc.mobilenewsreader.utils.Constant;

/**
 * Gives an article's images from the folder NewsCache fills (<cacheDir>/<cacheDirName>/<news id>/
 * <id>.jpg); an image not there yet is downloaded into it on a worker thread and handed to the
 * listener on the main thread. Bitmaps are kept in memory up to memoryBytes.
 */
public class RemoteImageCache {
	private ExecutorService mPool;
	private File storageDir;
	private DisplayMetrics mMetrics;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> mMemory;

	/**
	 * Either name may be null: cacheDirName then falls back to NewsCache.DEFAULT_CACHE_DIR, and a
	 * null nameFolder leaves the images directly in that folder.
	 */
	public RemoteImageCache(Context context, int maxParallel, String cacheDirName, String nameFolder, int memoryBytes) {
		File dir = new File(context.getApplicationContext().getCacheDir(),
				cacheDirName != null ? cacheDirName : NewsCache.DEFAULT_CACHE_DIR);
		storageDir = nameFolder != null ? new File(dir, nameFolder) : dir;
		mMetrics = context.getResources().getDisplayMetrics();
		// A maxParallel of zero or less becomes a single thread.
		mPool = Executors.newFixedThreadPool(maxParallel > 0 ? maxParallel : 1);
		// Capacity is in bytes because sizeOf returns each bitmap's byte count; for example, a
		// 1080x720 ARGB_8888 bitmap has 4320 row bytes times 720 rows, which is 3,110,400.
		mMemory = new LruCache<String, Bitmap>(memoryBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * @return the bitmap when it is in memory or on disk, else null; the listener gets it later.
	 */
	public Bitmap getImage(final ImageDetailInfo info) {
		Bitmap bitmap = mMemory.get(info.id);
		if (bitmap != null) {
			return bitmap;
		}
		final File file = new File(storageDir, info.id + NewsCache.IMAGE_EXTENSION);
		if (file.exists()) {
			bitmap = decode(file, info);
			if (bitmap != null) {
				return bitmap;
			}
		}
		mPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.imageUrl).openConnection();
					conn.setConnectTimeout(Constant.TIME_OUT);
					conn.setReadTimeout(Constant.TIME_OUT);
					try (InputStream in = conn.getInputStream()) {
						// The whole body is saved before decoding, and decode then reads it back
						// from the file, so the listener gets the same scaled or full copy that a
						// disk hit would give.
						FileUtils.writeByteArrayToFile(file, IOUtils.toByteArray(in));
					} finally {
						conn.disconnect();
					}
					final Bitmap image = decode(file, info);
					// A body the decoder rejects reaches the listener as a failure through the
					// catch below.
					if (image == null) {
						throw new Exception("not an image: " + info.imageUrl);
					}
					post(info, image, null);
				} catch (Exception e) {
					post(info, null, e);
				}
			}
		});
		return null;
	}

	private Bitmap decode(File file, ImageDetailInfo info) {
		Bitmap bitmap = null;
		try {
			byte[] data = FileUtils.readFileToByteArray(file);
			// sample decodes a copy scaled to the screen's pixel size; otherwise the image is
			// decoded at full size.
			bitmap = info.sample ? BitmapUtils.decodeAndScaleImage(data, mMetrics.widthPixels, mMetrics.heightPixels)
					: BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
		}
		if (bitmap != null) {
			mMemory.put(info.id, bitmap);
		}
		return bitmap;
	}

	private void post(final ImageDetailInfo info, final Bitmap bitmap, final Exception error) {
		// With no listener the result is dropped, though a decoded bitmap is already in memory for
		// the next getImage.
		if (info.listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					info.listener.onSuccess(info, bitmap);
				} else {
					info.listener.onFailure(error, info);
				}
			}
		});
	}

	public void shutdown() {
		// shutdownNow interrupts running downloads, and the pool then takes no tasks, so a later
		// miss in getImage throws RejectedExecutionException from submit.
		mPool.shutdownNow();
		mMemory.evictAll();
	}
}
