// Stand-in for the SlidingMenu library: a frame with the menu behind the content; opening slides the content aside.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu;
	private View mContent;
	private boolean mShowing;
	private int mShadowWidth;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View menu) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = menu;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		addView(menu, 0, lp);
		menu.setVisibility(mShowing ? VISIBLE : GONE);
	}

	public void setContent(View content) {
		if (mContent != null)
			removeView(mContent);
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null)
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
	}

	// The menu moves in one step, so there is no partly open state to fade.
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	// Swiping is not modelled: the menu only opens through toggle/showMenu, as with TOUCHMODE_NONE.
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		if (mShowing)
			return;
		mShowing = true;
		if (mMenu != null)
			mMenu.setVisibility(VISIBLE);
		// The library slides the content aside over a short animation, but this stub sets the
		// translation at once to the width less the behind offset: 480 wide with a 60 offset puts
		// the content at 420, and a negative result is clamped to 0.
		if (mContent != null)
			mContent.setTranslationX(Math.max(getWidth() - mBehindOffset, 0));
		invalidate();
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	public void showContent() {
		if (!mShowing)
			return;
		mShowing = false;
		if (mMenu != null)
			mMenu.setVisibility(GONE);
		if (mContent != null)
			mContent.setTranslationX(0);
		invalidate();
		if (mClosedListener != null)
			mClosedListener.onClosed();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mShowing && mContent != null)
			mContent.setTranslationX(Math.max(w - mBehindOffset, 0));
	}

	// A touch on the content beside the open menu closes the menu.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mShowing && mContent != null && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mShowing && ev.getAction() == MotionEvent.ACTION_UP)
			showContent();
		return mShowing;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null && mContent != null) {
			int x = (int) mContent.getTranslationX();
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
	}
}
