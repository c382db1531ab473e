/*
 * Styles a dialog button with four square corners. It uses the press color for pressed and focused
 * states and the normal dialog button color otherwise. Only constructors taking an AttributeSet
 * are declared.
 */
package vcc.mobile.sdk.view.custom.dialog.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class MiddleDialogButton extends BaseDialogButton {

	public MiddleDialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MiddleDialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		
		// All eight radii are zero, so setCornerRadii in init gives a plain rectangle whose solid
		// fill and one-pixel stroke come from the colors below.
		cornerRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		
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
