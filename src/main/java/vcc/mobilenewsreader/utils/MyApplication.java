/*
 * Process-wide setup. onCreate creates a pool of three threads for background work and initializes
 * the shared ImageLoader with default settings before any screen loads an image. clearData drops
 * the cached channel adapter and GlobalVariable's data.
 */
package vcc.mobilenewsreader.utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vcc.mobilenewsreader.helper.ChannelAdapter;
import vcc.mobilenewsreader.helper.GlobalVariable;

public class MyApplication extends Application {
	public ExecutorService gPool;
	/**
	 * Static, so it outlives each activity until clearData nulls it.
	 */
	public static ChannelAdapter gChannelAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		// At most three tasks run at once; further ones wait in the queue.
		gPool = Executors.newFixedThreadPool(3);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void clearData() {
		gChannelAdapter = null;
		GlobalVariable.clearData();
	}
}
