// Stand-in for the FreePastry overlay: replaces rice.pastry.socket.SocketPastryNodeFactory.
package rice.pastry.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;

import rice.environment.Environment;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

/**
 * Creates nodes that talk to each other over TCP, each listening on the factory's port.
 */
public class SocketPastryNodeFactory extends PastryNodeFactory {

  /** Milliseconds to wait for a connection or an answer. */
  static final int TIMEOUT = 3000;

  private final NodeIdFactory nidFactory;
  private final int port;
  /** The address the next node tells others to reach it at. */
  private InetAddress localAddress = InetAddress.getLoopbackAddress();

  public SocketPastryNodeFactory(NodeIdFactory nidFactory, int port, Environment env) {
    this.nidFactory = nidFactory;
    this.port = port;
  }

  /**
   * Asks the node listening at address for its handle; null if none answers. A node created later
   * by this factory gives the address it used to reach that node as its own; if none answered, the
   * given address if it is one of this machine's, else loopback.
   */
  public NodeHandle getNodeHandle(InetSocketAddress address) {
    try (Socket s = new Socket()) {
      s.connect(address, TIMEOUT);
      s.setSoTimeout(TIMEOUT);
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      out.writeObject("handle?");
      out.flush();
      NodeHandle handle = (NodeHandle) new ObjectInputStream(s.getInputStream()).readObject();
      localAddress = s.getLocalAddress();
      return handle;
    } catch (IOException | ClassNotFoundException | ClassCastException e) {
      InetAddress a = address.getAddress();
      try {
        if (a != null && (a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null)) {
          localAddress = a;
        }
      } catch (IOException e1) {
        // keep the address we had
      }
      return null;
    }
  }

  /**
   * Binds the port and creates the node; the join goes on in the background.
   */
  public PastryNode newNode(NodeHandle bootHandle) throws IOException {
    ServerSocket server = new ServerSocket(port, 100);
    NodeHandle local = new NodeHandle(nidFactory.generateNodeId(), new InetSocketAddress(localAddress, port));
    return new SocketPastryNode(local, server, bootHandle);
  }
}
