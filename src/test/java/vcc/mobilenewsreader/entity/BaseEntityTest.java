/*
 * Checks how DetailNewsEntity.parseJson fills fields from JSON: keys present set fields of string,
 * array, boolean and int types, while a field whose key is absent keeps its earlier value.
 */
package vcc.mobilenewsreader.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {

	@Test
	public void fillsAnArticleFromItsJson() throws Exception {
		DetailNewsEntity entity = new DetailNewsEntity();
		entity.newsUrl = "kept";
		// The string "null" for content and the empty string for linkShare both leave those fields
		// null.
		entity.parseJson(new JSONObject("{\"newsTitle\":\"Tin\",\"content\":\"null\",\"linkShare\":\"\","
				+ "\"newsListImage\":[\"a.jpg\",\"b.jpg\"],\"isLiveNews\":true,\"commentCount\":3}"));
		assertEquals("Tin", entity.newsTitle);
		assertNull(entity.content);
		assertNull(entity.linkShare);
		// newsUrl has no key in the JSON, so it keeps the value set before parsing.
		assertEquals("kept", entity.newsUrl);
		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, entity.newsListImage);
		assertTrue(entity.isLiveNews);
		assertEquals(3, entity.commentCount);
	}
}
