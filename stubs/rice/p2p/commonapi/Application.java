// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.Application.
package rice.p2p.commonapi;

/**
 * Receives the messages and membership changes of one endpoint.
 */
public interface Application {

  /**
   * A message routed to key (null when it was sent straight to this node) has arrived here.
   */
  void deliver(Id key, Message message);

  /**
   * Called before deliver; returning false drops the message.
   */
  boolean forward(RouteMessage message);

  /**
   * A node has joined (true) or left (false) the ring.
   */
  void update(NodeHandle handle, boolean joined);
}
