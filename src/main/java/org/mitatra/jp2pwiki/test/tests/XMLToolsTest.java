package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case for XMLTools. Each public method starting with "test" runs in a fresh
 * instance, between setUp and tearDown.
 */
public class XMLToolsTest extends TestCase {

	/**
	 * @param name
	 */
	public XMLToolsTest(String name) {
		// The runner supplies the name of the test method to run.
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
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#boolToYesNo(boolean)}.
	 */
	public final void testBoolToYesNo() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#getDocumentFromXml(java.lang.String)}
	 * .
	 */
	public final void testGetDocumentFromXml() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#getElementFromXml(java.lang.String)}
	 * .
	 */
	public final void testGetElementFromXml() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#getFileFromURI(java.net.URI)}.
	 */
	public final void testGetFileFromURI() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#getTempFilename(java.lang.String, java.lang.String)}
	 * .
	 */
	public final void testGetTempFilename() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#getXMLNode(org.w3c.dom.Element, java.lang.String)}
	 * .
	 */
	public final void testGetXMLNode() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#xmlToFile(org.w3c.dom.Document, java.io.File)}
	 * .
	 */
	public final void testXmlToFile() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#xmlToString(org.w3c.dom.Document)}
	 * .
	 */
	public final void testXmlToStringDocument() {
		// The three xmlToString overloads are told apart by suffixes: Document, Element, and
		// Element with a boolean.
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#xmlToString(org.w3c.dom.Element)}
	 * .
	 */
	public final void testXmlToStringElement() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for
	 * {@link org.mitatra.jp2pwiki.utils.XMLTools#xmlToString(org.w3c.dom.Element, boolean)}
	 * .
	 */
	public final void testXmlToStringElementBoolean() {
		fail("Not yet implemented");
	}

}
