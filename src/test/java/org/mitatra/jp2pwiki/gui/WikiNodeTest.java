package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mitatra.jp2pwiki.httpd.MyWebServer;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateHistory;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReturnHistory;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReplicateHistoryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReturnHistoryThread;
import org.mitatra.jp2pwiki.storage.MyStorageManager;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

/**
 * The wiki and its special pages on one node, used over HTTP as a browser does.
 */
public class WikiNodeTest {
  private static TestNode node;

  @BeforeClass
  public static void startNode() throws Exception {
    node = new TestNode(0, false);
  }

  @Test
  public void pageIsSavedEditedAndKeepsEveryRevision() throws Exception {
    assertEquals("/wiki/river", node.save("River", 1, "The River Flows."));
    assertTrue(node.get("/wiki/River").contains("The River Flows."));
    assertEquals("/wiki/river", node.save("River", 1, "The River Flows.\n\nInto the Sea."));
    node.save("River", 2, "The River Flows.\n\nInto the Sea.\nAt Night.");
    assertTrue(node.get("/wiki/River?action=edit").contains(">The River Flows.\n\nInto the Sea.\nAt Night.</textarea>"));

    String versions = node.get("/wiki/River?action=versions");
    assertTrue(versions.contains("?version=3\">3 - ") && versions.contains("?version=1\">1 - "));
    String first = node.get("/wiki/River?version=1");
    assertTrue(first.contains("The River Flows.") && !first.contains("Into the Sea."));
    String second = node.get("/wiki/River?version=2");
    assertTrue(second.contains("Into the Sea.") && !second.contains("At Night."));

    String diff = node.post("/wiki/Wiki:Diff", "articleName=river&oldid=1&diff=3");
    assertTrue(diff.contains("1a2,4<br>\n&gt; <br>\n&gt; Into the Sea.<br>\n&gt; At Night."));
    assertTrue(diff.contains("<font color=\"red\"><br>\nInto the Sea.<br>\nAt Night.<br>\n</font>"));
  }

  @Test
  public void concurrentEditsMergeOrShowTheConflict() throws Exception {
    node.save("Shared", 1, "one\ntwo\nthree");
    node.save("Shared", 1, "ONE\ntwo\nthree");
    assertEquals("/wiki/shared?action=conflict_edit", node.save("Shared", 1, "one\ntwo\nTHREE"));
    String merged = node.get("/wiki/Shared?action=conflict_edit");
    assertTrue(merged.contains("Auto-Merge was successfull") && merged.contains(">ONE\ntwo\nTHREE</textarea>"));

    assertEquals("/wiki/shared?action=conflict_edit", node.save("Shared", 1, "uno\ntwo\nthree"));
    String conflict = node.get("/wiki/Shared?action=conflict_edit");
    assertTrue(conflict.contains("lead to conflicts"));
    assertTrue(conflict.contains("&lt;&lt;&lt;&lt;&lt;&lt;&lt; current version\nONE\n=======\nuno\n&gt;&gt;&gt;&gt;&gt;&gt;&gt; your edit\ntwo"));
  }

  @Test
  public void textAndNamesAreShownAsWritten() throws Exception {
    node.save("Menu", 1, "Fish & Chips < 5 TITLE\n[[R&D]]");
    assertTrue(node.get("/wiki/Menu?action=edit").contains(">Fish &amp; Chips &lt; 5 TITLE\n[[R&amp;D]]</textarea>"));
    node.save("Menu", 1, "Fish & Chips < 6 TITLE\n[[R&D]]");
    assertTrue(node.post("/wiki/Wiki:Diff", "articleName=menu&oldid=1&diff=2").contains("Text: Fish &amp; Chips &lt; 5 TITLE<br>"));
    assertTrue(node.get("/wiki/Wiki:LinksFrom?page=menu").contains("<li><a href=\"/wiki/r&amp;d\">r&amp;d</a></li>"));
    node.save("R&D", 1, "Research.");
    assertTrue(node.get("/wiki/Wiki:LocalCache").contains("/wiki/r&amp;d\">r&amp;d</a>"));

    // the form sends Latin-1, and the page comes back in it, its length counted in bytes
    node.save("Cafe", 1, "Caf\u00e9 au lait");
    String view = node.get("/wiki/Cafe");
    assertTrue(view.contains("Caf\u00e9 au lait"));
    assertTrue(view.contains("Content-Length: " + (view.length() - view.indexOf("\r\n\r\n") - 4) + "\r\n"));
  }

  @Test
  public void uploadedImageIsServedWithItsType() throws Exception {
    String image = "\u0089PNG\r\n\u001a\n\u0000\u00ffpixels";
    String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dot.png\"\r\n"
        + "Content-Type: image/png\r\n\r\n" + image + "\r\n--XyZ--\r\n";
    String response = node.http("POST /wiki/Image:dot.png?action=update_image HTTP/1.0\r\n"
        + "Content-Type: multipart/form-data; boundary=XyZ", body.getBytes("ISO-8859-1"));
    assertEquals("/wiki/image:dot.png", TestNode.location(response));

    String served = node.get("/wiki/Image:dot.png");
    assertTrue(served.startsWith("HTTP/1.0 200 OK\r\nContent-Type: image/png"));
    assertTrue(served.endsWith("\r\n\r\n" + image));
    node.save("Gallery", 1, "[[image:dot.png]]");
    assertTrue(node.get("/wiki/Gallery").contains("<img src=\"" + node.config.getBaseUrl() + "Image:dot.png\""));
  }

