/*
 * A TextView that takes its typeface from one of two bundled Helvetica asset files, picked by a
 * font string read from XML attributes, and that draws some text itself. Every constructor goes
 * through init, which reads the font attribute and then sets the typeface from
 * getTypefaceTextView. Both Typeface objects are static and created lazily on first request, so
 * all instances share them. Only vertically centered text that is not also horizontally centered
 * takes the manual drawing path in onDraw.
 */
package kks.lib.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TextviewCustom extends TextView
{
	private static Typeface typefaceHelveticaBold;
	private static Typeface typefaceHelveticaRegular;
	private boolean customDraw = false;
	String font = "";
	
	public TextviewCustom(Context context)
	{
		super(context);
		init(null);
	}
	
	public TextviewCustom(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public TextviewCustom(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		if (attrs!=null) {
			
			TypedArray a=getContext().obtainStyledAttributes(
				attrs,
				R.styleable.MyTextView
			);
			
			// Index 0 is the first attribute of MyTextView. A missing attribute gives null, which
			// is replaced by an empty string so the equals call in getTypefaceTextView always has
			// a non-null receiver.
			font = a.getString(0);
			if (font == null){
				font = "";
			}
			
			a.recycle();
			
			int vgrav = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			int hgrav = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			Logger.d("TEXT", String.format("Gravity: %d - %d", vgrav, hgrav));
		}
		
		setTypeface(getTypefaceTextView(getContext(), font));
	}
	
	public Typeface getTypefaceTextView(Context context, String configFont) {
		// Only the exact, case-sensitive value bold selects the bold file. Anything else,
		// including the empty default, gets regular. The context is used only on the first load of
		// each face.
		if (configFont.equals("bold")) {
			if (typefaceHelveticaBold == null) {
				typefaceHelveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorldBold.ttf");
			}
			return typefaceHelveticaBold;
		} else {
			if (typefaceHelveticaRegular == null) {
				typefaceHelveticaRegular = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorldRegular.ttf");
			}
			return typefaceHelveticaRegular;
		}
	}
	
	@Override
	protected void onDraw (Canvas pCanvas) {
		
		
		// TODO TextView chỉ đơn thuần là 1 dòng thì có thể giúp TextView
		// auto-center theo chiều dọc thôi chứ không thể căn text sao cho
		// hàm vẽ của nó vẽ được đúng text nằm ở giữa TextView
		
		if ((getGravity()& Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
			
			// Vertical plus horizontal centering is left to TextView. Any other horizontal gravity
			// falls through to the manual draw below.
			if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				
				// Nghỉ đã đưa nó về giữa, Ko cần làm gì thêm.
				super.onDraw(pCanvas);
				
			} else {
				
				int color = getTextColors().getDefaultColor();
				int h = getHeight();
				float ts = getTextSize();
				
				TextPaint tp = getPaint();
				tp.setColor(color);
				
				Logger.d("TEXT", String.format("Padding: %d", this.getPaddingTop()));
				// This draws the whole text as one string with its left edge at x = 0 and its
				// baseline at h/2 + ts/2. For example, a height of 100 px and a text size of 20 px
				// give a baseline of 60.
				pCanvas.drawText(this.getText().toString(), 0, h/2 + ts/2, tp);
			}
		} else {
			super.onDraw(pCanvas);
		}
	}
}
