package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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

    assertTrue(first.await("/wiki/Wiki:Network", "[NodeHandle " + secondId).contains("Replica: " + secondId));
    assertTrue(second.get("/wiki/Wiki:Network").contains("[NodeHandle " + firstId));
    assertTrue(second.get("/wiki/Early").contains("Saved before the second node came."));

    first.save("Ferry", 1, "Crosses the river twice a day.");
    assertTrue(second.await("/wiki/Ferry", "Crosses the river").contains("Crosses the river twice a day."));

    second.cmdLine.stop();
    String network = first.get("/wiki/Wiki:Network");
    for (int i = 0; i < 40 && network.contains(secondId); i++) {
      Thread.sleep(250);
      network = first.get("/wiki/Wiki:Network");
    }
    assertFalse(network.contains(secondId));
  }
}
