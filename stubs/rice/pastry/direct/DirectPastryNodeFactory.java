// Stand-in for the FreePastry overlay: replaces rice.pastry.direct.DirectPastryNodeFactory.
package rice.pastry.direct;

import rice.environment.Environment;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

/**
 * Creates simulated nodes on one network simulator.
 */
public class DirectPastryNodeFactory extends PastryNodeFactory {

  private final NodeIdFactory nidFactory;
  private final NetworkSimulator simulator;

  /**
   * The env argument is ignored in this stub, whereas FreePastry's factory keeps the environment
   * and gives it to the nodes it creates.
   */
  public DirectPastryNodeFactory(NodeIdFactory nidFactory, NetworkSimulator simulator, Environment env) {
    this.nidFactory = nidFactory;
    this.simulator = simulator;
  }

  public PastryNode newNode(NodeHandle bootHandle) {
    return new DirectNode(new NodeHandle(nidFactory.generateNodeId(), null), simulator, bootHandle);
  }

  /**
   * A node whose packets the simulator carries; it never dies.
   */
  private static class DirectNode extends PastryNode {
    private final NetworkSimulator simulator;

    DirectNode(NodeHandle local, NetworkSimulator simulator, NodeHandle bootHandle) {
      super(local);
      this.simulator = simulator;
      simulator.nodes.put(local.getId(), this);
      boot(bootHandle);
    }

    @Override
    protected boolean send(NodeHandle to, Packet p) {
      DirectNode target = (DirectNode) simulator.nodes.get(to.getId());
      if (target == null) return false;
      simulator.transmit(p.payload(), getLocalHandle(), to, () -> target.receive(p));
      return true;
    }
  }
}
