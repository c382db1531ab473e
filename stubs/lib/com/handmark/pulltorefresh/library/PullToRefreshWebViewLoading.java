// Stand-in for the pull-to-refresh library's PullToRefreshWebViewLoading: a layout frame holding one WebviewLoading.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullToRefreshWebViewLoading extends FrameLayout {

	private final WebviewLoading mRefreshableView;
	private boolean mScrollingWhileRefreshingEnabled;

	public PullToRefreshWebViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = new WebviewLoading(context, null);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebviewLoading getRefreshableView() {
		return mRefreshableView;
	}

	// Nothing here starts a refresh (the code sets no refresh listener), so the flag is only kept.
	public void setScrollingWhileRefreshingEnabled(boolean allow) {
		mScrollingWhileRefreshingEnabled = allow;
	}
}
