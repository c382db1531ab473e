/*
 * Checks the LinkHay share screen end to end: it is opened with the intent the share options send
 * and signed in through VietIdServer, and its posts are read back from LinkHayServer. open() leads
 * the successful tests through login, the username dialog and the channel list. The refusal test
 * also snapshots the open https connections to see that a refused share leaves none behind. The
 * last test opens the screen without a stored VietID login and follows the login it starts.
 */
package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.LinkHayServer;
import stubs.VietIdServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.MyApplication;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LinkHayShareTest extends AppStarter {
	private LinkHayShareScreen screen;

	/**
	 * The title goes under both EXTRA_TEXT and EXTRA_STREAM and the link under two keys; an empty
	 * link drives the tests that expect a missing-link error.
	 */
	private static Intent share(String link) {
		return new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(Constant.SHARE_PACKAGE, Constant.SHARE_PACKAGE_LINKHAY))
				.putExtra(Intent.EXTRA_TEXT, "Giá vàng tăng mạnh").putExtra(Intent.EXTRA_STREAM, "Giá vàng tăng mạnh")
				.putExtra("vcc.mobile.data.categories.imageLink", "http://reader.newsapp.example/images/1.jpg")
				.putExtra("vcc.mobile.data.categories.linkurl", link).putExtra("url_web", link);
	}

	/** The local ends of the open connections to port 443 (the stand-ins' https), as /proc/net lists them. */
	private static Set<String> connectionsTo443() throws IOException {
		Set<String> open = new HashSet<>();
		for (String file : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
			for (String line : Files.readAllLines(Paths.get(file))) {
				String[] f = line.trim().split("\\s+");
				// In /proc/net/tcp rows, f[1] is the local address, f[2] the remote address with
				// its port in hex, and f[3] the state, where 01 means established; the header
				// row's remote column does not end in the port, so it is skipped.
				if (f[2].endsWith(":01BB") && f[3].equals("01")) {
					open.add(f[1]);
				}
			}
		}
		return open;
	}

	/** Signs in to VietID, opens the share screen with the intent the share options send and answers the username dialog. */
	private void open(String user, String password, String link, String... usernames) throws Exception {
		LinkHayServer.start();
		String token = VietIdServer.login(user, password);
		// Storing the VietID token and user is what keeps the screen from starting the login
		// instead, as aCancelledLoginIsNotOpenedAgain shows.
		new PreferenceUtil(app).setInfoVietId(token, "", "", user, "", "", "");
		screen = Robolectric.buildActivity(LinkHayShareScreen.class, share(link)).setup().get();
		waitFor(() -> screen.getFragmentManager().findFragmentByTag("dialog_confirm") != null);
		DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog_confirm");
		// Each name is typed and confirmed in turn; a name the server refuses leaves the dialog
		// open for the next one.
		for (String name : usernames) {
			((EditText) dialog.getView().findViewById(android.R.id.edit)).setText(name);
			dialog.getView().findViewById(android.R.id.button1).performClick();
		}
		// The channel spinner gets its adapter once a name is taken, which marks the dialog's work
		// as done.
		waitFor(() -> screen.mSpinChannel.getAdapter() != null);
		assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing()); // closed once the name is taken
	}

	@Test
	public void sharesTheArticleToTheChosenChannel() throws Exception {
		open("binh.tran", "matkhau2", "http://reader.newsapp.example/news/1.htm", "binhtran");
		// Choosing position 2 is where the post's cat_id of "3" below comes from.
		screen.mSpinChannel.setSelection(2);
		((EditText) screen.findViewById(R.id.subTitle)).setText("Đáng đọc");
		screen.findViewById(R.id.shareButton).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("Chia sẻ thanh công!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> shared = LinkHayServer.shared();
		// The server keeps every post it receives; the last one is this share.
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
		// The first name, containing a space, was refused with this rule before the second was
		// taken.
		assertEquals("Tên chỉ gồm chữ, số, dấu chấm, gạch dưới, từ 3 đến 30 ký tự", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.removeAllTextButton).performClick();
		screen.findViewById(R.id.shareButton).performClick();
		// Clearing the fields and sharing with no title is expected to give the error_link
		// message.
		waitFor(() -> screen.getString(R.string.error_link).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.title)).setText("Tin không có link");
		// Connections already open before the share are taken out, so only one opened by this
		// share and still open would remain.
		Set<String> before = connectionsTo443();
		screen.findViewById(R.id.shareButton).performClick();
		waitFor(() -> "Link không hợp lệ".equals(ShadowToast.getTextOfLatestToast()));
		Set<String> left = connectionsTo443();
		left.removeAll(before);
		assertTrue(left.isEmpty()); // the share's connection is closed
		// The title field stays enabled after the refusal, ready for another try.
		assertTrue(screen.findViewById(R.id.title).isEnabled());
	}

	@Test
	public void aCancelledLoginIsNotOpenedAgain() throws Exception {
		LinkHayShareScreen screen = Robolectric.buildActivity(LinkHayShareScreen.class, share("")).setup().get();
		// With no VietID login stored, the screen starts LoginActivity for a result instead of
		// showing the username dialog.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		// Waiting until the app's pool has completed every task it was given lets any work set off
		// by the cancelled result finish before the check.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((MyApplication) app).gPool;
		waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
		// A cancel must not start the login a second time.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}
}
