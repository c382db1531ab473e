/*
 * Caches news JSON in a memory LRU map and in files under a folder inside the app cache directory,
 * and downloads missing news and their images on background threads. getNews answers from memory,
 * then disk, or else queues a download and returns null. News workers take requests by priority,
 * save the JSON, post the listener result to the main thread and queue the news images. Image
 * workers save each image into a folder named after its news id. Marker URLs travel through both
 * queues: a finish marker ends in a broadcast, and shutdown pills wake blocked workers so they see
 * the cleared active flags.
 */
package vcc.mobilenewsreader.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.ResponseHandler;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.ConnectTimeoutException;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.fragment.HomeFragment;
import vcc.mobilenewsreader.json.DetailNewsJson;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

public class NewsCache {
	/**
	 * One pill per worker is queued by shutdown only to wake a blocked take() so the loop
	 * re-checks its active flag; workers otherwise ignore it.
	 */
	private static final String NEWS_POISON_PILL = "_shutdown_news";
	private static final String IMAGE_POISON_PILL = "_shutdown_image";
	/**
	 * A news request with this URL skips the caches; the news worker turns it into a
	 * FINISH_AUTO_IMAGE image request, and the image worker answers that with a
	 * MainActivity.ACTION_NOTIFY_CACHE broadcast, taken after images queued before it because the
	 * image queue is FIFO.
	 */
	public static final String FINISH_AUTO_NEWS = "_finish_auto_news_";
	public static final String FINISH_AUTO_IMAGE = "_finish_auto_image_";
	public static final String DEFAULT_CACHE_DIR = "_news_cache_";
	public static final String NEWS_EXTENSION = ".news";
	public static final String IMAGE_EXTENSION = ".jpg";
	public static final String OTHER_EXTENSION = ".other";
	private final int BUFFER_SIZE = 1048576;
	/**
	 * Compared in bytes with getSizeofCacheDir() before each news take; while the folder is
	 * larger, news workers take nothing from the queue.
	 */
	private long mLimitedSize = 0; // kich thuoc toi da cache trong thu muc.
	private Context mContext;
	private int defaultMaxParallelNews = 1;
	private int defaultMaxParallelImage = 1;
	/**
	 * Ordered by NewsInfo.compareTo, so higher priority requests are taken first; the image queue
	 * below keeps arrival order.
	 */
	private BlockingQueue<NewsInfo> mNewsQueue = new PriorityBlockingQueue<NewsInfo>();
	private BlockingQueue<ImageInfo> mImageQueue = new LinkedBlockingQueue<ImageInfo>();
	/**
	 * Read by every worker loop; set here and in the constructor, cleared by shutdown.
	 */
	private AtomicBoolean mNewsActive = new AtomicBoolean(false);
	private AtomicBoolean mImageActive = new AtomicBoolean(false);
	/**
	 * Ids of news queued or being downloaded. getNews checks and adds under a lock on this set,
	 * and workers remove an id when its download ends, so a later request can retry.
	 */
	private Set<String> down = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Bound to the main looper so news listeners run on the UI thread; image listeners are called
	 * directly on the image worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by news id; with LruCache's default entry size of 1, newsCacheSize is a count of
	 * entries, not bytes.
	 */
	private LruCache<String, String> newsCache;
	/**
	 * Directory inside the application cache folder where news and images
	 * are stored.
	 */
	private File storageDir;

	/**
	 * Creates the cache and starts its worker threads.
	 * 
	 * @param context
	 *            context used to get application cache directory.
	 * @param cacheDirName
	 *            Directory name which will be created in cache folder. The
	 *            default name is used when null.
	 * @param defaultMaxParallelNews
	 *            number of news download threads
	 * @param defaultMaxParallelImage
	 *            number of image download threads
	 */

	public NewsCache(Context context, String cacheDirName,
			int defaultMaxParallelNews, int defaultMaxParallelImage, int newsCacheSize,long limitedSize) {
		mContext = context;
		mLimitedSize = limitedSize;
		File dir = context.getApplicationContext().getCacheDir();
		storageDir = new File(dir,
				cacheDirName != null ? cacheDirName : DEFAULT_CACHE_DIR);
		mNewsActive.set(true);
		mImageActive.set(true);
		// A non-positive value for either count resets both to 1; for example (3, 0) gives one
		// news thread and one image thread.
		if (defaultMaxParallelNews <= 0 || defaultMaxParallelImage <= 0) {
			this.defaultMaxParallelNews = 1;
			this.defaultMaxParallelImage = 1;
		} else {
			this.defaultMaxParallelNews = defaultMaxParallelNews;
			this.defaultMaxParallelImage = defaultMaxParallelImage;
		}
		// LruCache rejects a maximum size of 0 or less, so newsCacheSize must be positive.
		newsCache=new LruCache<String, String>(newsCacheSize);
		// The active flags are already set above, so the workers started here enter their loops at
		// once.
		start();
	}
	public void setLimitedSize(long limitedSize){
		mLimitedSize = limitedSize;
	}

