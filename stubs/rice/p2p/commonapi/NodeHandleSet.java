// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.NodeHandleSet.
package rice.p2p.commonapi;

/**
 * An ordered set of node handles, one per id.
 */
public interface NodeHandleSet {
  int size();

  NodeHandle getHandle(int index);

  /** True if a handle with this id is in the set. */
  boolean memberHandle(Id id);

  /** Adds the handle unless its id is already in the set. */
  boolean putHandle(NodeHandle handle);
}
