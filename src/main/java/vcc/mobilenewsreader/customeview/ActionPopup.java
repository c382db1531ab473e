/*
 * Base class for a popup anchored to a view. The constructor builds the PopupWindow, installs a
 * touch interceptor that dismisses it on outside touches, and then calls the createGUI hook.
 * Subclasses pass their root view to setContentView, which stores it and runs preShow to size and
 * configure the window. showPopup only calls the setAnimation hook, and loadData, setAnimation and
 * createGUI are empty here, so subclasses supply the real behaviour.
 */
package vcc.mobilenewsreader.customeview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * @package vcc.mobilenewsreader.customeview
 */

public class ActionPopup {

	protected final View mAnchor;
	protected final PopupWindow mPopup;
	protected Context mContext;
	protected View mRoot;
	private Drawable mBackground = null;
	protected final WindowManager mWindowManager;

	public ActionPopup(View anchor) {
		mAnchor = anchor;
		mContext = mAnchor.getContext();
		mPopup = new PopupWindow(mAnchor);
		mPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches reach this interceptor because preShow makes the popup
				// outside-touchable. Returning true consumes the touch after dismissing.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopup.dismiss();
					return true;
				}
				return false;
			}
		});

		mWindowManager = (WindowManager) mAnchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		// This runs during the base constructor, before any subclass field initializers, so an
		// override must not depend on those fields.
		createGUI();
	}

	public void loadData() {

	}

	/**
	 * Prepares the popup window: background, wrapped size, focus and touch
	 * handling, and the root view as content.
	 */
	protected void preShow() {
		// setContentView must supply a root before the window can be configured.
		if (mRoot == null) {
			throw new IllegalStateException("No have the root view to display!");
		}

		if (mBackground == null) {
			// A background is always set, falling back to an empty BitmapDrawable when none was
			// given.
			mPopup.setBackgroundDrawable(new BitmapDrawable());
		} else {
			mPopup.setBackgroundDrawable(mBackground);
		}

		mPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setTouchable(true);
		mPopup.setContentView(mRoot);
	}

	protected void showPopup() {
		setAnimation();
	}

	protected void setAnimation() {

	}

	public void setDismissListerner(PopupWindow.OnDismissListener listerner) {
		mPopup.setOnDismissListener(listerner);
	}

	public void setContentView(View root) {
		mRoot = root;
		preShow();
	}

	/**
	 * Dismiss the popup window.
	 */
	public void dismiss() {
		mPopup.dismiss();
	}

	protected void createGUI() {

	}
}
