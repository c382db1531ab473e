/*
 * Builds a flat dialog button whose background is a state list of three gradient drawables: one
 * for pressed, one for focused and one for the default state. Each constructor runs init. init
 * applies the SDK font and centered gravity, then calls the setupStyle hook so a subclass can fill
 * the protected corner, stroke and color fields, and only then builds the drawables from those
 * fields. Subclasses must set these fields inside setupStyle, because this class reads them only
 * during init.
 */
package vcc.mobile.sdk.view.custom.dialog.button;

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

public class BaseDialogButton extends Button {

	@SuppressWarnings("deprecation")
	private StateListDrawable stateDrawable = null;
	private GradientDrawable pressedDrawable = null;
	private GradientDrawable focusedDrawable = null;
	private GradientDrawable normalDrawable = null;
	
	/**
	 * Eight values, an x and y radius for each corner in GradientDrawable order: top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	protected float[] cornerRadii = null;
	/**
	 * Stroke width in pixels, applied only to states that have a non-empty stroke color.
	 */
	protected int strokeWidth = 1;

	private int androidVersion = 1;
	
	protected String pressStrokeColor = null;
	protected String focusStrokeColor = null;
	protected String normalStrokeColor = null;

	protected int[] pressGradientColors = null;
	protected int[] focusGradientColors = null;
	protected int[] normalGradientColors = null;
	
	protected FontConfig properties = null;
	
	public BaseDialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseDialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseDialogButton(Context context) {
		super(context);
		init();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		// Any exception is caught below, for example Color.parseColor rejecting a configured color
		// string. The button then keeps its default background, though the font and gravity may
		// already be set.
		try {
			SohaSDK sdk = SohaSDK.getInstance();
			properties = sdk.properties;
			androidVersion = sdk.deviceAndroidVersion;
			
			if (properties.normalFont != null) { this.setTypeface(properties.normalFont); }
			this.setGravity(Gravity.CENTER);

			setupStyle();

			pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, pressGradientColors);
			pressedDrawable.setCornerRadii(cornerRadii);
			if (!TextUtils.isEmpty(pressStrokeColor)) {
				pressedDrawable.setStroke(strokeWidth, Color.parseColor(pressStrokeColor));
			}
			
			focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, focusGradientColors);
			focusedDrawable.setCornerRadii(cornerRadii);
			if (!TextUtils.isEmpty(focusStrokeColor)) {
				focusedDrawable.setStroke(strokeWidth, Color.parseColor(focusStrokeColor));
			}
			
			normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, normalGradientColors);
			normalDrawable.setCornerRadii(cornerRadii);
			if (!TextUtils.isEmpty(normalStrokeColor)) {
				normalDrawable.setStroke(strokeWidth, Color.parseColor(normalStrokeColor));
			}
			
			stateDrawable = new StateListDrawable();
			// A StateListDrawable shows the first entry whose states match. Pressed therefore wins
			// over focused, and the empty-state entry must stay last because it matches anything.
			stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
			stateDrawable.addState(new int[]{}, normalDrawable);
			
			// setBackground exists only from API 16, so older devices need the deprecated
			// setBackgroundDrawable.
			if (androidVersion>=16) { this.setBackground(stateDrawable); } 
			else { this.setBackgroundDrawable(stateDrawable); }
			
		} catch(Exception ex) { 
			ex.printStackTrace(); 
		}
	}

	protected void setupStyle() throws Exception {
		
	}

}
