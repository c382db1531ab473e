/*
 * Checks the main screen's share options and image viewer on articles served by NewsServer.
 * share() opens the options dialog and picks one, returning the intent it started or null, so each
 * option can be checked in turn from the same article. The image test taps an image link in an
 * article and follows the viewer it starts through a swipe and two saves. The first save is
 * blocked by a folder sitting where the file should be.
 */
package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NewsServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.fragment.MainScreenTestBase;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

@RunWith(RobolectricTestRunner.class)
public class ShareAndImagesTest extends MainScreenTestBase {
	private static final String TITLE = "Chuỗi bán lẻ mở thêm cửa hàng";

	/** Opens the share options of the article shown and picks one; gives what it started. */
	private Intent share(int option) {
		main.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		// getNextStartedActivity also removes the intent from the queue, so each call sees only
		// the option just picked, and null when it started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void sharesTheArticleByMailSmsFacebookLinkHayClipboardAndBrowser() throws Exception {
		startMainScreen();
		String article = NewsServer.articleUrl(4); // an article with a thumb and no image in its text
		read(article, "Các cửa hàng mới");

		Intent mail = share(R.id.dialogOptionsShareMail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(TITLE, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Mail and SMS bodies join title and link with no space, as title(link).
		assertEquals(TITLE + "(" + article + ")", mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = share(R.id.dialogOptionsShareMessage);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(TITLE + "(" + article + ")", sms.getStringExtra("sms_body"));

		// Facebook gets a share URL whose u parameter is the article and whose t parameter is the
		// title.
		Uri facebook = share(R.id.dialogOptionsShareFacebook).getData();
		assertEquals(article, facebook.getQueryParameter("u"));
		assertEquals(TITLE, facebook.getQueryParameter("t"));

		// not logged in to VietID yet: its login opens
		assertEquals(LoginActivity.class.getName(), share(R.id.dialogOptionsShareLinkHay).getComponent().getClassName());

		// Copy link starts no activity and puts the link on the clipboard.
		assertNull(share(R.id.dialogOptionsCopyLink));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(article, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		Intent browser = share(R.id.dialogOptionsBrower);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(article), browser.getData());
	}

	@Test
	public void opensATappedImageSwipesAndSavesOneToTheGallery() throws Exception {
		startMainScreen();
		String article = NewsServer.articleUrl(1);
		read(article, "Nhiều xưởng nhỏ");
		Document page = refreshWithLocalImages(article, "a1.jpg", "a2.jpg");
		// The second image is picked so the viewer must open at index 1 rather than at the first.
		String image = page.select("img").get(1).attr("src");
		tapDetailLink("mobile-news-reader://" + image.replace("http://", "http//"));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The viewer receives every image of the article in page order, not just the tapped one.
		assertArrayEquals(new String[] { NewsServer.BASE + "images/a1.jpg", NewsServer.BASE + "images/a2.jpg" },
				intent.getStringArrayExtra(ImageViewActivity.SOURCE_IMAGES));

		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		TextView label = (TextView) viewer.findViewById(R.id.lbl_percent);
		assertEquals(1, viewer.mPager.getCurrentItem());
		// The label is the current index plus one over the count: index 1 of 2 shows 2/2, and
		// swiping to index 0 shows 1/2.
		assertEquals("2/2", label.getText().toString());
		viewer.mPager.setCurrentItem(0);
		assertEquals("1/2", label.getText().toString());

		// Images are saved under Pictures/NAME_APP as IMG_ plus the MD5-based name of the image
		// URL, here the first image's, since the pager is at 0.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Constant.NAME_APP + "/IMG_" + Md5FileNameGenerator.generate(NewsServer.BASE + "images/a1.jpg") + ".jpg");
		assertTrue(saved.mkdirs()); // a folder in the way: the write fails, and nothing says it was saved
		viewer.findViewById(R.id.btn_save_image).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(saved.delete());
		viewer.findViewById(R.id.btn_save_image).performClick();
		// With the folder gone, the save writes the file, reports it and broadcasts a media scan
		// of it.
		assertTrue(saved.length() > 0);
		assertEquals(viewer.getString(R.string.notify_save_image_to_gallery), ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(viewer).getBroadcastIntents().get(0).getAction());
	}
}
