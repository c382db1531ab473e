/*
 * Style for a field in the middle of a group. Its applyStyle override gives square corners on all
 * sides, a #dedede border and a solid white fill, all read by the base class during construction.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class MiddleEditText extends BaseTitleEditText {

	public MiddleEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	public MiddleEditText(Context context, AttributeSet attrs){super(context, attrs);}

	public MiddleEditText(Context context){ super(context);}

	@Override
	protected final void applyStyle() throws Exception {
		super.applyStyle();
		// All eight radius values are zero, so each corner is square.
		this.cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
		this.borderColor = "#dedede";
		this.gradientColors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
	}
}
