/*
 * Shows text at size 14 in the configured light note color. Link segments default to that same
 * color instead of the note color the base class would pick.
 */
package vcc.mobile.sdk.view.custom.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

public class LightNoteTextView extends BaseTextView {

	public LightNoteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public LightNoteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public LightNoteTextView(Context context) {
		super(context);
		
	}

	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		// This runs from BaseTextView's constructor, which catches any exception. If the color
		// can't be parsed, neither the color nor the size is applied, and the TextView defaults
		// remain.
		final int noteColor = Color.parseColor(properties.getProperty("color.text.lightNote"));
		this.setTextColor(noteColor);
		this.setTextSize(14);
	}
	
	@Override
	public final void setLinkedText(int[] clickIndexes, String segmentColorHex, String... segmentText) throws Exception {
		
		final String lightNoteColor = properties.getProperty("color.text.lightNote");
		// Only a null or empty argument is replaced; any color the caller passes goes through
		// unchanged.
		final String hexColor = TextUtils.isEmpty(segmentColorHex) ? lightNoteColor : segmentColorHex;
		super.setLinkedText(clickIndexes, hexColor, segmentText);
		
	}

}
