package vcc.mobilenewsreader.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text label; its typeface comes from the layout (android:fontFamily, textStyle).
 */
public class TypefacedTextView extends TextView {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
