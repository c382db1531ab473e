/*
 * Download request for one news item, carrying its URL, id, listener and a priority that orders it
 * in the news queue.
 */
package vcc.mobilenewsreader.cache;

public class NewsInfo implements Comparable<NewsInfo> {

	public String[] images;
	public boolean allowLoadImages;
	public NewsInfo(String url) {
		this.url = url;
	}

	public NewsInfo(String _url, int _priority) {
		url = _url;
		priority = _priority;
	}

	public String content;
	public NewsListener newsListener;
	public int priority = PRIORITY_DEFAULT;
	public static int PRIORITY_NOTIFY = 0;
	public static int PRIORITY_DEFAULT = 1;
	public static int PRIORITY_DETAIL = 500;
	public static int PRIORITY_SHUTDOWN = PRIORITY_DETAIL;
	public String url;
	public String id;

	/**
	 * Higher priority comes first: a detail item (500) against a default one (1) gives -499, so it
	 * is taken earlier.
	 */
	@Override
	public int compareTo(NewsInfo other) {
		return other.priority - priority;
	}

}
