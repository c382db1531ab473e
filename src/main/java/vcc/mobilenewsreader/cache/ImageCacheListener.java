/*
 * No-op callbacks for image cache results; subclasses override only what they need.
 */
package vcc.mobilenewsreader.cache;

import android.graphics.Bitmap;

public class ImageCacheListener {
	public void onSuccess(ImageDetailInfo info, Bitmap bitmap){}
	public void onFailure(Throwable e, ImageDetailInfo info){}
}
