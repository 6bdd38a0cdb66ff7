/*
 * Checks full-text search on one node by saving pages over HTTP and querying the search page. It
 * waits for the index thread to route the entries before searching. A second test feeds hand-made
 * replies into the node's incoming message pool, so that a parsed query tree collects its results
 * without a real lookup.
 */
package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mitatra.jp2pwiki.fts.query.QueryParser;
import org.mitatra.jp2pwiki.fts.query.QueryTreeNode;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSFound;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

import rice.p2p.commonapi.Id;

/**
 * Full-text search on a node of its own, whose index must be running before anyone searches.
 */
public class SearchNodeTest {
  private static TestNode node;

  @BeforeClass
  public static void startNode() throws Exception {
    node = new TestNode(0, false);
  }

  @Test
  public void searchFindsSavedWordsAndCombinesThem() throws Exception {
    node.save("Lighthouse", 1, "The keeper watched the stormy harbour.");
    node.save("Q&A", 1, "Questions about anchors.");
    // the node's index thread routes the queued entries every 1.5 seconds, before any search
    Thread.sleep(4000);
    // AND finds the page only when both words are in it; result names appear lower-cased.
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=keeper+AND+harbour").contains("<a href=\"/wiki/lighthouse\">"));
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=harbour").contains("<b>harbour</b>"));
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=zebra+OR+keeper").contains("/wiki/lighthouse"));
    // NOT removes pages that hold the word, so keeper AND NOT harbour leaves nothing, while the
    // same query with zebra keeps the page.
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=keeper+AND+NOT+harbour").contains("Nothing found."));
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=keeper+AND+NOT+zebra").contains("/wiki/lighthouse"));
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=keeper+AND+zebra").contains("Nothing found."));
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=zebra").contains("Nothing found."));
    // The & in the page name is escaped as &amp; in both the link and its text.
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=anchors").contains("<a href=\"/wiki/q&amp;a\">q&amp;a</a>"));
    // A misspelt word gets a link that reruns the search with the suggested spelling.
    assertTrue(node.get("/wiki/Wiki:FTSSearch?searchString=harbuor").contains("Did you mean: <a href=\"/wiki/Wiki:FTSSearch?searchString=harbour\">"));
    assertTrue(node.get("/wiki/Wiki:FTSIndex").contains("Keyword: harbour - Pages: lighthouse"));

    // words added by a later revision are indexed too
    node.save("Lighthouse", 1, "The keeper watched the stormy harbour.\nGulls circled.");
    // Polls, because the new word's index entry travels through the overlay before the search can
    // find it.
    assertTrue(node.await("/wiki/Wiki:FTSSearch?searchString=gulls", "/wiki/lighthouse").contains("/wiki/lighthouse"));
  }

  /** A word twice in a query sends two requests, and the query waits for both replies. */
  @Test
  public void repeatedWordWaitsForEachReply() {
    QueryTreeNode tree = new QueryParser(node.config).createQueryTree("tide AND tide");
    // The key the query's requests for tide are addressed to, so the reply matches them.
    Id id = node.config.getMyStorageManager().computeId("tide");
    MsgPoolEntry reply = new MsgPoolEntry(new MyMsgFTSFound(id, id, null, "tide", Collections.singleton("beach")));
    // The same reply entry goes in twice, one for each tide leaf; after only one, the tree is
    // still waiting.
    node.config.getMyApplication().getIncomingMsgPool().add(reply);
    assertFalse(tree.searchIsReady());
    node.config.getMyApplication().getIncomingMsgPool().add(reply);
    assertTrue(tree.searchIsReady());
    // Both leaves return the single page beach, so their AND holds one page.
    assertEquals(1, tree.getResult().size());
  }
}
