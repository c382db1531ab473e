package vcc.mobilenewsreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vcc.mobilenewsreader.entity.TabHostEntity;

/**
 * The side menu's rows: each top-menu entry's title in the given row layout, whose root is a
 * TextView.
 */
public class MenuListAdapter extends ArrayAdapter<TabHostEntity> {

	public MenuListAdapter(Context context, int resource, ArrayList<TabHostEntity> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).title);
		return row;
	}
}
