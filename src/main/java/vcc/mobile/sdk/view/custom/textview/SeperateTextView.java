/*
 * Lays out a centered label between two thin horizontal lines, each shading between the configured
 * start and end separator colors. buildLayout runs from every constructor and creates the three
 * children with fixed ids, which the RelativeLayout rules and setLineColor use to find them. The
 * public setters only forward to those children, so they depend on buildLayout having finished. If
 * it threw, the exception was printed and label may still be null.
 */
package vcc.mobile.sdk.view.custom.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Properties;

import unnamed.AppUtils;

import vcc.mobile.sdk.run.SohaSDK;

/**
 * Tạo một đoạn text, có những đường gạch ngang ở hai đầu.
 * 
 */
public class SeperateTextView extends RelativeLayout {

	/**
	 * Fixed ids that the RelativeLayout rules and setLineColor look up; changing one means
	 * changing every reference to it.
	 */
	private final int leftLineId = 1;
	private final int textId = 16;
	private final int rightLineId = 17;
	
	private int androidVersion = 1;
	private Properties properties = null;
	
	private BaseTextView label = null;
	
	public SeperateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try { buildLayout(); } 
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public SeperateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try { buildLayout(); } 
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public SeperateTextView(Context context) {
		super(context);
		try { buildLayout(); } 
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void buildLayout() throws Exception {
		SohaSDK sdk = SohaSDK.getInstance();
		this.androidVersion = sdk.deviceAndroidVersion;
		this.properties = sdk.properties;
		
		int startColor = Color.parseColor(properties.getProperty("color.background.seperateStart"));
		int endColor = Color.parseColor(properties.getProperty("color.background.seperateEnd"));
		
		// Both sizes come from AppUtils.dpToPx and are cast to int, so any fraction is dropped.
		int leftRightPadding = (int)AppUtils.dpToPx(10, this.getContext());
		int lineHeight = (int)AppUtils.dpToPx(1, this.getContext());
		
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// A MATCH_PARENT width combined with LEFT_OF stretches the left line from the parent's
		// left edge up to the label; the right line mirrors this with RIGHT_OF.
		RelativeLayout.LayoutParams firstLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight);
		firstLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		firstLayout.addRule(RelativeLayout.LEFT_OF, textId);

		RelativeLayout.LayoutParams secondLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight);
		secondLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		secondLayout.addRule(RelativeLayout.RIGHT_OF, textId);

		// A plain BaseTextView gets the SDK font and vertical centering but no color or size until
		// setTextColor, applyStyle or setTextSizeSmall is called.
		label = new BaseTextView(this.getContext());
		View firstLine = new View(this.getContext());
		View secondLine = new View(this.getContext());
		// The two orientations are opposite but use the same color order, so each line has
		// startColor at its outer end and endColor next to the label.
		GradientDrawable firstDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
				new int[] { startColor, endColor });
		GradientDrawable secondDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, 
				new int[] { startColor, endColor });
		
		label.setId(textId);
		// The side padding keeps a gap between the text and the two lines.
		label.setPadding(leftRightPadding, 0, leftRightPadding, 0);
		label.setLayoutParams(textLayout);
		
		firstLine.setId(leftLineId);
		firstLine.setLayoutParams(firstLayout);
		
		secondLine.setId(rightLineId);
		secondLine.setLayoutParams(secondLayout);
		
		if (androidVersion>=16) {
			firstLine.setBackground(firstDrawable);
			secondLine.setBackground(secondDrawable);
		} else {
			firstLine.setBackgroundDrawable(firstDrawable);
			secondLine.setBackgroundDrawable(secondDrawable);
		}
		
		this.addView(label);
		this.addView(firstLine);
		this.addView(secondLine);
	}
	
	public final void setText(String text) throws Exception {
		label.setText(text);
	}
	
	public final void setTextColor(int textColor) throws Exception {
		label.setTextColor(textColor);
	}
	
	public final void setLineColor(int lineColor) throws Exception {
		// A solid color replaces the gradient backgrounds set in buildLayout.
		findViewById(leftLineId).setBackgroundColor(lineColor);
		findViewById(rightLineId).setBackgroundColor(lineColor);
	}
	
	/** Styles the label from the login type's config: its note color. */
	public final void applyStyle() throws Exception {
		label.setTextColor(Color.parseColor(properties.getProperty("color.text.note")));
	}
	
	public final void setTextSizeSmall() throws Exception {
		label.setTextSize(12);
	}
	
}