  @Test
  public void linksAreListedBothWays() throws Exception {
    node.save("Target", 1, "Linked from elsewhere.");
    node.save("Source", 1, "Go to [[Target]] now.");
    assertTrue(node.await("/wiki/Wiki:LinksTo?page=target", "<li><a href=\"/wiki/source\">").contains("<li><a href=\"/wiki/source\">"));
    assertTrue(node.get("/wiki/Wiki:LinksFrom?page=source").contains("<li><a href=\"/wiki/target\">"));
    node.save("Source", 1, "Go to [[Harbour]] now.");
    assertTrue(node.get("/wiki/Wiki:LinksFrom?page=source").contains("<li><a href=\"/wiki/harbour\">"));
  }

  @Test
  public void specialPagesAnswer() throws Exception {
    node.save("Cached", 1, "Some text.");
    assertTrue(node.get("/wiki/Wiki:LocalCache").contains("/wiki/cached\">cached</a>"));
    assertTrue(node.get("/wiki/Wiki:RandomPage").startsWith("HTTP/1.0 302 Moved Temporarily\r\nLocation: /wiki/"));
    assertTrue(node.get("/wiki/Wiki:Config?showMime=true").contains("png - image/png"));
    assertTrue(node.get("/wiki/Wiki:Config").contains("HTTP-Port: " + node.config.getHttpPort()));
    String id = node.config.getMyApplication().getEndpoint().getId().toString();
    assertTrue(node.get("/wiki/Wiki:Network").contains("This nodes ID: " + id));
    assertTrue(node.get("/wiki/Wiki:Spelling?word=smoe").contains("Did you mean: <b>some</b>?"));
    assertTrue(node.get("/wiki/Wiki:Unknown").contains("Not yet implemented!"));

    long tests = node.config.getStats().getTestMessageMsgs();
    assertTrue(node.get("/wiki/Wiki:SendMessage?msg=hello").contains("name=\"msg\""));
    for (int i = 0; i < 40 && node.config.getStats().getTestMessageMsgs() == tests; i++) {
      Thread.sleep(100);
    }
    assertTrue(node.config.getStats().getTestMessageMsgs() > tests);
  }

  @Test
  public void staticFilesComeFromTheServerRoot() throws Exception {
    assertTrue(node.get("/layout_view.html").startsWith("HTTP/1.0 200 OK\r\nContent-type: text/html"));
    assertTrue(node.get("/").startsWith("HTTP/1.0 403 Forbidden"));
    assertTrue(node.get("/missing.html").startsWith("HTTP/1.0 404 Not Found"));
    assertTrue(node.get("/../pom.xml").startsWith("HTTP/1.0 404 Not Found"));

    File dir = Files.createTempDirectory(Paths.get("htdocs"), "dir").toFile();
    File index = new File(dir, "sub/index.html");
    Path listing = Files.createTempFile("listing", ".conf");
    try {
      index.getParentFile().mkdir();
      index.createNewFile();
      assertEquals("/" + dir.getName() + "/sub/index.html", TestNode.location(node.get("/" + dir.getName() + "/sub")));
      Files.write(listing, "DirectoryListView yes".getBytes());
      node.config.readConfig(listing.toString());
      assertTrue(node.get("/" + dir.getName() + "/").contains("<a href=\"/" + dir.getName() + "/sub\">sub</a>"));
    } finally {
      Files.write(listing, "DirectoryListView no".getBytes());
      node.config.readConfig(listing.toString());
      Files.delete(listing);
      index.delete();
      index.getParentFile().delete();
      dir.delete();
    }
  }

  @Test
  public void webServerEndsWhenItsSocketIsClosed() throws Exception {
    ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Thread server = new Thread(new MyWebServer(socket, node.config));
    server.start();
    socket.close();
    server.join(5000);
    assertFalse(server.isAlive());
  }

  @Test
  public void insertArticleLocalReportsWhatItDid() {
    MyStorageManager storage = node.config.getMyStorageManager();
    assertEquals(1, storage.insertArticleLocal(page(0, "first"), false));
    assertEquals(1, storage.insertArticleLocal(page(1, "first"), false));
    assertEquals(2, storage.insertArticleLocal(page(1, "second"), false));
    assertEquals(-2, storage.insertArticleLocal(page(1, "stale"), false));
    assertEquals(3, storage.insertArticleLocal(page(3, "second"), false));
    assertEquals(4, storage.insertArticleLocal(page(5, "second"), true));
    assertEquals("first", storage.getArticle("Codes").getVersion(1).getDataString());
  }

  @Test
  public void refusedReplicationOfAnotherPageLeavesSavesWorking() throws Exception {
    Id id = node.config.getMyApplication().getEndpoint().getId();
    node.config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(new MyMsgReplicateNOk(id, id, "elsewhere", 1, "refused")));
    assertEquals("/wiki/quiet", node.save("Quiet", 1, "Saved."));
  }

  @Test
  public void historyMessagesAttachToTheStoredPage() {
    MyStorageManager storage = node.config.getMyStorageManager();
    storage.insertArticleLocal(new MyWikiPage("Annals", 1, new Date(), "tester", "text/plain", "now".getBytes(), null), true);
    Id id = node.config.getMyApplication().getEndpoint().getId();
    MyWikiPage replicated = page(1, "then"), returned = page(1, "before");
    new HandleReplicateHistoryThread(new MyMsgReplicateHistory(id, id, "Annals", replicated), node.config).run();
    assertSame(replicated, storage.getArticle("Annals").getLastRevision());
    new HandleReturnHistoryThread(new MyMsgReturnHistory(id, id, "Annals", returned), node.config).run();
    assertSame(returned, storage.getArticle("Annals").getLastRevision());
  }

  private static MyWikiPage page(int version, String text) {
    return new MyWikiPage("Codes", version, new Date(), "tester", "text/plain", text.getBytes(), null);
  }
}
