/*
 * Adapts channel entries to a spinner-style widget by inflating one shared layout for each row, in
 * two paddings. getView (the closed, selected view) and getDropDownView (the open list) both call
 * getCustomView, which reuses convertView when it is given and sets the channel's name and a
 * padding chosen by the status argument.
 */
package vcc.mobilenewsreader.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kks.lib.helper.Utility;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.CatLinkHay;

public class ChannelAdapter extends ArrayAdapter<CatLinkHay.Datum> {
	/**
	 * This is the same list that was passed to the superclass, so it and the adapter's item
	 * positions match.
	 */
	private List<CatLinkHay.Datum> channels;
	private Context context;

	public ChannelAdapter(Context context, int textViewResourceId,
						  List<CatLinkHay.Datum> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.channels = objects;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, 2);
	}

	// status 1 = drop-down item (larger padding), otherwise the selected view
	public View getCustomView(int position, View convertView, ViewGroup parent,
							  int status) {
		// A recycled row is reused as is, and only a new row is inflated; the padding is set again
		// each time, so rows reused between the two modes are corrected.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.channel_item, null);
		}
		CatLinkHay.Datum channel = channels.get(position);
		if (channel != null) {
			TextView text = (TextView) convertView
					.findViewById(R.id.textview);
			if (text != null) {
				// String.format with "%s" shows a null name as the text "null".
				text.setText(String.format("%s", channel.getName()));
			}
			int padding_left, padding_top, padding_right, padding_bottom;
			// Drop-down rows get 15 dp on every side and the selected view 5 dp, each turned into
			// pixels for the current screen density.
			if (status == 1) {
				padding_left = (int) Utility.convertDpToPixel(15, context);
				padding_top = (int) Utility.convertDpToPixel(15, context);
				padding_right = (int) Utility.convertDpToPixel(15, context);
				padding_bottom = (int) Utility.convertDpToPixel(15, context);
				text.setPadding(padding_left, padding_top, padding_right,
						padding_bottom);
			} else {
				padding_left = (int) Utility.convertDpToPixel(5, context);
				padding_top = (int) Utility.convertDpToPixel(5, context);
				padding_right = (int) Utility.convertDpToPixel(5, context);
				padding_bottom = (int) Utility.convertDpToPixel(5, context);
				text.setPadding(padding_left, padding_top, padding_right,
						padding_bottom);
			}

		}
		return convertView;
	}
}
