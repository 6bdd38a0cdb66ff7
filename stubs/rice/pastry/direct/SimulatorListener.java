// Stand-in for the FreePastry overlay: replaces rice.pastry.direct.SimulatorListener.
package rice.pastry.direct;

import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.NodeHandle;

/**
 * Told of every message a simulated node sends to another.
 */
public interface SimulatorListener {

  /**
   * @param delay milliseconds the message takes at real-time speed
   */
  void messageSent(Message msg, NodeHandle from, NodeHandle to, int delay);
}
