/*
 * Exercises three list adapters directly, with the Robolectric application as context and a shared
 * FrameLayout as parent for inflated rows. The tests check the title shown in a menu row, that the
 * expandable app-menu adapter follows later changes to a group's child list, and that the channel
 * spinner's drop-down rows get more top padding than the closed view.
 */
package vcc.mobilenewsreader.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vcc.mobilenewsreader.entity.CatLinkHay;
import vcc.mobilenewsreader.entity.MobileTodoMenuItemEntity;
import vcc.mobilenewsreader.entity.TabHostEntity;
import vcc.mobilenewsreader.helper.ChannelAdapter;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class MenuAdaptersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Parent passed to getView calls so rows inflate with layout params; it is never attached to a
	 * window.
	 */
	private final FrameLayout parent = new FrameLayout(app);

	@Test
	public void menuRowsShowTheTitles() {
		TabHostEntity home = new TabHostEntity();
		home.title = "Trang chủ";
		TabHostEntity news = new TabHostEntity();
		news.title = "Tin mới";
		MenuListAdapter adapter = new MenuListAdapter(app, android.R.layout.simple_list_item_1,
				new ArrayList<TabHostEntity>(Arrays.asList(home, news)));
		// The root of simple_list_item_1 is a TextView, so the row itself holds the title.
		assertEquals("Tin mới", ((TextView) adapter.getView(1, null, parent)).getText().toString());
	}

	@Test
	public void appMenuRowsFollowTheList() throws Exception {
		MobileTodoMenuItemEntity group = new MobileTodoMenuItemEntity();
		group.parseJson(new JSONObject("{\"title\":\"Ứng dụng\",\"childs\":["
				+ "{\"title\":\"Bản tin\",\"package_name\":\"vcc.mobilenewsreader.cafebiz\"},"
				+ "{\"title\":\"Đọc báo\",\"package_name\":\"other.app\"}]}"));
		MobileTodoExpandableListAdapter adapter = new MobileTodoExpandableListAdapter(app,
				new ExpandableListView(app), Arrays.asList(group));
		group.childs.remove(0); // as the menu drops this app after setting the adapter
		assertEquals("Ứng dụng", ((TextView) adapter.getGroupView(0, true, null, parent)).getText().toString());
		// The count of 1 after the removal shows the adapter reads group.childs when asked, not a
		// snapshot from construction.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals("Đọc báo", ((TextView) adapter.getChildView(0, 0, true, null, parent)).getText().toString());
	}

	@Test
	public void channelDropDownRowsGetMorePadding() {
		// Gson builds the category list from a one-entry data array.
		CatLinkHay cats = new Gson().fromJson("{\"data\":[{\"id\":9,\"name\":\"Xã hội\"}]}", CatLinkHay.class);
		ChannelAdapter adapter = new ChannelAdapter(app, android.R.layout.simple_spinner_item, cats.getData());
		TextView closed = adapter.getView(0, null, parent).findViewById(vcc.mobilenewsreader.cafebiz.R.id.textview);
		TextView row = adapter.getDropDownView(0, null, parent).findViewById(vcc.mobilenewsreader.cafebiz.R.id.textview);
		assertEquals("Xã hội", row.getText().toString());
		// Drop-down rows have three times the closed view's top padding.
		assertEquals(3 * closed.getPaddingTop(), row.getPaddingTop());
	}
}
