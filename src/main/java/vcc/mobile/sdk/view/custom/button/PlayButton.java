/*
 * A BaseButton coloured from the two "playButton" properties. The pressed colour also serves the
 * focused state.
 */
package vcc.mobile.sdk.view.custom.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class PlayButton extends BaseButton {

	public PlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayButton(Context context) {
		super(context);
	}
	
	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		this.cornerRadius = (int) AppUtils.dpToPx(5.0f, getContext()); 
		
		/* Colors */
		String _pressedColor = this.properties.getProperty("color.background.playButtonPress");
		String _normalColor = this.properties.getProperty("color.background.playButton");
		this.pressedColor = _pressedColor;
		this.focusedColor = _pressedColor;
		this.normalColor = _normalColor; 
		this.pressedGradient = new int[] {Color.parseColor(_pressedColor), Color.parseColor(_pressedColor)};
		this.focusedGradient = new int[] {Color.parseColor(_pressedColor), Color.parseColor(_pressedColor)};
		this.normalGradient = new int[] {Color.parseColor(_normalColor), Color.parseColor(_normalColor)};
	}
}
