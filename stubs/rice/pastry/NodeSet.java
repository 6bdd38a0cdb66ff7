// Stand-in for the FreePastry overlay: replaces rice.pastry.NodeSet.
package rice.pastry;

import java.util.ArrayList;
import java.util.List;

import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;

/**
 * A list of handles with distinct ids, in the order they were put.
 */
public class NodeSet implements NodeHandleSet {

  private final List<NodeHandle> handles = new ArrayList<NodeHandle>();

  public int size() {
    return handles.size();
  }

  public NodeHandle getHandle(int index) {
    return handles.get(index);
  }

  public boolean memberHandle(rice.p2p.commonapi.Id id) {
    for (NodeHandle h : handles) {
      if (h.getId().equals(id)) return true;
    }
    return false;
  }

  public boolean putHandle(NodeHandle handle) {
    if (memberHandle(handle.getId())) return false;
    return handles.add(handle);
  }
}
