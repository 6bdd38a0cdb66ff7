// Stand-in for the FreePastry overlay: replaces rice.pastry.leafset.LeafSet.
package rice.pastry.leafset;

import java.util.ArrayList;
import java.util.List;

import rice.pastry.NodeHandle;

/**
 * The members nearest to a node on each side of the ring. Index 0 is the node itself, 1..cwSize()
 * go clockwise and -1..-ccwSize() counter-clockwise, nearest first.
 */
public class LeafSet {

  private final NodeHandle local;
  private final List<NodeHandle> cw;
  private final List<NodeHandle> ccw;

  public LeafSet(NodeHandle local, List<NodeHandle> cw, List<NodeHandle> ccw) {
    this.local = local;
    this.cw = new ArrayList<NodeHandle>(cw);
    this.ccw = new ArrayList<NodeHandle>(ccw);
  }

  public int cwSize() {
    return cw.size();
  }

  public int ccwSize() {
    return ccw.size();
  }

  public int size() {
    return cw.size() + ccw.size();
  }

  public NodeHandle get(int index) {
    if (index == 0) return local;
    return index > 0 ? cw.get(index - 1) : ccw.get(-index - 1);
  }
}
