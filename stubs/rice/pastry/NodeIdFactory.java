// Stand-in for the FreePastry overlay: replaces rice.pastry.NodeIdFactory.
package rice.pastry;

/**
 * Makes the id of a new node.
 */
public interface NodeIdFactory {
  Id generateNodeId();
}
