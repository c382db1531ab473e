package vcc.mobilenewsreader.cache;

/**
 * One image asked of RemoteImageCache: id names its file, sample asks for a copy scaled down to the
 * screen.
 */
public class ImageDetailInfo {
	public String id;
	public String imageUrl;
	public boolean sample;
	public ImageCacheListener listener;
}
