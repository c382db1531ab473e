/*
 * Shows the SDK singleton's city list as one text row per city and highlights the row at
 * selectedIndex. The JSON objects are copied into a local list once, at construction, so later
 * changes to the singleton's array do not appear. Rows are built in code and recycled through a
 * CityHolder stored in each view's tag. setSelectedIndex only stores the index, so the highlight
 * appears only when rows are bound again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

public final class CityListAdapter extends BaseListAdapter {

	private int selectedIndex = -1;
	private List<JSONObject> cities = new ArrayList<JSONObject>();

	public CityListAdapter(Context context) {
		super(context);
		// The cast assumes the singleton already holds a JSONArray; if it holds null, length()
		// throws NullPointerException. Any entry that is not an object is added as null by
		// optJSONObject.
		JSONArray cities = (JSONArray) SohaSDK.getInstance().cities;
		for(int i=0;i < cities.length();i++) {
			this.cities.add(cities.optJSONObject(i));
		}
	}

	@Override
	public final int getCount() {
		return cities.size();
	}

	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	@Override
	public final Object getItem(int position) {
		try {
			return cities.get(position);
		} catch(IndexOutOfBoundsException e) {
		}
		return null;
	}

	/**
	 * A null item is caught as a NullPointerException and gives id 0. A missing "id" key also
	 * gives 0, through optLong.
	 */
	@Override
	public final long getItemId(int position) {
		JSONObject item = (JSONObject) getItem(position);
		long result = 0;
		try {
			result =  item.optLong("id");
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		CityHolder holder = null;
		// A new row is a full-width RelativeLayout to which CityHolder adds the text view. A
		// reused row recovers its holder from the tag.
		if(convertView == null) {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

			RelativeLayout row = new RelativeLayout(context);
			row.setLayoutParams(p);
			v = row;

			holder = new CityHolder(context, row);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (CityHolder) v.getTag();
		}

		JSONObject item = (JSONObject) getItem(position);
		holder.nameView.setText(item.optString("name"));
		// The highlight colour comes from the "color.text.dialogButton" property. Other rows are
		// set back to black because a recycled view keeps its previous row's colour.
		if(position == selectedIndex) {
			holder.nameView.setTextColor(Color.parseColor(properties.getProperty("color.text.dialogButton")));
		} else holder.nameView.setTextColor(Color.BLACK);

		return v;
	}

	public final void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	/**
	 * -1 is the initial value and matches no position, so no row is highlighted.
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	final class CityHolder extends BaseListAdapter.ViewHolder {
		public BaseTextView nameView;

		/**
		 * Adds one full-width text view with 10dp padding on every side, converted to pixels
		 * through AppUtils.dpToPx.
		 */
		public CityHolder(Context context, RelativeLayout parent) {
			int padding = (int) AppUtils.dpToPx(10, context);
			RelativeLayout.LayoutParams p = null;

			p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			nameView = new BaseTextView(context);
			nameView.setLayoutParams(p);
			nameView.setPadding(padding, padding, padding, padding);
			nameView.setTextColor(Color.BLACK);
			parent.addView(nameView);
		}
	}
}
