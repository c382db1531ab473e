/*
 * Builds a rounded white dialog in code, stacking a title strip, a content area and a button row
 * in a vertical root layout. The title strip and the button row stay hidden until setMessage or
 * addButton makes them visible. Subclasses set buttonCount and then call super.initViews from
 * their own initViews override. Because initViews runs inside the constructor, this happens before
 * any subclass constructor body runs. show fixes the window width from the screen width before
 * display.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

/**
 * Base dialog
 *
 */

public class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Properties for this
	 */
	protected FontConfig properties = null;

	/**
	 * Dialog mode
	 */
	private final int mode = 0;

	/**
	 * Button count for this dialog
	 */
	protected int buttonCount = 0;

	/**
	 * Header view
	 */
	protected RelativeLayout titleContainer;

	/**
	 * Header text view
	 */
	protected BaseTextView titleView;

	/**
	 * Custom view for this dialog
	 */
	protected RelativeLayout contentContainer;

	/**
	 * Button layout
	 */
	protected LinearLayout buttonContainer;

	/**
	 * Save status bar height
	 */
	protected StatusBarHeightStore statusBar = null;

	/**
	 * Root layout
	 */
	protected LinearLayout rootLayout;

	/**
	 * Constructor base dialog
	 * @param context
	 */
	public BaseDialog(Context context) {
		// This constructor makes the dialog non-cancelable with no cancel listener; the byte
		// overload below uses Dialog's default constructor instead.
		super(context, false, (DialogInterface.OnCancelListener) null);
		this.initViews();
	}

	/**
	 * Constructor used by the subclass dialogs
	 */
	public BaseDialog(Context context, byte padding) {
		// Used by the subclasses in this package; initViews dispatches to their override.
		super(context);
		this.initViews();
	}

	/**
	 * Builds the dialog layout
	 */
	@SuppressLint("NewApi")
	protected void initViews() {
		// Any exception during setup is printed and swallowed, which can leave the dialog partly
		// built with null views.
		try {
			SohaSDK sdk = SohaSDK.getInstance();
			this.properties = sdk.properties;

			int androidVersion = sdk.deviceAndroidVersion;
			this.statusBar = new StatusBarHeightStore(this.getContext());

			int padding = (int) AppUtils.dpToPx(10F, this.getContext());
			float radius = AppUtils.dpToPx(5F, this.getContext());

			this.rootLayout = new LinearLayout(this.getContext());
			this.rootLayout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable rootDrawable = new GradientDrawable();

			rootDrawable.setColor(Color.WHITE);
			rootDrawable.setCornerRadius(radius);

			// API level 16 added setBackground; older devices use the deprecated
			// setBackgroundDrawable, which has the same effect.
			if (androidVersion >= 16) {
				this.rootLayout.setBackground(rootDrawable);
			} else {
				this.rootLayout.setBackgroundDrawable(rootDrawable);
			}

			/**
			 * set background for the dialog
			 *
			 */
			this.getWindow().setBackgroundDrawable(rootDrawable);

			LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			this.titleContainer = new RelativeLayout(this.getContext());
			this.titleContainer.setLayoutParams(titleContainerParams);

			// A 1-dp bottom padding lets the container's background show below the white title
			// view as a thin separator line.
			this.titleContainer.setPadding(0, 0, 0, (int) AppUtils.dpToPx(1F, this.getContext()));
			GradientDrawable containerBgDrawable = new GradientDrawable();
			containerBgDrawable.setColor(Color.parseColor(this.properties.getProperty("color.background.dialogButtonPress")));
			// The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
			// only the top corners are rounded.
			containerBgDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, 0F, 0F, 0F, 0F });

			if (androidVersion >= 16) {
				this.titleContainer.setBackground(containerBgDrawable);
			} else {
				this.titleContainer.setBackgroundDrawable(containerBgDrawable);
			}

			// The title strip starts hidden; setMessage shows it.
			this.titleContainer.setVisibility(View.GONE);

			RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			this.titleView = new BaseTextView(this.getContext());
			this.titleView.setLayoutParams(titleViewParams);
			this.titleView.setGravity(Gravity.CENTER);
			this.titleView.setPadding(padding, padding, padding, padding);
			this.titleView.setTextSize(AppUtils.dpToPx(8F, this.getContext()));

			if (this.properties.boldFont != null) {
				this.titleView.setTypeface(this.properties.boldFont, Typeface.BOLD);
			}

			this.titleView.setTextColor(Color.parseColor(this.properties.getProperty("color.text.dialog")));

			GradientDrawable viewBgDrawable = new GradientDrawable();
			viewBgDrawable.setColor(Color.WHITE);
			viewBgDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, 0F, 0F, 0F, 0F });

			if (androidVersion >= 16) {
				this.titleView.setBackground(viewBgDrawable);
			} else {
				this.titleView.setBackgroundDrawable(viewBgDrawable);
			}

			/**
			 * set container content
			 *
			 */
			LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			this.contentContainer = new RelativeLayout(this.getContext());
			this.contentContainer.setLayoutParams(contentContainerParams);
			this.contentContainer.setPadding(padding, padding, padding, padding);
			this.contentContainer.setGravity(Gravity.CENTER);
			this.contentContainer.setMinimumHeight(100);

			/**
			 * set button layout container
			 *
			 */
			LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			this.buttonContainer = new LinearLayout(this.getContext());
			// Subclasses set buttonCount before calling this method. A value of 0 leaves
			// LinearLayout to use the sum of the children's weights.
			this.buttonContainer.setWeightSum(this.buttonCount);
			this.buttonContainer.setLayoutParams(buttonContainerParams);
			this.buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

			// A 1-dp top padding shows the container's color as a line between the content and the
			// buttons. Gaps between buttons show through the same way.
			this.buttonContainer.setPadding(0, (int) AppUtils.dpToPx(1F, this.getContext()), 0, 0);
			GradientDrawable buttonBgDrawable = new GradientDrawable();
			buttonBgDrawable.setColor(Color.parseColor(this.properties.getProperty("color.background.dialogButtonPress")));
			buttonBgDrawable.setCornerRadii(new float[] { 0F, 0F, 0F, 0F, radius, radius, radius, radius });

			if (androidVersion >= 16) {
				this.buttonContainer.setBackground(buttonBgDrawable);
			} else {
				this.buttonContainer.setBackgroundDrawable(buttonBgDrawable);
			}

			// The button row starts hidden; addButton shows it.
			this.buttonContainer.setVisibility(View.GONE);

			/**
			 * render dialog view
			 *
			 */
			this.titleContainer.addView(this.titleView);
			// The title bar is removed and only then is the content view set, because a window
			// feature must be requested before content is added.
			this.rootLayout.addView(this.titleContainer);
			this.rootLayout.addView(this.contentContainer);
			this.rootLayout.addView(this.buttonContainer);

			/**
			 * Remove title area
			 */
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(this.rootLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set for button click event
	 */
	public void onClick(View v) {
		// Base behavior for every click routed to this listener is to dismiss; subclasses call
		// this first and then add their own handling.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		float padding = AppUtils.dpToPx(30F, this.getContext());
		// The width is the display width minus 30 dp on each side; for example, with 1080 px and
		// 30 dp = 90 px, the dialog is 900 px wide.
		params.width = (int) (this.getContext().getResources().getDisplayMetrics().widthPixels - padding * 2);
		super.show();
	}

	/**
	 * Set content for header of this
	 *
	 */
	public final void setMessage(String content) throws Exception {
		// Only an exactly empty string hides the header; null is passed on to setText and leaves
		// an empty, visible header.
		if ("".equals(content)) {
			this.titleContainer.setVisibility(View.GONE);
			return;
		}

		this.titleView.setText(content);
		this.titleContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Add view to this dialog
	 */
	public final void setCustomView(View v) throws Exception {
		// Any earlier custom view is removed, so the dialog holds at most one view here.
		this.contentContainer.removeAllViews();
		this.contentContainer.addView(v);
		this.contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Set buttons
	 */
	public final void addButton(View v) throws Exception {
		// Buttons are appended left to right in call order, and the first one makes the row
		// visible.
		this.buttonContainer.addView(v);
		this.buttonContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Flush padding in the content layout
	 *
	 */
	public final void clearContentPadding() {
		this.contentContainer.setPadding(0, 0, 0, 0);
	}
}
