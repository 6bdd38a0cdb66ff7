package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case for MyWikiPage. Each public method named "test..." runs on its own instance,
 * between setUp and tearDown.
 */
public class MyWikiPageTest extends TestCase {

	/**
	 * @param name
	 */
	public MyWikiPageTest(String name) {
		// The runner passes the test method name so this instance runs only that method.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Runs before every test method; pages built here would be new for each test.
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
	 * Test method for {@link org.mitatra.jp2pwiki.storage.MyWikiPage#hashCode()}.
	 */
	public final void testHashCode() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#MyWikiPage(java.lang.String, int, java.util.Date, java.lang.String, java.lang.String, byte[], org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testMyWikiPage() {
		// The Javadoc link names the seven-argument constructor by its full parameter types, so it
		// stays distinct from the nine-argument one with link sets.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#addNewRevision(org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testAddNewRevision() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getVersion(int)}.
	 */
	public final void testGetVersionInt() {
		// The Int suffix separates getVersion(int), which rebuilds an older revision, from the
		// plain getVersion getter tested below.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getContent()}.
	 */
	public final void testGetContent() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getTitle()}.
	 */
	public final void testGetTitle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#toString()}.
	 */
	public final void testToString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#toString(boolean, int)}.
	 */
	public final void testToStringBooleanInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#toString(boolean)}.
	 */
	public final void testToStringBoolean() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getArticleName()}.
	 */
	public final void testGetArticleName() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getAuthor()}.
	 */
	public final void testGetAuthor() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getContentType()}.
	 */
	public final void testGetContentType() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getData()}.
	 */
	public final void testGetData() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getDataString()}.
	 */
	public final void testGetDataString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getDate()}.
	 */
	public final void testGetDate() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getLastRevision()}.
	 */
	public final void testGetLastRevision() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#getVersion()}.
	 */
	public final void testGetVersion() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyWikiPage#equals(java.lang.Object)}.
	 */
	public final void testEqualsObject() {
		fail("Not yet implemented");
	}

}