	public File getStorageDir() {
		return storageDir;
	}

	/**
	 * Requests without an id are dropped; the image queue is unbounded, so put does not block, and
	 * urlFile must be set because the worker builds the target file from it.
	 */
	public void putImage(ImageInfo info) {
		if (info.id != null) {
			try {
				mImageQueue.put(info);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param _newsInfo
	 * @return null thong bao bat dau download! news neu khac null thong bao da
	 *         co news trong cache
	 */
	public String getNews(NewsInfo _newsInfo) {
		if (_newsInfo != null && _newsInfo.url != null) {
			// Finish markers bypass the caches and the duplicate check and go straight into the
			// news queue.
			if (_newsInfo.url.equals(FINISH_AUTO_NEWS)){
				try {
					mNewsQueue.put(_newsInfo);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			// A memory hit still queues the news images; images already on disk are skipped by the
			// image worker.
			String newsDetail=newsCache.get(_newsInfo.id);
			if(newsDetail != null)
			{
				DetailNewsJson detailNewsJson = new DetailNewsJson();
				detailNewsJson.parseJSON(newsDetail);
				putImageToQueue(detailNewsJson, _newsInfo);
				return newsDetail;
			}
			
			// Disk hit: the file id + ".news" is read, promoted into memory and returned; an
			// IOException falls through to a fresh download.
			File exsitFile = new File(storageDir, _newsInfo.id + NEWS_EXTENSION);
			if (exsitFile.exists()) {
				try {
					newsDetail = FileUtils.readFileToString(exsitFile, "UTF-8");
					newsCache.put(_newsInfo.id, newsDetail);
					DetailNewsJson detailNewsJson = new DetailNewsJson();
					detailNewsJson.parseJSON(newsDetail);
					putImageToQueue(detailNewsJson, _newsInfo);
					return newsDetail;
				} catch (IOException e) {
				}
			}
			// If this id is already pending, the matching queued entry is swapped for this
			// request, so its priority and listener replace the earlier one's; if a worker has
			// already taken it, nothing is queued and null is returned.
			synchronized (down) {
				if (down.contains(_newsInfo.id)) {
					L.i("down contain _newsInfo.id "+_newsInfo.id);
					for (NewsInfo newsInfo : mNewsQueue) {
						if (newsInfo.id.equals(_newsInfo.id)) {
							boolean removed=mNewsQueue.remove(newsInfo);
							L.i("remove "+removed);
							try {
								mNewsQueue.put(_newsInfo);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
						}
					}
					return null;
				}else{
					down.add(_newsInfo.id);
				}
			}
			try {
				mNewsQueue.put(_newsInfo);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		return null;
	}

	/**
	 * Every call launches another full set of threads; they are daemons, so they do not keep the
	 * process alive.
	 */
	public void start() {
		NewsWorker[] newsThreads = new NewsWorker[defaultMaxParallelNews];
		for (int i = 0; i < defaultMaxParallelNews; i++) {
			newsThreads[i] = new NewsWorker();
			newsThreads[i].setDaemon(true);
			newsThreads[i].start();
		}
		ImageWorker[] imageThreads = new ImageWorker[defaultMaxParallelImage];
		for (int i = 0; i < defaultMaxParallelImage; i++) {
			imageThreads[i] = new ImageWorker();
			imageThreads[i].setDaemon(true);
			imageThreads[i].start();
		}
	}

	/**
	 * Processes news requests until shutdown, handling marker URLs before any download.
	 */
	private class NewsWorker extends Thread {

		@Override
		public void run() {
			while (mNewsActive.get()) {
				try {
					// This check runs before take(), so an oversize folder holds back every news
					// request, including markers and pills.
					if(getSizeofCacheDir()>mLimitedSize)
					{
						Log.e("BEM", "EXCEED LIMITED SIZE");
						continue;
					};
					Log.v("BEM", "START-NEWS======================");
					Log.d("BEM", "waiting for taking news...");
					final NewsInfo newsInfo = mNewsQueue.take();
					Log.d("BEM", "priority: " + newsInfo.priority);
					Log.d("BEM", "having taken news : " + newsInfo.url);
					if (newsInfo.url.equals(FINISH_AUTO_NEWS)) {
						ImageInfo info = new ImageInfo(FINISH_AUTO_IMAGE);
						mImageQueue.put(info);
						continue;
					} else if(newsInfo.url.equals(NEWS_POISON_PILL)) {
						continue;
					}
					else
					{
						DetailNewsJson json = new DetailNewsJson(newsInfo.url);
						// A timeout, missing content or a live news item all count as failure; the
						// listener gets a plain Exception and the id leaves the pending set so a
						// later request can download again.
						if (json.IsTimeout||json.detailNews.content==null||json.detailNews.isLiveNews) {

							Log.e("BEM", "error download news id-" + newsInfo.id
									+ "-url-" + newsInfo.url);
							if (newsInfo.newsListener != null) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										newsInfo.newsListener.onFailure(
												new Exception(), newsInfo);
									}
								});

							}
							down.remove(newsInfo.id);
							continue;
						}
						File saveFile = new File(storageDir, newsInfo.id
								+ NEWS_EXTENSION);
						try {
							// The file is written before the memory entry. If the write fails,
							// the memory entry is still made, so the reported success finds the news.
							FileUtils.writeStringToFile(saveFile,
									json.jsonDownloaded, "UTF-8");
							
							newsCache.put(newsInfo.id, json.jsonDownloaded);
						} catch (IOException e1) {
							e1.printStackTrace();
							newsCache.put(newsInfo.id, json.jsonDownloaded);
						}
						Log.i("BEM", "finish download news id-" + newsInfo.id
								+ "-url-" + newsInfo.url);
						if (newsInfo.newsListener != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									newsInfo.newsListener.onSuccess(newsInfo);
								}
							});

						}
						// The id leaves the pending set only after saving and queuing images, so
						// repeat requests during the download are still merged.
						putImageToQueue(json, newsInfo);
						down.remove(newsInfo.id);
					}

				} catch (InterruptedException e) {
					continue;
				}
				Log.v("BEM", "END-NEWS=======================");
			}
			Log.i("BEM", "exit thread news " + getName());
		}

	}

	/**
	 * Downloads queued images one at a time per thread and handles the finish and shutdown
	 * markers.
	 */
	private class ImageWorker extends Thread {

		@Override
		public void run() {
			while (mImageActive.get()) {
				try {
					Log.v("BEM", "START-IMAGE======================");
					Log.d("BEM", "waiting for taking image...");
					ImageInfo info = mImageQueue.take();
					Log.d("BEM", "having taken image :" + info.urlImage);
					if (info.urlImage.equals(FINISH_AUTO_IMAGE)) {
						Intent intent = new Intent(MainActivity.ACTION_NOTIFY_CACHE);
						mContext.sendBroadcast(intent);
						continue;
					} else if (info.urlImage.equals(IMAGE_POISON_PILL)) {
						continue;
					} else {
						// The target is urlFile/id plus extension; when that file exists no
						// download runs and no listener is called.
						File exsitFile = new File(info.urlFile, info.id
								+ info.extentsion);

						if (!exsitFile.exists()) {
							try {
								loadImageAndSave(info.urlImage, exsitFile);
								Log.i("BEM", "finish download image id-" + info.id + "-url-"
										+ info.urlImage);
								if(info.imageListener!=null)
								{
									// Called on this worker thread, not the main thread; a failed
									// download is only logged and calls no listener.
									info.imageListener.onSuccess(info);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("BEM", "error download image id-" + info.id + "-url-"
										+ info.urlImage);
							}
						}
						else
						{
							Log.d("BEM", "exist image id-" + info.id + "-url-"
									+ info.urlImage);
						}
					}

				} catch (InterruptedException e) {
					continue;
				}
				Log.v("BEM", "END-IMAGE=======================");
			}
			Log.i("BEM", "exit thread image " + getName());
		}

	}

	/**
	 * Runs only when allowLoadImages is set. Null image lists are replaced on the JSON object with
	 * empty arrays. URLs shorter than 5 characters are skipped. Every image of one news goes into
	 * the folder storageDir/newsId, created here before queuing.
	 */
	private void putImageToQueue(DetailNewsJson json, NewsInfo info) {
		if(info.allowLoadImages)
		{
			if(json.detailNews.newsListImage==null)
			{
				json.detailNews.newsListImage = new String[0];
			}
			if (json.detailNews.newsListImage.length > 0) {
				for (String url : json.detailNews.newsListImage) {
					ImageInfo imageInfo = new ImageInfo(url);
					if(imageInfo.urlImage.length()>=5)
					{
						imageInfo.id = Md5FileNameGenerator.generate(imageInfo.urlImage);
						imageInfo.urlFile=new File(storageDir, info.id);
						imageInfo.urlFile.mkdir();
						
						try {
							mImageQueue.put(imageInfo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}
	
			}
			if(json.detailNews.newsListImageOther==null)
			{
				json.detailNews.newsListImageOther=new String[0];
			}
			if (json.detailNews.newsListImageOther.length > 0) {

				for (String url : json.detailNews.newsListImageOther) {
					ImageInfo imageInfo = new ImageInfo(url);
					if(imageInfo.urlImage.length()>=5)
					{
						imageInfo.id = Md5FileNameGenerator.generate(imageInfo.urlImage);
						imageInfo.urlFile=new File(storageDir, info.id);
						imageInfo.urlFile.mkdir();
						try {
							mImageQueue.put(imageInfo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}
	
			}
		}
		
	}

	/**
	 * Clears both active flags and the memory cache, then queues one pill per worker so each
	 * blocked take() returns. Pills carry priority 500, equal to detail requests, so they go ahead
	 * of default ones. Workers finish their current item before exiting.
	 */
	public void shutdown() {
		mNewsActive.set(false);
		mImageActive.set(false);
		newsCache.evictAll();
		for (int i = 0; i < defaultMaxParallelNews; i++) {
			try {
				mNewsQueue.put(new NewsInfo(NEWS_POISON_PILL, NewsInfo.PRIORITY_SHUTDOWN));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < defaultMaxParallelImage; i++) {
			try {
				mImageQueue.put(new ImageInfo(IMAGE_POISON_PILL));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * @return kich thuoc cache trong thu muc cache
	 */
	public long getSizeofCacheDir() {
		// Returns 0 when the folder is missing or its size cannot be read.
		if (storageDir.exists()) {
			try {
				return FileUtils.sizeOfDirectory(storageDir);
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	private void loadImageAndSave(String url, File savedFile)
			throws ClientProtocolException, IOException, ClassCastException,
			ConnectTimeoutException {
		// URLs containing these substrings return normally without a request, so no file is
		// written and the worker still reports success.
		if (url.contains("google-analytics")) {
			return;
		}
		if (url.contains("admicro")) {
			return;
		}
		// A new client is made per image, and its connection manager is shut down in the finally
		// block even when the request fails.
		final DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), Constant.TIME_OUT);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Constant.TIME_OUT);
		httpclient.getParams()
				.setParameter(
						HttpProtocolParams.USER_AGENT,
						HomeFragment.USER_AGENT);

		final HttpGet httpget = new HttpGet(url);
		try {
			ResponseHandler<byte[]> responseHandler = new ResponseHandler<byte[]>() {
				@Override
				public byte[] handleResponse(final HttpResponse response)
						throws ClientProtocolException, IOException {
					final int status = response.getStatusLine().getStatusCode();
					// Only status codes from 200 to 299 are accepted; for example a 404 or a 304
					// throws and the image is not saved.
					if (status < HttpStatus.SC_OK
							|| status >= HttpStatus.SC_MULTIPLE_CHOICES) {
						throw new org.apache.http.client.ClientProtocolException(
								"Unexpected response status: " + status);
					}
					final HttpEntity entity = response.getEntity();
					return (entity != null) ? EntityUtils
							.toByteArray(entity) : null;
				}
			};
			final byte[] responseBody = httpclient.execute(httpget,
					responseHandler);
			// The file is created first if missing, then overwritten with the response bytes.
			if (!savedFile.exists()) {
				savedFile.createNewFile();
			}
			FileUtils.writeByteArrayToFile(savedFile, responseBody);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * xoa nhung file da qua maxAgeMillis trong thu muc cache
	 * 
	 * @param maxAgeMillis
	 */
	public void deleteOldFile(long maxAgeMillis) {
		deleteOldFile(storageDir, maxAgeMillis);
	}

	/**
	 * Only files directly in dir are aged. When a file such as 123.news is older than maxAgeMillis
	 * it is deleted together with the folder 123 that holds its images. Folders are never aged by
	 * themselves.
	 */
	private void deleteOldFile(File dir, long maxAgeMillis) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				if (child.isFile()) {
					long lastModifed = child.lastModified();
					String childNameWithoutExtension = FilenameUtils
							.removeExtension(child.getName());
					File folder = new File(dir, childNameWithoutExtension);
					if (System.currentTimeMillis() - lastModifed > maxAgeMillis) {
						child.delete();
						if (folder.isDirectory()) {
							try {
								FileUtils.deleteDirectory(folder);
								Log.i("BEM", "detele folder "
										+ childNameWithoutExtension);
							} catch (IOException e) {
								Log.e("BEM", "get error when detele folder "
										+ childNameWithoutExtension);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * xoa toan bo file trong thu muc cache
	 */
	public void deleteCacheDir() {
		deleteCacheDir(storageDir);
	}

	/**
	 * Deletes depth first so each folder is empty before its own delete, and removes dir itself at
	 * the end.
	 */
	private void deleteCacheDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				if (child.isDirectory()) {
					deleteCacheDir(child);
					child.delete();
				} else {
					child.delete();
				}
			}
			dir.delete();
		}
	}
}
