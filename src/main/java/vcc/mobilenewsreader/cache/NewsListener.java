/*
 * No-op callbacks for a news download result; subclasses override what they need.
 */
package vcc.mobilenewsreader.cache;

public class NewsListener {
	public void onSuccess(NewsInfo info){}
	public void onFailure(Throwable e, NewsInfo info){}
}
