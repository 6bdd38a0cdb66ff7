/*
 * Checks that PatchUtils.patch turns one fixed text into another when given the line-based diff
 * between them, and compares the result with the expected text exactly.
 */
package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

import patch.PatchUtils;

public class SimpleTest extends TestCase {

  /**
   * Old text: 11 lines, the last without a trailing newline.
   */
  private String lao  = "The Way that can be told of is not the eternal Way;\n" +
                "The name that can be named is not the eternal name.\n" +
                "The Nameless is the origin of Heaven and Earth;\n" +
                "The Named is the mother of all things.\n" +
                "Therefore let there always be non-being,\n" +
                "  so we may see their subtlety,\n" +
                "And let there always be being,\n" +
                "  so we may see their outcome.\n" +
                "The two are the same,\n" +
                "But after they are produced,\n" +
                "  they have different names.";

    private String tzu = "The Nameless is the origin of Heaven and Earth;\n" +
                "The named is the mother of all things.\n" +
                "Therefore let there always be non-being,\n" +
                "  so we may see their subtlety,\n" +
                "And let there always be being,\n" +
                "  so we may see their outcome.\n" +
                "The two are the same,\n" +
                "But after they are produced,\n" +
                "  they have different names.\n" +
                "They both may be called deep and profound.\n" +
                "Deeper and more profound,\n" +
                "The door of all subtleties!;";

    private String diff= "1,2d0\n" +
                 "< The Way that can be told of is not the eternal Way;\n" +
                 "< The name that can be named is not the eternal name.\n" +
                 "4c2\n" +
                 "< The Named is the mother of all things.\n" +
                 "---\n" +
                 "> The named is the mother of all things.\n" +
                 "11a10,12\n" +
                 "> They both may be called deep and profound.\n" +
                 "> Deeper and more profound,\n" +
                 "> The door of all subtleties!;";

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public final void testPatch() {
    // The diff goes first and the text to patch second.
    String patchedLao = PatchUtils.patch(diff, lao);
    // Needs an exact match, so a stray trailing newline in the output fails the test.
    assertEquals(tzu, patchedLao);
  }

}
