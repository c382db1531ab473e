// Stand-in for the Sileria HorzListView: the adapter's views in one scrolling row, with item clicks and a selection.
package com.sileria.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorzListView extends AdapterView<ListAdapter> {

	private final HorizontalScrollView mScroll;
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private int mSelected = INVALID_POSITION;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mScroll = new HorizontalScrollView(context);
		mScroll.setHorizontalScrollBarEnabled(false);
		mScroll.addView(mRow);
		addViewInLayout(mScroll, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		fill();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void fill() {
		mRow.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			final int position = i;
			View item = mAdapter.getView(i, null, mRow);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			item.setSelected(i == mSelected);
			mRow.addView(item);
		}
	}

	@Override
	public View getSelectedView() {
		return mSelected < 0 ? null : mRow.getChildAt(mSelected);
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelected;
	}

	@Override
	public void setSelection(int position) {
		View old = getSelectedView();
		if (old != null)
			old.setSelected(false);
		mSelected = position;
		final View item = getSelectedView();
		if (item != null) {
			item.setSelected(true);
			mScroll.post(new Runnable() {
				@Override
				public void run() {
					mScroll.smoothScrollTo(item.getLeft(), 0);
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mScroll.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(mScroll.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(mScroll.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mScroll.layout(0, 0, r - l, b - t);
	}
}
