// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.Endpoint.
package rice.p2p.commonapi;

import java.util.List;

/**
 * An application's access to its node.
 */
public interface Endpoint {

  /** The id of the local node. */
  Id getId();

  String getInstance();

  /**
   * Starts delivery to the application, including messages that arrived before.
   */
  void register();

  /**
   * Sends message to the live node closest to key, or to hint when key is null.
   */
  void route(Id key, Message message, NodeHandle hint);

  /**
   * Up to maxRank live nodes, the local one included, closest to id first.
   */
  NodeHandleSet replicaSet(Id id, int maxRank);

  /**
   * Up to num other live nodes, closest to the local node first.
   */
  List<NodeHandle> networkNeighbors(int num);
}
