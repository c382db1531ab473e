/*
 * A BaseButton with fixed colours that need no SDK properties. It is used by Header as the cancel
 * button.
 */
package vcc.mobile.sdk.view.custom.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class HeaderButton extends BaseButton {

	public HeaderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderButton(Context context) {
		super(context);
	}
	
	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		this.cornerRadius = (int) AppUtils.dpToPx(5.0f, getContext()); 
		
		/* Colors */
		this.pressedColor = "#e8e8e8";
		this.focusedColor = "#e8e8e8";
		this.normalColor = "#e8e8e8"; 
		this.pressedGradient = new int[] {Color.parseColor("#d2d2d2"), Color.parseColor("#d2d2d2")};
		this.focusedGradient = new int[] {Color.parseColor("#d2d2d2"), Color.parseColor("#d2d2d2")};
		this.normalGradient = new int[] {Color.parseColor("#e8e8e8"), Color.parseColor("#e8e8e8")};
		
	}
}
