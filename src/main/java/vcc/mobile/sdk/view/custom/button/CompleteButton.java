/*
 * A BaseButton coloured from the two "completeButton" properties. The pressed colour is reused for
 * the focused state.
 */
package vcc.mobile.sdk.view.custom.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class CompleteButton extends BaseButton {

	public CompleteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CompleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompleteButton(Context context) {
		super(context);
	}
	
	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		this.cornerRadius = (int) AppUtils.dpToPx(5.0f, getContext()); 
		
		/* Colors */
		String _pressedColor = this.properties.getProperty("color.background.completeButtonPress");
		String _normalColor = this.properties.getProperty("color.background.completeButton");
		this.pressedColor = _pressedColor;
		this.focusedColor = _pressedColor;
		this.normalColor = _normalColor; 
		this.pressedGradient = new int[] {Color.parseColor(_pressedColor), Color.parseColor(_pressedColor)};
		this.focusedGradient = new int[] {Color.parseColor(_pressedColor), Color.parseColor(_pressedColor)};
		this.normalGradient = new int[] {Color.parseColor(_normalColor), Color.parseColor(_normalColor)};
		
	}
}
