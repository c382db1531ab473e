/*
 * A BaseButton with fixed colours and, when available, the bold SDK font.
 */
package vcc.mobile.sdk.view.custom.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class RoundWhiteButton extends BaseButton {

	public RoundWhiteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundWhiteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundWhiteButton(Context context) {
		super(context);
	}
	
	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		if(this.properties.boldFont != null) {
			setTypeface(this.properties.boldFont);
		}
		
		this.cornerRadius = (int) AppUtils.dpToPx(5.0f, getContext()); 
		
		/* Colors */
		this.pressedColor = "#92a6be";
		this.focusedColor = "#92a6be";
		this.normalColor = "#92a6be"; 
		this.pressedGradient = new int[] {Color.parseColor("#92a6be"), Color.parseColor("#92a6be")};
		this.focusedGradient = new int[] {Color.parseColor("#92a6be"), Color.parseColor("#92a6be")};
		this.normalGradient = new int[] {Color.parseColor("#fcfafb"), Color.parseColor("#fcfafb")};
		
	}
}
