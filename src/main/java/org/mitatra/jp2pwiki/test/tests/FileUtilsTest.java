package org.mitatra.jp2pwiki.test.tests;

import junit.framework.TestCase;

import org.mitatra.jp2pwiki.core.Config;

/**
 * Reads the shipped config file and, through it, the three page templates from its ServerRoot.
 * Runs from the project root, where a node is started.
 */
public class FileUtilsTest extends TestCase {

  public final void testReadConfigAndTemplates() throws Exception {
    Config config = new Config();
    assertTrue(config.readConfig(Config.CONFIG_FILE));

    assertEquals(8082, config.getHttpPort());
    assertEquals("htdocs", config.getServerRoot());
    assertEquals("image/png", config.getMimeType("png"));
    assertEquals(Config.LANG_ENGLISH, config.getLanguage());
    assertNotNull(config.getStats());

    // the templates are read again from the configured root
    assertTrue(config.getTemplateView().contains("CONTENT"));
    assertTrue(config.getTemplateEdit().contains("CONTENT_SOURCE"));
    assertTrue(config.getTemplateVersions().contains("CONTENT_VERSIONS"));
  }
}
