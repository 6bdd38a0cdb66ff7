package org.mitatra.jp2pwiki.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/**
 * The revision chain behind versions, old versions and diffs.
 */
public class MyWikiPageRevisionTest {

	private static MyWikiPage page(String author, String type, byte[] data) {
		return new MyWikiPage("Page", 0, new Date(), author, type, data, null);
	}

	/**
	 * Each new revision is numbered one past the head, whatever number it carries, and every
	 * older text (lines changed, added, removed) comes back with its own author.
	 */
	@Test
	public void textRevisionsNumberedAndRebuilt() {
		String[] texts = { "alpha\nbeta\ngamma", "alpha\nBETA\ngamma\ndelta", "zero\nalpha\ndelta" };
		MyWikiPage head = page("a0", "text/plain", texts[0].getBytes());
		for (int i = 1; i < texts.length; i++) {
			head = head.addNewRevision(new MyWikiPage("Page", 7, new Date(), "a" + i, "text/plain", texts[i].getBytes(), null));
			assertEquals(i + 1, head.getVersion());
		}
		for (int v = 1; v <= texts.length; v++) {
			assertEquals(texts[v - 1], head.getVersion(v).getDataString());
			assertEquals("a" + (v - 1), head.getVersion(v).getAuthor());
		}
		assertNull(head.getVersion(0));
		assertNull(head.getVersion(texts.length + 1));
	}

	/** An image replaced by a new one keeps the old bytes whole, not as a diff. */
	@Test
	public void nonTextRevisionKeptWhole() {
		byte[] oldImage = { (byte) 0x89, 'P', 'N', 'G', '\n', 0, (byte) 0xff };
		MyWikiPage head = page("a", "image/png", oldImage).addNewRevision(page("b", "image/png", new byte[] { 1, 2 }));
		assertEquals(2, head.getVersion());
		assertArrayEquals(new byte[] { 1, 2 }, head.getData());
		assertArrayEquals(oldImage, head.getLastRevision().getData());
		assertArrayEquals(oldImage, head.getVersion(1).getData());
	}

}
