// Stand-in for the FreePastry overlay: replaces rice.pastry.PastryNode.
package rice.pastry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.NodeHandleSet;
import rice.p2p.commonapi.RouteMessage;
import rice.pastry.leafset.LeafSet;

/**
 * A member of a full-mesh ring: it knows every live member and sends a routed message in one hop
 * to the member whose id is closest to the key. Subclasses carry packets between nodes.
 */
public abstract class PastryNode implements rice.p2p.commonapi.Node {

  /** Members named by the leaf set on each side. */
  private static final int LEAF_SIDE = 12;
  /** Ring neighbours on each side that checkNeighbours pings. */
  private static final int CHECKED_SIDE = 2;

  private final NodeHandle local;
  /** The other live members by id; guarded by this. */
  private final Map<Id, NodeHandle> members = new HashMap<Id, NodeHandle>();
  /** Registered applications by instance name; guarded by this. */
  private final Map<String, Application> apps = new HashMap<String, Application>();
  /** Messages for instances that are not registered yet; guarded by this. */
  private final Map<String, List<Packet>> held = new HashMap<String, List<Packet>>();
  /** Runs all application callbacks of this node, one at a time. */
  private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "pastry-dispatch");
    t.setDaemon(true);
    return t;
  });
  private boolean ready;
  private String joinFailedReason;

  protected PastryNode(NodeHandle local) {
    this.local = local;
  }

  /**
   * Sends p to the node of handle to; false if it cannot be reached.
   */
  protected abstract boolean send(NodeHandle to, Packet p);

  /**
   * Starts a new ring when bootHandle is null, else asks the boot node for its members. Called by
   * subclass constructors once they can send.
   */
  protected void boot(NodeHandle bootHandle) {
    if (bootHandle == null) {
      setReady();
    } else if (!send(bootHandle, new Packet(Kind.JOIN, local, null))) {
      synchronized (this) {
        joinFailedReason = "boot node " + bootHandle + " cannot be reached";
        notifyAll();
      }
    }
  }

  /**
   * Handles a packet that has arrived from another node.
   */
  protected void receive(Packet p) {
    switch (p.kind) {
      case JOIN:
        List<NodeHandle> all;
        synchronized (this) {
          // one join at a time, so of two joiners the later one learns of the earlier
          all = view();
          all.add(local);
          memberJoined(p.from);
        }
        sendOrDrop(p.from, new Packet(Kind.MEMBERS, local, all));
        break;
      case MEMBERS:
        for (NodeHandle h : p.handles) memberJoined(h);
        for (NodeHandle h : view()) sendOrDrop(h, new Packet(Kind.HELLO, local, null));
        setReady();
        break;
      case HELLO:
        memberJoined(p.from);
        break;
      case LEFT:
        memberLeft(p.handles.get(0), false);
        break;
      case ROUTE:
        dispatcher.execute(() -> deliver(p));
        break;
      default:
        break;
    }
  }

  /**
   * Pings the nearest members on both sides and drops those that do not answer.
   */
  protected void checkNeighbours() {
    LeafSet leafSet = getLeafSet();
    Set<NodeHandle> near = new LinkedHashSet<NodeHandle>();
    for (int i = 1; i <= CHECKED_SIDE; i++) {
      if (i <= leafSet.cwSize()) near.add(leafSet.get(i));
      if (i <= leafSet.ccwSize()) near.add(leafSet.get(-i));
    }
    for (NodeHandle h : near) sendOrDrop(h, new Packet(Kind.PING, local, null));
  }

  public Endpoint buildEndpoint(Application application, String instance) {
    return new NodeEndpoint(application, instance);
  }

  public synchronized boolean isReady() {
    return ready;
  }

  public synchronized boolean joinFailed() {
    return joinFailedReason != null;
  }

  public synchronized String joinFailedReason() {
    return joinFailedReason;
  }

  public NodeHandle getLocalHandle() {
    return local;
  }

  /**
   * The nearest members clockwise and counter-clockwise, up to 12 each way.
   */
  public LeafSet getLeafSet() {
    List<NodeHandle> cw = view();
    List<NodeHandle> ccw = view();
    cw.sort(Comparator.comparing((NodeHandle h) -> local.getId().clockwise(h.getId())));
    ccw.sort(Comparator.comparing((NodeHandle h) -> h.getId().clockwise(local.getId())));
    return new LeafSet(local, cw.subList(0, Math.min(LEAF_SIDE, cw.size())),
        ccw.subList(0, Math.min(LEAF_SIDE, ccw.size())));
  }

  @Override
  public String toString() {
    return "PastryNode " + local;
  }

  private synchronized void setReady() {
    ready = true;
    notifyAll();
  }

  /** A copy of the other live members. */
  private synchronized List<NodeHandle> view() {
    return new ArrayList<NodeHandle>(members.values());
  }

  private synchronized List<Application> applications() {
    return new ArrayList<Application>(apps.values());
  }

  /**
   * Up to max live nodes closest to key, ties going to the lower id.
   */
  private List<NodeHandle> closest(Id key, int max, boolean withLocal) {
    List<NodeHandle> nodes = view();
    if (withLocal) nodes.add(local);
    nodes.sort(Comparator.comparing((NodeHandle h) -> h.getId().distance(key))
        .thenComparing(h -> h.getId().value));
    return new ArrayList<NodeHandle>(nodes.subList(0, Math.max(0, Math.min(max, nodes.size()))));
  }

  /**
   * Sends p; if the node cannot be reached, it is dropped and the other members are told.
   */
  private boolean sendOrDrop(NodeHandle to, Packet p) {
    if (send(to, p)) return true;
    memberLeft(to, true);
    return false;
  }

  private void memberJoined(NodeHandle h) {
    synchronized (this) {
      if (h.getId().equals(local.getId()) || members.putIfAbsent(h.getId(), h) != null) return;
    }
    dispatcher.execute(() -> {
      for (Application a : applications()) a.update(h, true);
    });
  }

  private void memberLeft(NodeHandle h, boolean announce) {
    NodeHandle gone;
    synchronized (this) {
      gone = members.remove(h.getId());
    }
    if (gone == null) return;
    gone.dead = true;
    dispatcher.execute(() -> {
      for (Application a : applications()) a.update(gone, false);
    });
    if (announce) {
      for (NodeHandle m : view()) send(m, new Packet(Kind.LEFT, local, Collections.singletonList(gone)));
    }
  }

  private void route(String instance, rice.p2p.commonapi.Id key, Message msg,
      rice.p2p.commonapi.NodeHandle hint) {
    Packet p = new Packet(local, key, instance, msg);
    while (true) {
      NodeHandle to = key != null ? closest((Id) key, 1, true).get(0) : (NodeHandle) hint;
      if (to == null) return;
      if (to.getId().equals(local.getId())) {
        dispatcher.execute(() -> deliver(p));
        return;
      }
      if (sendOrDrop(to, p) || key == null) return;
    }
  }

  /**
   * Hands a routed message to its application, or keeps it until the instance is registered.
   * Runs on the dispatcher.
   */
  private void deliver(Packet p) {
    Application app;
    synchronized (this) {
      app = apps.get(p.instance);
      if (app == null) {
        held.computeIfAbsent(p.instance, k -> new ArrayList<Packet>()).add(p);
        return;
      }
    }
    if (app.forward(p)) app.deliver(p.key, p.msg);
  }

  private enum Kind { JOIN, MEMBERS, HELLO, LEFT, PING, ROUTE }

  /**
   * What nodes send each other: a routed message (ROUTE) or one of the membership packets.
   */
  protected static class Packet implements Message, RouteMessage {
    private static final long serialVersionUID = 1L;
    private final Kind kind;
    private final NodeHandle from;
    private final List<NodeHandle> handles;
    private final rice.p2p.commonapi.Id key;
    private final String instance;
    private final Message msg;

    private Packet(Kind kind, NodeHandle from, List<NodeHandle> handles) {
      this(kind, from, handles, null, null, null);
    }

    private Packet(NodeHandle from, rice.p2p.commonapi.Id key, String instance, Message msg) {
      this(Kind.ROUTE, from, null, key, instance, msg);
    }

    private Packet(Kind kind, NodeHandle from, List<NodeHandle> handles, rice.p2p.commonapi.Id key,
        String instance, Message msg) {
      this.kind = kind;
      this.from = from;
      this.handles = handles;
      this.key = key;
      this.instance = instance;
      this.msg = msg;
    }

    /** The application message of a ROUTE packet, else the packet itself. */
    public Message payload() {
      return msg != null ? msg : this;
    }

    public Message getMessage() {
      return msg;
    }

    public int getPriority() {
      return 0;
    }

    @Override
    public String toString() {
      return kind + " from " + from + (msg != null ? ": " + msg : "")
          + (handles != null ? " " + handles : "");
    }
  }

  /**
   * An application's endpoint on this node.
   */
  private class NodeEndpoint implements Endpoint {
    private final Application app;
    private final String instance;

    NodeEndpoint(Application app, String instance) {
      this.app = app;
      this.instance = instance;
    }

    public rice.p2p.commonapi.Id getId() {
      return local.getId();
    }

    public String getInstance() {
      return instance;
    }

    public void register() {
      List<Packet> waiting;
      synchronized (PastryNode.this) {
        apps.put(instance, app);
        waiting = held.remove(instance);
      }
      if (waiting != null) {
        for (Packet p : waiting) dispatcher.execute(() -> deliver(p));
      }
    }

    public void route(rice.p2p.commonapi.Id key, Message msg, rice.p2p.commonapi.NodeHandle hint) {
      PastryNode.this.route(instance, key, msg, hint);
    }

    public NodeHandleSet replicaSet(rice.p2p.commonapi.Id id, int maxRank) {
      NodeSet set = new NodeSet();
      for (NodeHandle h : closest((Id) id, maxRank, true)) set.putHandle(h);
      return set;
    }

    public List<rice.p2p.commonapi.NodeHandle> networkNeighbors(int num) {
      return new ArrayList<rice.p2p.commonapi.NodeHandle>(closest(local.getId(), num, false));
    }
  }
}
