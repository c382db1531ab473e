package vcc.mobilenewsreader.listener;

/**
 * Told by HomeFragment's StackUrl when the article back stack is popped.
 */
public interface IBackListener {
	void onBackUrl(String url);

	void onPopUrl();
}
