package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case. Each public method named "test..." runs in a fresh instance, wrapped by
 * setUp and tearDown.
 */
public class MultipartUtilsTest extends TestCase {

	/**
	 * @param name
	 */
	public MultipartUtilsTest(String name) {
		// The name given here selects the test method that this instance runs.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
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
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getParts(java.lang.String, java.lang.String)}
	 * .
	 */
	public final void testGetPartsStringString() {
		// Overloads of getParts are told apart by parameter-type suffixes: two Strings here, a
		// String array and a String below. The unfoldHeaderLines tests follow the same pattern.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getParts(java.lang.String[], java.lang.String)}
	 * .
	 */
	public final void testGetPartsStringArrayString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getContentType(java.lang.String)}
	 * .
	 */
	public final void testGetContentType() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getFilename(java.lang.String)}
	 * .
	 */
	public final void testGetFilename() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#aTrim(java.lang.String)}
	 * .
	 */
	public final void testATrim() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#unfoldHeaderLines(java.util.ArrayList)}
	 * .
	 */
	public final void testUnfoldHeaderLinesArrayListOfString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#unfoldHeaderLines(java.lang.String[])}
	 * .
	 */
	public final void testUnfoldHeaderLinesStringArray() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getBody(java.lang.String)}
	 * .
	 */
	public final void testGetBody() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.MultipartUtils#getHeader(java.lang.String)}
	 * .
	 */
	public final void testGetHeader() {
		fail("Not yet implemented");
	}

}
