/*
 * Styles a dialog button with both bottom corners rounded and square top corners. It uses the
 * press color for pressed and focused states and the normal dialog button color otherwise.
 */
package vcc.mobile.sdk.view.custom.dialog.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class OneDialogButton extends BaseDialogButton {

	public OneDialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneDialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneDialogButton(Context context) {
		super(context);
	}

	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		
		float radius = AppUtils.dpToPx(5, this.getContext());
		// Bottom-right and bottom-left, the last two x,y pairs, share the radius from
		// AppUtils.dpToPx(5, ...). For example, a radius of 10 gives {0,0,0,0,10,10,10,10}.
		cornerRadii = new float[] { 0, 0, 0, 0, radius, radius, radius, radius };
		
		String hexColor = properties.getProperty("color.background.dialogButtonPress");
		String hexNormalColor = properties.getProperty("color.background.dialogButton");
		this.pressStrokeColor = hexColor;
		this.focusStrokeColor = hexColor;
		this.normalStrokeColor = hexNormalColor;
		this.pressGradientColors = new int[] {Color.parseColor(hexColor), Color.parseColor(hexColor) }; 
		this.focusGradientColors = new int[] {Color.parseColor(hexColor), Color.parseColor(hexColor) };
		this.normalGradientColors = new int[] {Color.parseColor(hexNormalColor), Color.parseColor(hexNormalColor) };
	}

}
