/*
 * A small oval view whose fill colour comes from the shared SDK configuration. Each of the three
 * constructors runs applyBackground once.
 */
package vcc.mobile.sdk.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FontConfig;

import vcc.mobile.sdk.run.SohaSDK;

public class Dot extends View {
	
	private int androidVersion = 1;
	protected FontConfig properties = null;
	
	public Dot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyBackground();
	}

	public Dot(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBackground();
	}

	public Dot(Context context) {
		super(context);
		applyBackground();
	}
	
	@SuppressLint("NewApi")
	private void applyBackground() {
		try {
			SohaSDK sdk = SohaSDK.getInstance();
			properties = sdk.properties;
			androidVersion = sdk.deviceAndroidVersion;
			
			ShapeDrawable dotBackground = new ShapeDrawable(new OvalShape());
			dotBackground.getPaint().setColor(Color.parseColor(this.properties.getProperty("color.background.dot")));
			if(androidVersion >= 16)
				setBackground(dotBackground);
			else 
				setBackgroundDrawable(dotBackground);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
