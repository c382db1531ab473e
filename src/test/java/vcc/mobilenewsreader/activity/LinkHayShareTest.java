package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.LinkHayServer;
import stubs.VietIdServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LinkHayShareTest extends AppStarter {
	private LinkHayShareScreen screen;

	/** Signs in to VietID, opens the share screen with the intent the share options send and answers the username dialog. */
	private void open(String user, String password, String link, String... usernames) throws Exception {
		LinkHayServer.start();
		String token = VietIdServer.login(user, password);
		new PreferenceUtil(app).setInfoVietId(token, "", "", user, "", "", "");
		Intent intent = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(Constant.SHARE_PACKAGE, Constant.SHARE_PACKAGE_LINKHAY))
				.putExtra(Intent.EXTRA_TEXT, "Giá vàng tăng mạnh").putExtra(Intent.EXTRA_STREAM, "Giá vàng tăng mạnh")
				.putExtra("vcc.mobile.data.categories.imageLink", "http://reader.newsapp.example/images/1.jpg")
				.putExtra("vcc.mobile.data.categories.linkurl", link).putExtra("url_web", link);
		screen = Robolectric.buildActivity(LinkHayShareScreen.class, intent).setup().get();
		waitFor(() -> screen.getFragmentManager().findFragmentByTag("dialog_confirm") != null);
		DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog_confirm");
		for (String name : usernames) {
			((EditText) dialog.getView().findViewById(android.R.id.edit)).setText(name);
			dialog.getView().findViewById(android.R.id.button1).performClick();
		}
		waitFor(() -> screen.mSpinChannel.getAdapter() != null);
		assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing()); // closed once the name is taken
	}

	@Test
	public void sharesTheArticleToTheChosenChannel() throws Exception {
		open("binh.tran", "matkhau2", "http://reader.newsapp.example/news/1.htm", "binhtran");
		screen.mSpinChannel.setSelection(2);
		((EditText) screen.findViewById(R.id.subTitle)).setText("Đáng đọc");
		screen.findViewById(R.id.shareButton).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("Chia sẻ thanh công!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> shared = LinkHayServer.shared();
		Map<String, String> post = shared.get(shared.size() - 1);
		assertEquals("binhtran", post.get("username"));
		assertEquals("Giá vàng tăng mạnh", post.get("title"));
		assertEquals("http://reader.newsapp.example/news/1.htm", post.get("link_url"));
		assertEquals("http://reader.newsapp.example/images/1.jpg", post.get("image_url"));
		assertEquals("3", post.get("cat_id"));
		assertEquals("Đáng đọc", post.get("description"));
	}

	@Test
	public void showsRefusalsAndAnEmptyTitle() throws Exception {
		open("an.nguyen", "matkhau1", "", "an nguyen", "annguyen");
		assertEquals("Tên chỉ gồm chữ, số, dấu chấm, gạch dưới, từ 3 đến 30 ký tự", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.removeAllTextButton).performClick();
		screen.findViewById(R.id.shareButton).performClick();
		waitFor(() -> screen.getString(R.string.error_link).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.title)).setText("Tin không có link");
		screen.findViewById(R.id.shareButton).performClick();
		waitFor(() -> "Link không hợp lệ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.title).isEnabled());
	}
}
