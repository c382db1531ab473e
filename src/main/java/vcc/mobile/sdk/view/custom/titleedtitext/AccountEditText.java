/*
 * Square-cornered style of the titled edit field, applied while the base constructor builds the
 * view. Its applyStyle override sets the fields the base class reads to draw the background.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class AccountEditText extends BaseTitleEditText {

	public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	public AccountEditText(Context context, AttributeSet attrs){super(context, attrs);}

	public AccountEditText(Context context){ super(context);}

	@Override
	protected final void applyStyle() throws Exception {
		super.applyStyle();
		// Eight zero values give square corners, since GradientDrawable reads them as x/y radius
		// pairs for the four corners.
		cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
		borderColor = "#e7e7e7";
		// Both gradient stops are the same colour, so the fill is solid.
		gradientColors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
	}
}
