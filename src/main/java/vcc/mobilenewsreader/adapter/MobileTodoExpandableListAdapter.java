/*
 * Backs an ExpandableListView with a list of groups, each holding a title and a list of child
 * entries. The group rows and child rows are TextViews inflated from two layouts, and a recycled
 * view is reused when the list passes one in. Counts and items are read from the list on every
 * call, so changes show up once the list view refreshes.
 */
package vcc.mobilenewsreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.MobileTodoMenuItemEntity;

/**
 * The menu of other apps: a title row per group, then a row per app in it. It reads the given
 * list as it is, so apps removed from it after this adapter is set are not shown.
 */
public class MobileTodoExpandableListAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final List<MobileTodoMenuItemEntity> groups;

	public MobileTodoExpandableListAdapter(Context context, ExpandableListView listView,
			List<MobileTodoMenuItemEntity> groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's childs list must be non-null; a position out of range throws from
		// List.get.
		return groups.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions; because hasStableIds returns false, the list view does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(R.layout.menu_app_group, convertView, parent, groups.get(groupPosition).title);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return row(R.layout.menu_app_item, convertView, parent,
				groups.get(groupPosition).childs.get(childPosition).title);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A non-null convertView is taken to be a TextView from an earlier call and only gets new
	 * text; otherwise the layout is inflated with the parent's layout params but not attached,
	 * since the list view adds the row itself.
	 */
	private View row(int layout, View convertView, ViewGroup parent, String title) {
		TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		row.setText(title);
		return row;
	}
}
