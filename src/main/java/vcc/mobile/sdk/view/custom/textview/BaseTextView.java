package vcc.mobile.sdk.view.custom.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.LinkColorSpan;
import unnamed.FontConfig;

import vcc.mobile.sdk.run.SohaSDK;

/**
 * TextView that applies the SDK font and can show text built from segments, with chosen segments
 * made clickable.
 */
@SuppressWarnings("unused")
public class BaseTextView extends TextView {
	
	protected FontConfig properties = null;
	
	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			
			properties = SohaSDK.getInstance().properties;
			if (properties.normalFont != null) { this.setTypeface(properties.normalFont); }
			this.setGravity(Gravity.CENTER_VERTICAL);
			
			// This runs inside the superclass constructor, so subclass field initializers have not
			// run yet when it is called.
			setupStyle();
			
		} catch(Exception ex) { 
			ex.printStackTrace(); 
		}
	}

	protected void setupStyle() throws Exception {
		
	}
	
	
	/*
	 * 
	 * Layout and style methods
	 * 
	 */
	
	
	public void onSegmentClick(int segmentIndex) {
		
	}
	
	/**
	 * Tạo layout text cho các đoạn text, căn cứ vào segmentColorHex
	 * 
	 * 
	 * @param segmentText	Đoạn text hiển thị.
	 * @param clickIndexes	Những vị trí cần tạo sự kiện onClick.
	 * @param segmentColorHex	Mã màu cho đoạn text, có thể dùng NULL để lấy màu mặc định.
	 * @throws Exception
	 */
	public void setLinkedText(int[] clickIndexes, String segmentColorHex, String... segmentText) throws Exception {
		// A null or empty segment list leaves the current text unchanged.
		if (segmentText==null) { return; }
		if (segmentText.length<=0) { return; }
		
		final String sectionColor = properties.getProperty("color.text.note");
		// An empty or null color falls back to color.text.note.
		final String hexColor = !TextUtils.isEmpty(segmentColorHex) ? segmentColorHex : sectionColor;
		int index = 0;
		int length = segmentText.length;
		// Segments are joined with no separator. For example, {"Agree to ", "terms", "."} gives
		// "Agree to terms.".
		String built = "";
		for (index=0;index<length;index++) {
			built += segmentText[index];
		}
		
		SpannableString spannable = new SpannableString(built);
		// Each clickIndexes entry must be a valid index into segmentText, or the array access
		// throws. A null clickIndexes throws as well.
		for (index=0;index<clickIndexes.length;index++) {
		    final int offset = clickIndexes[index];
			String section = segmentText[offset];
			// The segment starts after the segments before it, so a segment whose text also
			// appears earlier is linked at its own place. For example, index 2 of {"a", "b", "a"}
			// starts at 2.
			int start = 0;
			for (int before = 0; before < offset; before++) { start += segmentText[before].length(); }
			int end = start + section.length();
			
			// An empty segment gives start == end and is skipped; the other checks keep the span
			// inside the text.
			if (start<0) { continue; }
			if (end<0) { continue; }
			if (start>=end) { continue; }
			if (start>built.length()) { continue; }
			if (end>built.length()) { continue; }
			
			// Đổi màu đoạn text là link.
			spannable.setSpan(new LinkColorSpan(Color.parseColor(hexColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    
			// Bắt sự kiện click vào đoạn text đó
			ClickableSpan clickSpan = new ClickableSpan() {
			     @Override
			     public void onClick(View widget) {
			    	// The callback receives the segment index, not a character position.
			    	try { onSegmentClick(offset); } 
			    	catch (Exception ex) { ex.printStackTrace(); }
			     }
			};
		    spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		setText(spannable, TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod, the ClickableSpan clicks never fire.
		setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	/*
	 * 
	 * Layout and style methods
	 * 
	 */
	
	/**
	 * Tạo đoạn text không gạch chân, bắt sự kiện onClick, căn cứ vào segmentColorHex
	 * 
	 * @param segmentText	Đoạn text hiển thị.
	 * @param clickIndexes	Những vị trí cần tạo sự kiện onClick.
	 * @param segmentColorHex	Mã màu cho đoạn text.
	 * @throws Exception 
	 */
	final public void setLinksWithoutUnderline(int[] clickIndexes, final String segmentColorHex, String... segmentText) throws Exception {
		if (segmentText==null) { return; }
		if (segmentText.length<=0) { return; }
		
		int index = 0;
		int length = segmentText.length;
		String built = "";
		for (index=0;index<length;index++) {
			built += segmentText[index];
		}
		
		SpannableString spannable = new SpannableString(built);
		// Each entry must be a valid index into segmentText, or the array access throws.
		for (index=0;index<clickIndexes.length;index++) {
		    final int offset = clickIndexes[index];
			String section = segmentText[offset];
			// indexOf finds the first occurrence, so repeated segment text is linked at its
			// earlier place.
			int start = built.indexOf(section);
			int end = built.indexOf(section) + section.length();
			
			if (start<0) { continue; }
			if (end<=0) { continue; }
			if (start>=end) { continue; }
			if (start>built.length()) { continue; }
			if (end>built.length()) { continue; }
			
			// Bắt sự kiện click vào đoạn text đó
			ClickableSpan clickSpan = new ClickableSpan() {
			     @Override
			     public void onClick(View widget) {
			    	try { onSegmentClick(offset); } 
			    	catch (Exception ex) { ex.printStackTrace(); }
			     }

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// This removes the default link underline and color. The color is parsed on
					// every draw, so a value Color.parseColor rejects fails at draw time, not
					// here.
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor(segmentColorHex));
				}
			};
		    spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		this.setText(spannable, TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod, the ClickableSpan clicks never fire.
		this.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
}
