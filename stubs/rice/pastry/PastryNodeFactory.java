// Stand-in for the FreePastry overlay: replaces rice.pastry.PastryNodeFactory.
package rice.pastry;

import java.io.IOException;

/**
 * Creates nodes of one kind (socket or simulated).
 */
public abstract class PastryNodeFactory {

  /**
   * Creates a node that joins the ring of bootHandle, or starts a new ring when it is null. The
   * join goes on in the background; see PastryNode.isReady() and joinFailed().
   */
  public abstract PastryNode newNode(NodeHandle bootHandle) throws IOException;
}
