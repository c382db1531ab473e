// Stand-in for the Facebook SDK's ShareDialog: show() opens the web share page for the link (and its title) in a browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private static final String SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";

	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	// Link content can always go through the web page.
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.isAssignableFrom(contentType);
	}

	public void show(ShareLinkContent content) {
		Uri page = Uri.parse(SHARE_PAGE).buildUpon()
				.appendQueryParameter("u", String.valueOf(content.getContentUrl()))
				.appendQueryParameter("t", String.valueOf(content.getContentTitle())).build();
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, page));
	}
}
