package vcc.mobilenewsreader.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that first hands its touches to a GestureDetector; a gesture it consumes goes no further.
 */
public class WebviewMobileReader extends WebView {
	private GestureDetector gestureDetector;

	public WebviewMobileReader(Context context) {
		super(context);
	}

	public WebviewMobileReader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (gestureDetector != null && gestureDetector.onTouchEvent(event)) || super.onTouchEvent(event);
	}
}
