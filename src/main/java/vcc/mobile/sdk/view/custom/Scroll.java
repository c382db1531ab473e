/*
 * A ScrollView subclass that turns off both scroll bars in every constructor.
 */
package vcc.mobile.sdk.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class Scroll extends ScrollView {

	public Scroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureScrollbars();
	}

	public Scroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureScrollbars();
	}

	public Scroll(Context context) {
		super(context);
		configureScrollbars();
	}
	
	/* Helper functions */
	private void configureScrollbars() {
		try {
			// Fading is switched off as well, so the bars would stay drawn if they were later
			// enabled again.
			setScrollbarFadingEnabled(false);
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
