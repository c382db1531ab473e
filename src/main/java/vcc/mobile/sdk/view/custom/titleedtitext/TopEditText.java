/*
 * Style for a field at the top of a group. Its applyStyle override rounds only the top corners and
 * sets a #dedede border and a solid white fill, which the base class uses when it builds the
 * background during construction.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class TopEditText extends BaseTitleEditText {

	public TopEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	public TopEditText(Context context, AttributeSet attrs){super(context, attrs);}

	public TopEditText(Context context){ super(context);}

	@Override
	protected final void applyStyle() throws Exception {
		super.applyStyle();
		int radius = (int)AppUtils.dpToPx(5, this.getContext());
		// The first four entries, the top-left and top-right pairs, get the radius; the zeros keep
		// the bottom edge square.
		this.cornerRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
		this.borderColor = "#dedede";
		this.gradientColors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
	}
}
