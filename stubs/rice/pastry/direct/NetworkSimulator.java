// Stand-in for the FreePastry overlay: replaces rice.pastry.direct.NetworkSimulator.
package rice.pastry.direct;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rice.p2p.commonapi.Message;
import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;

/**
 * Carries messages between the simulated nodes of one JVM, each after the delay between its two
 * nodes, on one thread of its own.
 */
public abstract class NetworkSimulator {

  /** The simulated nodes by id. */
  final Map<Id, PastryNode> nodes = new ConcurrentHashMap<Id, PastryNode>();
  private final List<SimulatorListener> listeners = new CopyOnWriteArrayList<SimulatorListener>();
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "pastry-simulator");
    t.setDaemon(true);
    return t;
  });
  private volatile float speed = 1.0f;
  private volatile boolean fullSpeed;

  public void addSimulatorListener(SimulatorListener listener) {
    listeners.add(listener);
  }

  /**
   * Delays pass at speed times real time; 1.0 is real time.
   */
  public void setMaxSpeed(float speed) {
    this.speed = speed;
    this.fullSpeed = false;
  }

  /**
   * Messages arrive without waiting for their delay.
   */
  public void setFullSpeed() {
    this.fullSpeed = true;
  }

  /** Milliseconds a message takes from one node to the other. */
  abstract int delay(NodeHandle from, NodeHandle to);

  /**
   * Tells the listeners of msg and runs arrival after its delay.
   */
  void transmit(Message msg, NodeHandle from, NodeHandle to, Runnable arrival) {
    int delay = delay(from, to);
    for (SimulatorListener l : listeners) l.messageSent(msg, from, to, delay);
    timer.schedule(arrival, fullSpeed ? 0 : (long) (delay / speed), TimeUnit.MILLISECONDS);
  }
}
