/*
 * Builds the JUnit 3 suite that groups twelve test classes under one name, so a runner can start
 * them all through the static suite() method. Each class is added whole, and the suite runs the
 * classes in the order they are added.
 */
package org.mitatra.jp2pwiki.test;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.mitatra.jp2pwiki.test.tests.DiffUtilsTest;
import org.mitatra.jp2pwiki.test.tests.FileUtilsTest;
import org.mitatra.jp2pwiki.test.tests.MergeUtilTest;
import org.mitatra.jp2pwiki.test.tests.MsgPoolEntryTest;
import org.mitatra.jp2pwiki.test.tests.MultipartUtilsTest;
import org.mitatra.jp2pwiki.test.tests.MyAbstractMessageTest;
import org.mitatra.jp2pwiki.test.tests.MyStorageManagerTest;
import org.mitatra.jp2pwiki.test.tests.MyWikiPageTest;
import org.mitatra.jp2pwiki.test.tests.SimpleTest;
import org.mitatra.jp2pwiki.test.tests.StringToolsTest;
import org.mitatra.jp2pwiki.test.tests.WikiMarkupTest;
import org.mitatra.jp2pwiki.test.tests.XMLToolsTest;

/**
 * TestSuite which contains all other Test-classes
 *
 */
public class JP2PWikiTestSuite extends TestSuite{
  /**
   * JUnit 3 runners look for this public static method returning Test when given a suite class.
   */
  public static Test suite(){
    TestSuite jp2pTestSuite = new TestSuite("jP2PWiki TestSuite");
    // addTestSuite collects every public test method whose name starts with test in the given
    // class.
    jp2pTestSuite.addTestSuite(DiffUtilsTest.class);
    jp2pTestSuite.addTestSuite(FileUtilsTest.class);
    jp2pTestSuite.addTestSuite(MergeUtilTest.class);
    jp2pTestSuite.addTestSuite(MsgPoolEntryTest.class);
    jp2pTestSuite.addTestSuite(MultipartUtilsTest.class);
    jp2pTestSuite.addTestSuite(MyAbstractMessageTest.class);
    jp2pTestSuite.addTestSuite(MyStorageManagerTest.class);
    jp2pTestSuite.addTestSuite(MyWikiPageTest.class);
    jp2pTestSuite.addTestSuite(SimpleTest.class);
    jp2pTestSuite.addTestSuite(StringToolsTest.class);
    jp2pTestSuite.addTestSuite(WikiMarkupTest.class);
    jp2pTestSuite.addTestSuite(XMLToolsTest.class);

    return jp2pTestSuite;
  }
}
