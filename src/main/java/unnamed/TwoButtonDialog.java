/*
 * Extends BaseDialog with a retry button and an OK button that share the row equally. Both buttons
 * route clicks to this dialog's onClick. Every click dismisses the dialog, and only the OK button
 * then calls onOk, which subclasses override to react.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vcc.mobile.sdk.view.custom.dialog.button.FirstDialogButton;
import vcc.mobile.sdk.view.custom.dialog.button.LastDialogButton;

/**
 * Dialog with retry and confirm buttons
 *
 */

public class TwoButtonDialog extends BaseDialog {

	/**
	 * Retry Action button
	 */
	private FirstDialogButton retryButton = null;

	/**
	 * Action button
	 */
	private LastDialogButton confirmButton = null;

	/**
	 * Constructor base dialog
	 *
	 * @param context
	 */
	public TwoButtonDialog(Context context) {
		super(context, (byte) 0);
	}

	/**
	 * Button id
	 */
	private final int retryId = 0x50001;

	/**
	 * Button id
	 */
	private final int okId = 0x50010;

	/**
	 * Button count = 2
	 */
	private final int fixedButtonCount = 2;

	/**
	 * Builds the dialog layout with its buttons
	 */
	@SuppressLint("NewApi")
	protected final void initViews() {
		try {
			// Must be set before super.initViews, which uses it as the button row's weight sum of
			// 2.
			this.buttonCount = fixedButtonCount;

			super.initViews();

			int padding = (int) AppUtils.dpToPx(10F, this.getContext());
			int spacing = (int) AppUtils.dpToPx(30F, this.getContext());

			/**
			 * set property for retry button
			 *
			 */
			LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			retryParams.weight = 1;
			// The 1-dp right margin leaves a gap where the container's background shows as a
			// divider between the two buttons.
			retryParams.setMargins(0, 0, (int) AppUtils.dpToPx(1F, this.getContext()), 0);

			this.retryButton = new FirstDialogButton(this.getContext());
			this.retryButton.setLayoutParams(retryParams);
			this.retryButton.setId(retryId);
			this.retryButton.setPadding(spacing, padding, spacing, padding);
			this.retryButton.setText("Sửa lại");
			this.retryButton.setTextColor(Color.parseColor(this.properties.getProperty("color.text.dialogButton")));
			this.retryButton.setTextSize(16F);
			this.retryButton.setOnClickListener(this);

			this.addButton(this.retryButton);

			/**
			 * set property for confirm button
			 *
			 */
			LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			confirmParams.weight = 1;
			confirmParams.setMargins(0, 0, 0, 0);

			this.confirmButton = new LastDialogButton(this.getContext());
			this.confirmButton.setLayoutParams(confirmParams);
			this.confirmButton.setId(okId);
			this.confirmButton.setPadding(spacing, padding, spacing, padding);
			this.confirmButton.setText("OK");
			this.confirmButton.setTextColor(Color.parseColor(this.properties.getProperty("color.text.dialogButton")));
			this.confirmButton.setTextSize(16F);
			this.confirmButton.setOnClickListener(this);

			this.addButton(this.confirmButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the dialog and handles the button clicks
	 */
	public void onClick(View v) {
		super.onClick(v);

		try {
			int viewId = v.getId();
			// The ids are compile-time constants, which lets them serve as case labels. A click
			// from any other view only gets the dismiss from super.onClick.
			switch (viewId) {
				case retryId:
					this.dismiss();

					break;
				case okId:
					this.dismiss();
					// Dismissal happens before the hook, so onOk runs with the dialog already
					// closing.
					this.onOk();

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On confirm for ok button
	 */
	public void onOk() throws Exception {

	}

}
