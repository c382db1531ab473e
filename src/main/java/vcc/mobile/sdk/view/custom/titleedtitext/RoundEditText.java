/*
 * Style for a standalone field. Its applyStyle override rounds all four corners by 5dp and sets a
 * #dedede border and a solid white fill, which the base class reads while drawing the background
 * during construction.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class RoundEditText extends BaseTitleEditText {

	public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	public RoundEditText(Context context, AttributeSet attrs){super(context, attrs);}

	public RoundEditText(Context context){ super(context);}

	@Override
	protected final void applyStyle() throws Exception {
		super.applyStyle();
		int radius = (int)AppUtils.dpToPx(5, this.getContext());
		// Each corner gets the same x and y radius, so all eight values are equal.
		this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		this.borderColor = "#dedede";
		this.gradientColors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
	}
}
