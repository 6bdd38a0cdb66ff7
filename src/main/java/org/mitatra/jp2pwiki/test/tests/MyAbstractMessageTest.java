package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case. Each method named "test..." runs on its own instance, with setUp and
 * tearDown around it.
 */
public class MyAbstractMessageTest extends TestCase {

	/**
	 * @param name
	 */
	public MyAbstractMessageTest(String name) {
		// The runner supplies the name of the test method this instance runs.
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// setUp only delegates to TestCase. Per-test fixtures belong here and are rebuilt before
		// every test method.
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
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#hashCode()}.
	 */
	public final void testHashCode() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for the constructor of
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage}.
	 */
	public final void testMyAbstractMessage() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#equals(java.lang.Object)}
	 * .
	 */
	public final void testEqualsObject() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#getArticleName()}.
	 */
	public final void testGetArticleName() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#getFrom()}.
	 */
	public final void testGetFrom() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#getPriority()}.
	 */
	public final void testGetPriority() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#getTo()}.
	 */
	public final void testGetTo() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#getType()}.
	 */
	public final void testGetType() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.messages.MyAbstractMessage#toString()}.
	 */
	public final void testToString() {
		fail("Not yet implemented");
	}

}
