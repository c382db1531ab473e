/*
 * Sizes a SlidingDrawer to what its handle and content need rather than all the space offered. The
 * constructor reads orientation and topOffset once. onMeasure then measures the handle and lets
 * the content use at most what is left along the sliding axis. It sums handle, offset and content
 * along that axis and takes the larger of the two across it.
 */
package vcc.mobilenewsreader.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer as big as its handle and content need (a plain one fills its parent).
 */
@SuppressWarnings("deprecation")
public class WrappingSlidingDrawer extends SlidingDrawer {
	private final boolean vertical;
	private final int topOffset;

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// sorted as obtainStyledAttributes needs: orientation (0x010100c4), topOffset (0x01010257)
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.orientation, android.R.attr.topOffset });
		// A missing orientation counts as vertical; any other value makes the drawer horizontal.
		vertical = a.getInt(0, ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
		topOffset = a.getDimensionPixelSize(1, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			// Example: 800 px offered, a 60 px handle and a 20 px offset cap the content at 720
			// px.
			int height = heightSize - handle.getMeasuredHeight() - topOffset;
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// The incoming spec's mode is ignored, so even an exact height from the parent gives
			// way to the children's total.
			heightSize = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
			widthSize = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
		} else {
			// In horizontal mode topOffset is taken from the width, not the height.
			int width = widthSize - handle.getMeasuredWidth() - topOffset;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
			widthSize = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
			heightSize = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
		}
		setMeasuredDimension(widthSize, heightSize);
	}
}
