package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vcc.mobile.sdk.view.custom.dialog.button.OneDialogButton;

/**
 * Dialog with one confirm button
 *
 */

public class OneButtonDialog extends BaseDialog {

	/**
	 * Action button
	 */
	private OneDialogButton button;

	/**
	 * Constructor base dialog
	 *
	 * @param context
	 */
	public OneButtonDialog(Context context) {
		// Uses the cancelable constructor.
		super(context, (byte) 0);
	}

	/**
	 * Button id
	 */
	private final int buttonId = 0x80001;

	/**
	 * Button count = 1
	 */
	private final int fixedButtonCount = 1;

	/**
	 * Builds the dialog layout with its button
	 */
	@SuppressLint("NewApi")
	protected final void initViews() {
		try {
			// Set before super.initViews so the button row gets a weight sum of 1.
			this.buttonCount = fixedButtonCount;

			super.initViews();

			int padding = (int) AppUtils.dpToPx(10F, this.getContext());
			int spacing = (int) AppUtils.dpToPx(30F, this.getContext());

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			// With weight 1, the single button fills the row.
			buttonParams.weight = 1;

			this.button = new OneDialogButton(this.getContext());
			this.button.setLayoutParams(buttonParams);
			// onClick matches on this id.
			this.button.setId(buttonId);
			this.button.setPadding(spacing, padding, spacing, padding);
			this.button.setText("Đồng ý");
			this.button.setTextColor(Color.parseColor(this.properties.getProperty("color.text.dialogButton")));
			this.button.setTextSize(16F);
			this.button.setOnClickListener(this);

			this.addButton(this.button);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the dialog and handles the button click
	 */
	public void onClick(View v) {
		// The base class dismisses first; onConfirm then runs with the dialog closed, and any
		// exception it throws is only printed.
		super.onClick(v);

		try {
			if (v.getId() == buttonId) {
				this.dismiss();
				this.onConfirm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On confirm click event
	 */
	public void onConfirm() throws Exception {

	}

	/**
	 * Set text for the button
	 */
	public final void setButtonText(String text) throws Exception {
		this.button.setText(text);
	}

}
