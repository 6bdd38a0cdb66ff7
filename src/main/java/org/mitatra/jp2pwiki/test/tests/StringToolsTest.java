package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case for StringTools. Each public no-argument method starting with "test" runs in
 * a separate instance, with setUp and tearDown around it.
 */
public class StringToolsTest extends TestCase {

	/**
	 * @param name
	 */
	public StringToolsTest(String name) {
		// The runner passes the name of the test method this instance is to run.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Runs before every test method.
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Runs after every test method, even one that fails.
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#arrayToString(java.lang.Object[])}
	 * .
	 */
	public final void testArrayToStringObjectArray() {
		// Overloads are told apart by suffixes naming their parameter types. The same pattern is
		// used below for getFormatedStringOfBytes, stringToArray, stringToArrayList and
		// removeLineBreaks.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#arrayToString(java.lang.Object[], java.lang.String)}
	 * .
	 */
	public final void testArrayToStringObjectArrayString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#firstLetterUpperCaseOfEachWord(java.lang.String)}
	 * .
	 */
	public final void testFirstLetterUpperCaseOfEachWord() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#getFormatedStringOfBytes(byte[], java.lang.String, int)}
	 * .
	 */
	public final void testGetFormatedStringOfBytesByteArrayStringInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#getFormatedStringOfBytes(byte[], java.lang.String)}
	 * .
	 */
	public final void testGetFormatedStringOfBytesByteArrayString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#getStringOfByte(byte)}.
	 */
	public final void testGetStringOfByte() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#lineBreakAfterNchars(java.lang.String, int)}
	 * .
	 */
	public final void testLineBreakAfterNchars() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#readFileIntoString(java.lang.String)}
	 * .
	 */
	public final void testReadFileIntoString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#readFileIntoStringArray(java.lang.String)}
	 * .
	 */
	public final void testReadFileIntoStringArray() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#stringToArray(java.lang.String)}
	 * .
	 */
	public final void testStringToArrayString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#stringToArray(java.lang.String, java.lang.String)}
	 * .
	 */
	public final void testStringToArrayStringString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#stringToArrayList(java.lang.String)}
	 * .
	 */
	public final void testStringToArrayListString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#stringToArrayList(java.lang.String, java.lang.String)}
	 * .
	 */
	public final void testStringToArrayListStringString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#writeStringIntoFile(java.lang.String, java.io.File)}
	 * .
	 */
	public final void testWriteStringIntoFile() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#removeLineBreaks(java.lang.String)}
	 * .
	 */
	public final void testRemoveLineBreaksString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#removeLineBreaks(java.lang.String, int)}
	 * .
	 */
	public final void testRemoveLineBreaksStringInt() {
		// removeLineBreaks(String, int) is the overload MyWikiPage.toString(boolean, int) calls
		// with its maxLength.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.StringTools#nl2br(java.lang.String)}.
	 */
	public final void testNl2br() {
		fail("Not yet implemented");
	}

}
