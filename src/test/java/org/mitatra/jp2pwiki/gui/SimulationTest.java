package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.mitatra.jp2pwiki.p2p.pastry.simulator.MySimulatorListener;

/**
 * With Simulation on, CmdLine builds a ring of simulated nodes and routes its test messages,
 * which the simulator listener sees with their delays.
 */
public class SimulationTest {

  @Test
  public void simulatedRingRoutesItsTestMessages() throws Exception {
    final List<String> sent = new Vector<String>();
    Logger.getLogger(MySimulatorListener.class).addAppender(new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        sent.add(event.getRenderedMessage());
      }

      public void close() {
      }

      public boolean requiresLayout() {
        return false;
      }
    });
    TestNode simulation = new TestNode(0, true);

    int tests = 0;
    for (String line : sent) {
      if (line.startsWith("meesageSent() - Delay: ") && line.contains("Type: 14")) {
        tests++;
      }
    }
    // each of the 2 nodes sends one to each side of its leaf set, and some of its 10 random keys
    // belong to the other node
    assertTrue("test messages seen: " + tests, tests > 4);
    assertTrue(simulation.config.isApplicationRunning());
  }
}
