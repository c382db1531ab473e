/*
 * Shows a city list in a dialog headed by a fixed title, sized to nearly fill the screen height.
 * The list is built in the initViews override that BaseDialog's constructor calls. show scrolls to
 * the adapter's selected index, and callers attach item handling through setOnItemClickListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Dialog showing the city list
 *
 */

public final class ListDialog extends BaseDialog {

	/**
	 * Button count = 1
	 */
	private final int fixedButtonCount = 1;

	/**
	 * Constructor base dialog
	 *
	 * @param context
	 */
	public ListDialog(Context context) {
		super(context, (byte) 0);
	}

	private ListView listView;

	/**
	 * Builds the dialog layout with its list
	 */
	@SuppressLint("NewApi")
	protected final void initViews() {
		try {
			// This must be set before super.initViews, which reads it as the button row's weight
			// sum.
			this.buttonCount = fixedButtonCount;

			super.initViews();

			int spacing = (int) AppUtils.dpToPx(30F, this.getContext());
			// The list height is the screen height minus the status bar and 30 dp above and below.
			int expectHeight = AppUtils.getScreenHeight(this.getContext())  - this.statusBar.getStatusBarHeight() - spacing * 2;

			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					expectHeight
			);

			this.listView = new ListView(this.getContext());
			this.listView.setLayoutParams(listParams);
			this.listView.setAdapter(new CityListAdapter(this.getContext()));

			this.setCustomView(this.listView);
			this.setMessage("Chọn thành phố");
			this.clearContentPadding();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void show() {
		// The adapter's selected index is scrolled into view each time the dialog opens.
		this.listView.setSelection(((CityListAdapter) this.listView.getAdapter()).getSelectedIndex());
		super.show();
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}
}
