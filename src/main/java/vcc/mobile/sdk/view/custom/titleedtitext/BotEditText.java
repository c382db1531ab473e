/*
 * Style for a field at the bottom of a group. Its applyStyle override gives rounded bottom
 * corners, a #dedede border and a solid white fill, which the base class uses when it draws the
 * background during construction.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import unnamed.AppUtils;

public class BotEditText extends BaseTitleEditText {

	public BotEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	public BotEditText(Context context, AttributeSet attrs){super(context, attrs);}

	public BotEditText(Context context){ super(context);}

	@Override
	protected final void applyStyle() throws Exception {
		super.applyStyle();

		// 5dp is converted to pixels and truncated to an int.
		int radius = (int)AppUtils.dpToPx(5, this.getContext());
		// Only the last four entries, the bottom-right and bottom-left x/y pairs, get the radius,
		// so the top edge stays square and can meet the field above.
		this.cornerRadii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
		this.borderColor = "#dedede";
		this.gradientColors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
	}
}
