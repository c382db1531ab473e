/*
 * Builds a fixed-height header bar in code. It has a centred title, a back icon and a cancel
 * button, with onBack and onCancel as empty hooks that subclasses override to react to taps. Every
 * constructor calls initViews, which creates all three children and wires each click listener to
 * its hook. setMode then chooses which of the two controls is visible. The bar starts with the
 * cancel button shown and the back icon hidden.
 */
package vcc.mobile.sdk.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AppUtils;

import vcc.mobile.sdk.view.custom.button.HeaderButton;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

public class Header extends RelativeLayout {

	private BaseTextView titleView = null;
	public ImageView backIcon = null;
	private HeaderButton cancelButton = null;

	public Header(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public Header(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Any exception while building the children is printed and swallowed. A partly built header
	 * can therefore leave titleView, backIcon or cancelButton null.
	 */
	private void initViews() {
		try {
			/* Size related */
			int ptop = (int) AppUtils.dpToPx(5.0f, getContext());
			int pleft = (int) AppUtils.dpToPx(10.0f, getContext());
			// These are 5, 10 and 50 dp turned into pixels by AppUtils.dpToPx and truncated to
			// int. ptop serves as the small padding and margin, pleft as the wider horizontal
			// padding, and pheight as the bar and icon height.
			int pheight = (int) AppUtils.dpToPx(50.0f, getContext());

			/* View */
			ViewGroup.LayoutParams mainParams = getLayoutParams();
			// With no params yet, the bar gets full width and the 50 dp height. If params already
			// exist, both width and height are forced to MATCH_PARENT instead.
			if (mainParams == null) {
				mainParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, pheight);
			} else {
				mainParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				mainParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}

			setLayoutParams(mainParams);
			setBackgroundColor(Color.parseColor("#f2f2f2"));

			/* TitleView */
			RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView = new BaseTextView(getContext());
			titleView.setLayoutParams(titleViewParams);
			titleView.setTextSize(15.0f);
			titleView.setTextColor(Color.parseColor("#575757"));

			/* Back Icon */
			RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, pheight);
			backIcon = new ImageView(getContext());
			backIcon.setLayoutParams(backIconParams);
			backIcon.setAdjustViewBounds(true);
			backIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The left padding is wider (10 dp) than the other three sides (5 dp).
			backIcon.setPadding(pleft, ptop, ptop, ptop);
			backIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						onBack();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The icon starts hidden, which matches mode 1 until setMode(0) is called.
			backIcon.setVisibility(View.GONE);

			/* Cancel Button */
			RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// No RelativeLayout rule is added, so the cancel button and the back icon both sit at
			// the parent's top-left corner. setMode keeps only one of them visible.
			cancelButtonParams.setMargins(ptop, ptop, ptop, ptop);
			cancelButton = new HeaderButton(getContext());
			cancelButton.setLayoutParams(cancelButtonParams);
			cancelButton.setPadding(pleft, ptop, pleft, ptop);
			cancelButton.setText("Hủy");
			cancelButton.setTextSize(15.0f);
			cancelButton.setTextColor(Color.parseColor("#919191"));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						onCancel();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});

			/* Add Views */
			addView(titleView);
			addView(backIcon);
			addView(cancelButton);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/* Public functions */
	public final void setTitle(String title) throws Exception {
		// Guards against a failed initViews. setMode and clearImage have no such guard and need
		// initViews to have created their views.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/* Mode 1 shows the cancel button, mode 0 shows the back icon */
	public final void setMode(int mode) throws Exception {
		// Mode 0 shows the back icon and hides the cancel button.
		switch(mode) {
		case 1:
			backIcon.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case 0:
			backIcon.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			break;
		// Any value other than 0 or 1 leaves both visibilities unchanged.
		default:
			break;
		}
	}
	
	public final void clearImage() throws Exception {
		// Removes the back icon's image, leaving an empty icon area when it is visible.
		backIcon.setImageBitmap(null);
	}
	
	/**
	 * Default no-op hooks called from the click listeners. Any exception they throw is caught and
	 * printed there.
	 */
	public void onBack() {}
	public void onCancel() {}
}
