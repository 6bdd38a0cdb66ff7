package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case. Every public no-argument method whose name starts with "test" runs in its
 * own instance, with setUp before it and tearDown after it.
 */
public class MsgPoolEntryTest extends TestCase {

	/**
	 * @param name
	 */
	public MsgPoolEntryTest(String name) {
		// The runner passes a test method name here to choose which method this instance runs.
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
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#MsgPoolEntry(org.mitatra.jp2pwiki.messages.MyAbstractMessage)}.
	 */
	public final void testMsgPoolEntry() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#getMsg()}.
	 */
	public final void testGetMsg() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#getTimestamp()}.
	 */
	public final void testGetTimestamp() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#hashCode()}.
	 */
	public final void testHashCode() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#equals(java.lang.Object)}
	 * .
	 */
	public final void testEquals() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#clone()}.
	 */
	public final void testClone() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MsgPoolEntry#toString()}.
	 */
	public final void testToString() {
		fail("Not yet implemented");
	}

}
