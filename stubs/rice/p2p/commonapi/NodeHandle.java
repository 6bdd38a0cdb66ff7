// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.NodeHandle.
package rice.p2p.commonapi;

/**
 * Names a node of the ring.
 */
public interface NodeHandle {
  Id getId();

  /**
   * False once the local node has seen this node leave.
   */
  boolean isAlive();
}
