package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case for WikiMarkup. Every method named "test..." runs on its own instance,
 * wrapped by setUp and tearDown.
 */
public class WikiMarkupTest extends TestCase {

	/**
	 * @param name
	 */
	public WikiMarkupTest(String name) {
		// The name chooses the one test method this instance runs.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Runs before each test method, so any shared markup input set here is fresh every time.
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyItalic(java.lang.String)}
	 * .
	 */
	public final void testApplyItalic() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyBold(java.lang.String)}
	 * .
	 */
	public final void testApplyBold() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyBoldAndItalic(java.lang.String)}
	 * .
	 */
	public final void testApplyBoldAndItalic() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyImage(java.lang.String)}
	 * .
	 */
	public final void testApplyImage() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyInternalLink(java.lang.String)}
	 * .
	 */
	public final void testApplyInternalLink() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applySign(java.lang.String)}
	 * .
	 */
	public final void testApplySign() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyHeading1(java.lang.String)}
	 * .
	 */
	public final void testApplyHeading1() {
		// Each heading level from 1 to 5 has its own apply method and its own test.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyHeading2(java.lang.String)}
	 * .
	 */
	public final void testApplyHeading2() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyHeading3(java.lang.String)}
	 * .
	 */
	public final void testApplyHeading3() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyHeading4(java.lang.String)}
	 * .
	 */
	public final void testApplyHeading4() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#applyHeading5(java.lang.String)}
	 * .
	 */
	public final void testApplyHeading5() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#getHtml(java.lang.String)}.
	 */
	public final void testGetHtml() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#nl2br(java.lang.String)}.
	 */
	public final void testNl2br() {
		// WikiMarkup and StringTools both have an nl2br method; this one tests the WikiMarkup
		// version.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.WikiMarkup#replace(java.lang.String, java.lang.String, java.lang.String)}
	 * .
	 */
	public final void testReplace() {
		fail("Not yet implemented");
	}

}
