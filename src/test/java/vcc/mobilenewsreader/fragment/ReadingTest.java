/*
 * Exercises reading on the main screen's detail page through the MainScreenTestBase helpers. The
 * first test opens article 1, waits for its comment count and refreshes it with stored images. It
 * checks that the img tags then point at local files, follows the article's link to article 4,
 * goes back and closes the page. The second test covers sharing with no article open, an address
 * the server has no JSON for, and a tap on an image that is not yet stored, first online and then
 * offline.
 */
package vcc.mobilenewsreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.NewsServer;
import vcc.mobilenewsreader.activity.ImageViewActivity;
import vcc.mobilenewsreader.cafebiz.R;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends MainScreenTestBase {

	@Test
	public void readsAnArticleWithLocalImagesGoesToARelatedOneBackAndCloses() throws Exception {
		startMainScreen();
		String article = NewsServer.articleUrl(1);
		read(article, "Nhiều xưởng nhỏ đã chạy hết công suất");
		assertEquals(View.VISIBLE, home.pageDetail.getVisibility());
		assertEquals(View.GONE, home.pageHome.getVisibility());
		TextView comments = (TextView) main.findViewById(R.id.tev_comment);
		// The comment count arrives asynchronously, so the test waits for "3", the count served
		// for article 1.
		waitFor(() -> "3".equals(comments.getText().toString()));

		// The expected src values follow the order of the images in the article, a1 and then a2.
		Document page = refreshWithLocalImages(article, "a1.jpg", "a2.jpg");
		assertEquals(Arrays.asList("file://" + localImage(article, NewsServer.BASE + "images/a1.jpg").getAbsolutePath(),
				"file://" + localImage(article, NewsServer.BASE + "images/a2.jpg").getAbsolutePath()),
				page.select("img").eachAttr("src"));

		// a link in the article to one with no image in its text: its text shows too
		String related = page.select("a[href]").first().attr("href");
		assertEquals(NewsServer.articleUrl(4), related);
		tapDetailLink(related);
		detailPage("Các cửa hàng mới tập trung ở thị xã và thị trấn.");
		// The back button appears only once a second article replaces the first; going back hides
		// it again and shows refresh.
		assertEquals(View.VISIBLE, home.btnBackpage.getVisibility());

		home.btnBackpage.performClick();
		detailPage("Nhiều xưởng nhỏ đã chạy hết công suất");
		assertEquals(View.GONE, home.btnBackpage.getVisibility());
		assertEquals(View.VISIBLE, home.imbRefresh.getVisibility());

		home.btnCloseOnPage.performClick();
		assertEquals(View.GONE, home.pageDetail.getVisibility());
		assertEquals(View.VISIBLE, home.pageHome.getVisibility());
	}

	@Test
	public void noArticleOpenAnArticleWithoutJsonAndImagesByAddressOrOffline() throws Exception {
		startMainScreen();
		main.findViewById(R.id.btn_share).performClick();
		assertEquals("Không tìm thấy thông tin về bài viết", ShadowToast.getTextOfLatestToast());

		// the server has no JSON for it: the page itself is loaded
		String unknown = NewsServer.BASE + "news/99.htm";
		tapHomeLink(unknown);
		waitFor(() -> unknown.equals(shadowOf(home.mMyWebviewDetail).getLastLoadedUrl()));
		// The detail web view is given a "version" header of "2" with the plain page load.
		assertEquals("2", shadowOf(home.mMyWebviewDetail).getLastAdditionalHttpHeaders().get("version"));
		assertEquals(View.VISIBLE, home.pageDetail.getVisibility());

		// a tap on an image not stored yet opens the viewer on it by its address
		read(NewsServer.articleUrl(1), "Nhiều xưởng");
		// Image taps arrive as this custom scheme, with "http//" and no colon; a2.jpg is the
		// article's second image, hence position 1 in the viewer's intent.
		String image = "mobile-news-reader://http//" + NewsServer.HOST + "/images/a2.jpg";
		tapDetailLink(image);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra(ImageViewActivity.CURRENT_POSITION, -1));

		// offline it cannot be shown
		network(false);
		tapDetailLink(image);
		assertEquals(main.getString(R.string.error_watch_image), ShadowToast.getTextOfLatestToast());
		// The earlier intent was already taken by getNextStartedActivity, so null here means the
		// offline tap started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
