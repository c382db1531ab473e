/*
 * Starts and then finishes itself straight away in onCreate, so launching it shows no lasting
 * screen.
 */
package vcc.mobile.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Tạo ra các các activities trong suốt
 *
 */
public class TransparentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is created and coloured but never passed to setContentView, so nothing is
		// displayed before finish().
		View v = new View(this);
		v.setBackgroundColor(Color.TRANSPARENT);
		finish();
	}
}
