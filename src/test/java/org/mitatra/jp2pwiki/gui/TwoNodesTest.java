/*
 * Starts two nodes in one JVM, the second booting from the first's Pastry port. It then checks, by
 * polling each node's pages, that both see each other and that pages saved before and after the
 * join reach the second node. It also checks the version numbers returned for a page put twice
 * from outside its replica set. Last, it checks that the first node drops the second from its
 * network page once the second stops.
 */
package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.mitatra.jp2pwiki.storage.MyStorageManager;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

/**
 * A second node joins the first over the overlay, shares its pages and is dropped when it stops.
 */
public class TwoNodesTest {

  @Test
  public void secondNodeJoinsSharesPagesAndIsDroppedWhenItStops() throws Exception {
    TestNode first = new TestNode(0, false);
    first.save("Early", 1, "Saved before the second node came.");
    TestNode second = new TestNode(first.config.getBootPort(), false);
    String firstId = first.config.getMyApplication().getEndpoint().getId().toString();
    String secondId = second.config.getMyApplication().getEndpoint().getId().toString();

    // Waits until the first node lists the second, then expects the second to appear among the
    // replicas too.
    assertTrue(first.await("/wiki/Wiki:Network", "[NodeHandle " + secondId).contains("Replica: " + secondId));
    assertTrue(second.get("/wiki/Wiki:Network").contains("[NodeHandle " + firstId));
    // Polls, because a page saved before the join reaches the second node only through the
    // overlay.
    assertTrue(second.await("/wiki/Early", "Saved before").contains("Saved before the second node came."));

    first.save("Ferry", 1, "Crosses the river twice a day.");
    assertTrue(second.await("/wiki/Ferry", "Crosses the river").contains("Crosses the river twice a day."));

    // a node outside the page's replica set puts a page twice; it gets the version put last
    first.config.setReplicationFactor(1);
    String name = "quay";
    // Appends s until the first node alone is the replica for the name's key, so the second node
    // is outside the page's replica set.
    while (!first.config.getMyApplication().getEndpoint().replicaSet(first.config.getMyStorageManager().computeId(name), 1).getHandle(0).getId().toString().equals(firstId))
      name += "s";
    MyStorageManager storage = second.config.getMyStorageManager();
    // Both puts carry version 1, yet the second returns 2, so the owner numbers a repeated put as
    // the next version.
    assertEquals(1, storage.putArticle(new MyWikiPage(name, 1, new Date(), "tester", "text/plain", "Old stones.".getBytes(), null)));
    assertEquals(2, storage.putArticle(new MyWikiPage(name, 1, new Date(), "tester", "text/plain", "New stones.".getBytes(), null)));

    second.cmdLine.stop();
    String network = first.get("/wiki/Wiki:Network");
    // Polls for up to 40 × 250 ms, 10 seconds, for the first node to notice the second is gone.
    for (int i = 0; i < 40 && network.contains(secondId); i++) {
      Thread.sleep(250);
      network = first.get("/wiki/Wiki:Network");
    }
    assertFalse(network.contains(secondId));
  }
}
