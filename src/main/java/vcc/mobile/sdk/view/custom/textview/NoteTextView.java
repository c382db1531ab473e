/*
 * Shows text at size 14 in the configured note color; its link override substitutes the same note
 * color when none is given.
 */
package vcc.mobile.sdk.view.custom.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

public class NoteTextView extends BaseTextView {

	public NoteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public NoteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public NoteTextView(Context context) {
		super(context);
		
	}

	@Override
	protected final void setupStyle() throws Exception {
		super.setupStyle();
		final int noteColor = Color.parseColor(properties.getProperty("color.text.note"));
		this.setTextColor(noteColor);
		this.setTextSize(14);
	}
	
	@Override
	public final void setLinkedText(int[] clickIndexes, String segmentColorHex, String... segmentText) throws Exception {
		
		final String noteColor = properties.getProperty("color.text.note");
		// A null or empty color falls back to color.text.note. That is also BaseTextView's own
		// fallback, so links match the body text color.
		final String hexColor = TextUtils.isEmpty(segmentColorHex) ? noteColor : segmentColorHex;
		super.setLinkedText(clickIndexes, hexColor, segmentText);
		
	}

}
