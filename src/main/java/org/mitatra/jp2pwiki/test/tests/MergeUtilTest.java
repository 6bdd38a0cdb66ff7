package org.mitatra.jp2pwiki.test.tests;

import java.util.Arrays;

import junit.framework.TestCase;

import org.mitatra.jp2pwiki.utils.MergeUtil;

/**
 * A JUnit 3 test case for MergeUtil.doMerge.
 */
public class MergeUtilTest extends TestCase {

	private final String[] base = { "one", "two", "three", "four" };

	/**
	 * Edits of different lines are both taken.
	 */
	public final void testMergeWithoutConflict() {
		MergeUtil mergeUtil = new MergeUtil();
		String[] merged = mergeUtil.doMerge(base, new String[] { "one", "TWO", "three", "four" },
				new String[] { "one", "two", "three", "FOUR", "five" });
		assertFalse(mergeUtil.isConflicted());
		assertEquals(Arrays.asList("one", "TWO", "three", "FOUR", "five"), Arrays.asList(merged));
	}

	/**
	 * Different edits of the same line conflict; both versions are kept.
	 */
	public final void testMergeWithConflict() {
		MergeUtil mergeUtil = new MergeUtil();
		String[] merged = mergeUtil.doMerge(base, new String[] { "one", "2", "three", "four" },
				new String[] { "one", "II", "three", "four" });
		assertTrue(mergeUtil.isConflicted());
		assertTrue(Arrays.asList(merged).containsAll(Arrays.asList("2", "II")));
	}

}
