/*
 * No-op success and failure callbacks for an ImageInfo download; subclasses override what they
 * need.
 */
package vcc.mobilenewsreader.cache;

public class ImageListener {
	public void onSuccess(ImageInfo info){}
	public void onFailure(Throwable e, ImageInfo info){}
}
