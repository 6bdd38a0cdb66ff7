package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case for the storage manager. Each public no-argument method starting with "test"
 * runs on a separate instance, so fields hold no state between tests.
 */
public class MyStorageManagerTest extends TestCase {

	/**
	 * @param name
	 */
	public MyStorageManagerTest(String name) {
		// The name chooses which single test method this instance runs.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Runs before each test method, so anything set up here is fresh for every test.
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Runs after each test method, even when the test fails.
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#MyStorageManager(java.io.File)}
	 * .
	 */
	public final void testMyStorageManager() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#getArticle(java.lang.String, int)}
	 * .
	 */
	public final void testGetArticle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#insertArticleLocal(org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testInsertArticleLocal() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#insertArticle(org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testInsertArticle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#putArticle(java.lang.String, org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testPutArticle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#hasPage(java.lang.String)}
	 * .
	 */
	public final void testHasPageString() {
		// The hasPage tests are split by suffix: String for the name form here, Id for the id form
		// below.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#getPages()}.
	 */
	public final void testGetPages() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#hasPage} with an id.
	 */
	public final void testHasPageId() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#computeId(java.lang.String)}
	 * .
	 */
	public final void testComputeId() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#saveAll()}.
	 */
	public final void testSaveAll() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#getAll()}.
	 */
	public final void testGetAll() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#putAll(java.util.Map)}
	 * .
	 */
	public final void testPutAll() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#replicateArticle(org.mitatra.jp2pwiki.storage.MyWikiPage)}
	 * .
	 */
	public final void testReplicateArticle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#replicateAll} with a
	 * node handle set and pages.
	 */
	public final void testReplicateAllNodeHandleSetMyWikiPage() {
		// The three replicateAll tests are told apart by suffixes naming the parameters each
		// overload takes.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#replicateAll} with a
	 * node handle set.
	 */
	public final void testReplicateAllNodeHandleSet() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#replicateAll} with a
	 * node handle.
	 */
	public final void testReplicateAllNodeHandle() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.storage.MyStorageManager#getRandomPageName()}.
	 */
	public final void testGetRandomPageName() {
		fail("Not yet implemented");
	}

}
