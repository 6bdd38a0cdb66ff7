// Stand-in for the FreePastry overlay: replaces rice.pastry.socket.SocketPastryNode.
package rice.pastry.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;

/**
 * A node whose packets travel as Java-serialized objects, one TCP connection each. A thread
 * accepts connections, another pings the ring neighbours every second.
 */
public class SocketPastryNode extends PastryNode {

  private final ServerSocket server;
  private final ExecutorService readers = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "pastry-read");
    t.setDaemon(true);
    return t;
  });
  private volatile boolean destroyed;

  SocketPastryNode(NodeHandle local, ServerSocket server, NodeHandle bootHandle) {
    super(local);
    this.server = server;
    daemon("pastry-accept", this::accept);
    daemon("pastry-check", this::check);
    boot(bootHandle);
  }

  /**
   * Stops listening; the other nodes notice within a few seconds.
   */
  public void destroy() {
    destroyed = true;
    try {
      server.close();
    } catch (IOException e) {
      // already closed
    }
    readers.shutdownNow();
  }

  @Override
  protected boolean send(NodeHandle to, Packet p) {
    try (Socket s = new Socket()) {
      s.connect(to.getAddress(), SocketPastryNodeFactory.TIMEOUT);
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      out.writeObject(p);
      out.flush();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private static void daemon(String name, Runnable r) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }

  private void accept() {
    while (!destroyed) {
      try {
        Socket s = server.accept();
        readers.execute(() -> read(s));
      } catch (IOException | RuntimeException e) {
        // closed by destroy, or a connection we could not take
      }
    }
  }

  /**
   * Reads one object: a packet, or anything else as a request for the local handle.
   */
  private void read(Socket s) {
    try (Socket c = s) {
      c.setSoTimeout(10 * SocketPastryNodeFactory.TIMEOUT);
      Object o = new ObjectInputStream(c.getInputStream()).readObject();
      if (destroyed) return;
      if (o instanceof Packet) {
        receive((Packet) o);
      } else {
        ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
        out.writeObject(getLocalHandle());
        out.flush();
      }
    } catch (IOException | ClassNotFoundException e) {
      // the sender went away or sent something we cannot read
    }
  }

  private void check() {
    while (!destroyed) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        return;
      }
      if (!destroyed) checkNeighbours();
    }
  }
}
