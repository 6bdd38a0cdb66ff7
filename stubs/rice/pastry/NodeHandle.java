// Stand-in for the FreePastry overlay: replaces rice.pastry.NodeHandle.
package rice.pastry;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * A node's id and, in socket mode, the address it listens on.
 */
public class NodeHandle implements rice.p2p.commonapi.NodeHandle, Serializable {

  private static final long serialVersionUID = 1L;

  private final Id id;
  private final InetSocketAddress address;
  /** Set by the local node when this node leaves its view. */
  transient volatile boolean dead;

  /**
   * @param address null for a simulated node
   */
  public NodeHandle(Id id, InetSocketAddress address) {
    this.id = id;
    this.address = address;
  }

  public Id getId() {
    return id;
  }

  public boolean isAlive() {
    return !dead;
  }

  public InetSocketAddress getAddress() {
    return address;
  }

  @Override
  public String toString() {
    return "[NodeHandle " + id + (address == null ? "" : " " + address) + "]";
  }
}
