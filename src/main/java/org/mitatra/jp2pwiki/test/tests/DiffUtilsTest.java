package org.mitatra.jp2pwiki.test.tests;

import java.util.Date;

import junit.framework.TestCase;

import org.mitatra.jp2pwiki.storage.MyWikiPage;
import org.mitatra.jp2pwiki.utils.DiffUtils;

/**
 * A JUnit 3 test case for DiffUtils: older revisions of a page are stored as diffs and must come
 * back exactly through MyWikiPage.getVersion.
 */
public class DiffUtilsTest extends TestCase {

	private final String[] texts = {
			"First line\nsecond line\n\nthird line",
			"First line\n\n\nthird line changed\nfourth line\n",
			"",
			"\nNew start\nsecond line\n\nthird line\n\n" };

	/**
	 * Adds each text as a new revision and reads every version back.
	 */
	public final void testGetVersion() {
		MyWikiPage page = new MyWikiPage("Test", 1, new Date(), "tester", "text/plain", texts[0].getBytes(), null);
		for (int i = 1; i < texts.length; i++) {
			page = page.addNewRevision(new MyWikiPage("Test", 0, new Date(), "tester", "text/plain", texts[i].getBytes(), null));
		}
		assertEquals(texts.length, page.getVersion());
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], page.getVersion(i + 1).getDataString());
		}
		assertNull(page.getVersion(texts.length + 1));
	}

	/**
	 * A line only added or only deleted is red on its own side; the other side marks no line.
	 */
	public final void testVisualDiff() {
		String html = DiffUtils.visualDiff("a\nb\nc\nd", "a\nx\nb\nd");
		assertTrue(html, html.contains(">a<br>\n<font color=\"red\"></font>b<br>\n<font color=\"red\">c<br>\n</font>d<br>\n<"));
		assertTrue(html, html.contains(">a<br>\n<font color=\"red\">x<br>\n</font>b<br>\n<font color=\"red\"></font>d<br>\n<"));
	}

}
