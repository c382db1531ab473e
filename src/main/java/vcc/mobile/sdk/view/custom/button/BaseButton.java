/*
 * Base for the SDK's styled buttons, which get their look during construction. applyStyle reads
 * the shared SohaSDK properties, applies the normal font and centring, then calls setupStyle so
 * subclasses can fill in the corner radius, the colour strings and the gradient arrays. It then
 * builds rounded GradientDrawables for the pressed, focused and default states, joins them in a
 * StateListDrawable and sets that as the background. On API 16 and above it uses setBackground,
 * and below that setBackgroundDrawable.
 */
package vcc.mobile.sdk.view.custom.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import unnamed.FontConfig;

import vcc.mobile.sdk.run.SohaSDK;

public class BaseButton extends Button {

	private StateListDrawable stateDrawable = null;
	private GradientDrawable pressedDrawable = null;
	private GradientDrawable focusedDrawable = null;
	private GradientDrawable normalDrawable = null;
	
	/**
	 * Subclasses set these protected fields inside setupStyle. They are read only once, right
	 * after setupStyle returns, so changing them later has no visible effect.
	 */
	protected int cornerRadius = 0;
	protected int strokeWidth = 1;
	private int androidVersion = 1;
	
	protected String pressedColor = null;
	protected String focusedColor = null;
	protected String normalColor = null; 
	
	protected int[] pressedGradient = null;
	protected int[] focusedGradient = null;
	protected int[] normalGradient = null;
	
	protected FontConfig properties = null;
	
	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public BaseButton(Context context) {
		super(context);
		applyStyle();
	}
	
	/* Apply style */
	@SuppressLint("NewApi")
	private void applyStyle() {
		try {
			SohaSDK sdk = SohaSDK.getInstance();
			properties = sdk.properties;
			androidVersion = sdk.deviceAndroidVersion;
			
			// The normal font is set before setupStyle, so a subclass can replace it there.
			if(properties.normalFont != null) {
				setTypeface(properties.normalFont);
			}
			
			setGravity(Gravity.CENTER);
			//Need to be overrided in child button
			setupStyle();
			
			pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.pressedGradient);
			pressedDrawable.setCornerRadius(this.cornerRadius);
			// A stroke is drawn only for a non-empty colour string, with width strokeWidth (1 px
			// unless changed).
			if(!TextUtils.isEmpty(this.pressedColor)) {
				pressedDrawable.setStroke(this.strokeWidth, Color.parseColor(this.pressedColor));
			}
			
			focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.focusedGradient);
			focusedDrawable.setCornerRadius(this.cornerRadius);
			if(!TextUtils.isEmpty(this.focusedColor)) {
				focusedDrawable.setStroke(this.strokeWidth, Color.parseColor(this.focusedColor));
			}
			
			normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.normalGradient);
			normalDrawable.setCornerRadius(this.cornerRadius);
			if(!TextUtils.isEmpty(this.normalColor)) {
				normalDrawable.setStroke(this.strokeWidth, Color.parseColor(this.normalColor));	
			}
			
			// StateListDrawable uses the first state set that matches. The empty set must stay
			// last so it serves as the fallback.
			stateDrawable = new StateListDrawable();
			stateDrawable.addState(new int[] {android.R.attr.state_pressed}, this.pressedDrawable);
	        stateDrawable.addState(new int[] {android.R.attr.state_focused}, this.focusedDrawable);
	        stateDrawable.addState(new int[]{}, this.normalDrawable);
	        
	        //Apply the button background
	        if(androidVersion >= 16)
	        	setBackground(stateDrawable);
	        else
	        	setBackgroundDrawable(stateDrawable);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty default, leaving all gradients null for a plain BaseButton.
	 */
	protected void setupStyle() throws Exception {
		
	}
}
