/*
 * Starts one wiki node from the command line. It reads the config, starts the control, statistics
 * and HTTP server threads, and then either builds a simulated Pastry ring of several nodes or
 * joins a real ring over sockets. The constructor keeps a fixed order: storage manager,
 * environment and id factory go onto the shared Config before any node joins, and each node must
 * be ready before its application is attached. In simulation each node gets a cloned Config
 * holding its own application and storage manager; otherwise a replica check thread starts. stop()
 * destroys the node held by the Config's application.
 */
package org.mitatra.jp2pwiki.gui;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.core.ControlThread;
import org.mitatra.jp2pwiki.httpd.MyWebServer;
import org.mitatra.jp2pwiki.p2p.pastry.CheckReplicasThread;
import org.mitatra.jp2pwiki.p2p.pastry.MyApplication;
import org.mitatra.jp2pwiki.p2p.pastry.simulator.MyMsgSimulatorTest;
import org.mitatra.jp2pwiki.p2p.pastry.simulator.MySimulatorListener;
import org.mitatra.jp2pwiki.stats.StatisticProcessThread;
import org.mitatra.jp2pwiki.storage.MyStorageManager;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.commonapi.PastryIdFactory;
import rice.pastry.direct.DirectPastryNodeFactory;
import rice.pastry.direct.EuclideanNetwork;
import rice.pastry.direct.NetworkSimulator;
import rice.pastry.leafset.LeafSet;
import rice.pastry.socket.SocketPastryNode;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;

public class CmdLine {
 
  static Logger logger = Logger.getLogger(CmdLine.class);

  /**
   * Launches one node using the config file. The optional arguments httpPort, bootAddress and bootPort
   * override the configured values.
   */
  public static void main(String[] args) {
    // Adds a console appender to the root logger, so log output goes to the console.
    BasicConfigurator.configure();

    Config config = new Config();
    try {
      // A read failure is logged and ends the start, as no node can run without its settings.
      config.readConfig(Config.CONFIG_FILE);
    } catch (IOException e) {
      logger.error("IOException while reading the config file. This is critical!", e);
      return;
    }

    // The overrides apply only when all three arguments are given; with one or two arguments none
    // is used, and arguments after the third are ignored.
    if (args.length > 2) {
      config.setHttpPort(args[0]);
      config.setBootAddress(args[1]);
      config.setBootPort(args[2]);
    }
    
    // The boot host is resolved when this address is built.
    InetSocketAddress bootSocketAddress= new InetSocketAddress(config.getBootAddress(), config.getBootPort());

    Environment env = new Environment();
    
    // disable the UPnP setting (in case you are testing this on a NATted LAN)
    env.getParameters().setString("nat_search_policy", "never");

    // launch our node!
    try {
      // The constructor does all the work and returns only after the node has joined, so the
      // instance is not kept.
      new CmdLine(bootSocketAddress, env, config);
    } catch (IOException e) {
      logger.error("IOException", e);
      // the threads started before the failure would keep a half-started node running
      System.exit(1);
    } catch (InterruptedException e) {
      // Unlike the IOException case, an interruption is only logged and there is no exit.
      logger.error("InterruptedException", e);
    }
  }

  private NodeIdFactory nidFactory = null;
  private PastryNodeFactory factory = null;
  /**
   * Stays null for the first simulated node, so that node starts a new ring; later nodes boot from
   * the node created before them.
   */
  private NodeHandle bootHandle = null;
  private PastryNode node = null;
  private PastryIdFactory localFactory = null;
  private Config config = null;
  private ServerSocket listenSocket = null;
  private MyWebServer myWebServer = null;
  private Thread myWebServerThread = null;
  private ControlThread controlThread = null;
  private Thread controlThreadThread = null;
  private CheckReplicasThread checkReplicasThread = null;
  private Thread checkReplicasThreadThread = null;
  private MyStorageManager myStorageManager = null;
  /**
   * Holds one cloned Config per simulated node, used later to route the test messages.
   */
  private Vector<Config> simulationApps = new Vector<Config>();
  private StatisticProcessThread spThread = null;
  private Thread sptThread = null;

  public CmdLine(InetSocketAddress bootAddress, Environment env, Config config)
      throws IOException, InterruptedException {
    logger.setLevel(config.getLogLevel());
    this.config = config;

    this.myStorageManager = new MyStorageManager(config);
    this.config.setMyStorageManager(this.myStorageManager);

    this.config.setEnv(env);

    // Set before the node joins, so pages replicated to it on the join get their own keys.
    this.localFactory = new PastryIdFactory(env);
    this.config.setLocalFactory(this.localFactory);

    this.controlThread = new ControlThread(this.config);
    this.controlThreadThread = new Thread(controlThread);
    this.controlThreadThread.start();

    this.spThread = new StatisticProcessThread(this.config);
    this.sptThread = new Thread(this.spThread);
    this.sptThread.start();

    /**
     * Find next free port
     */
    config.setHttpPort(getNextFreePort(config.getHttpPort()));
    // The port was only probed by getNextFreePort; it is bound here and handed to the web server.
    this.listenSocket = new ServerSocket(config.getHttpPort());

    System.out.print(Config.PRODUCT_NAME + " " + Config.PRODUCT_VERSION + " starting... ");
    System.out.println("Using HTTP-Port " + config.getHttpPort());
    System.out.println("Type QUIT to stop the server.");
    System.out.println("Type CONFIG to get the current configuration.");
    System.out.println("Type HELP to get the further information.");

    this.myWebServer = new MyWebServer(this.listenSocket, config);
    this.myWebServerThread = new Thread(this.myWebServer);
    this.myWebServerThread.start();

    // Generate the NodeIds Randomly
    this.nidFactory = new RandomNodeIdFactory(env);
    
    if (config.isSimulation()) {
      // construct the simulator
      NetworkSimulator simulator = new EuclideanNetwork(env);
      simulator.addSimulatorListener(new MySimulatorListener(this.config));
      simulator.setMaxSpeed(1.0f);
      
      // construct a node factory
      this.factory = new DirectPastryNodeFactory(this.nidFactory, simulator, env);

      // With zero simulated nodes, no node is built, this.node stays null and simulationApps stays
      // empty.
      for (int i = 0; i < config.getSimulateNodes(); i++) {
          // clone the config for the subinstance
          Config localConfig = this.config.clone(false);
      
          // construct a new node
          this.node = this.factory.newNode(this.bootHandle);

          // Chains the boots. Node 0 boots with null, node 1 boots from node 0, and node 2 boots
          // from node 1.
          this.bootHandle = this.node.getLocalHandle();
          
          // the node may require sending several messages to fully boot into the ring
          synchronized(this.node) {
            // wait releases the node's monitor, so the join can proceed and notify; each pass
            // waits at most 500 ms before checking again.
            while(!this.node.isReady() && !this.node.joinFailed()) {
              // delay so we don't busy-wait
              this.node.wait(500);
              
              // abort if can't join
              if (this.node.joinFailed()) {
                throw new IOException("Could not join the FreePastry ring.  Reason:"+this.node.joinFailedReason()); 
              }
            }       
          }      
          logger.info("Finished creating new node "+this.node);
      
          // Takes the clone, not the shared config, so each simulated node keeps its own
          // application reference.
          MyApplication myApp = new MyApplication(this.node, localConfig);
          localConfig.setMyApplication(myApp);
         
          MyStorageManager msm = new MyStorageManager(localConfig);
          localConfig.setMyStorageManager(msm);          
          
          simulationApps.add(localConfig);      
      }
      simulator.setFullSpeed();
      logger.info("Created all simulation nodes. Sleeping for 10 seconds");
      env.getTimeSource().sleep(10000);
    } else {
      // The Pastry socket binds to the first free port at or above the boot port. For example, if
      // 9001 is taken, 9002 is used.
      this.factory = new SocketPastryNodeFactory(this.nidFactory, getNextFreePort(config.getBootPort()), env);
      // If nothing answers at the boot address this handle is null, and newNode then starts a new
      // ring.
      this.bootHandle = ((SocketPastryNodeFactory) this.factory).getNodeHandle(bootAddress);
      this.node = this.factory.newNode(this.bootHandle);
   
      // the node may require sending several messages to fully boot into the ring
      synchronized(this.node) {
        while(!this.node.isReady() && !this.node.joinFailed()) {
          // delay so we don't busy-wait
          this.node.wait(500);

          // abort if can't join
          if (this.node.joinFailed()) {
            throw new IOException("Could not join the FreePastry ring.  Reason:"+this.node.joinFailedReason()); 
          }
        }       
      }      
      logger.info("Finished creating new node "+this.node);

      MyApplication myApp = new MyApplication(this.node, config);
      this.config.setMyApplication(myApp);      
      // start the full-text index now, so its thread routes queued index entries from the start
      this.config.getFtsIndex();
    }

    logger.trace("CmdLine() - Set Instance Id to: " + config.getInstanceId());

    // Fixed 5-second pause before the test traffic or replica check starts.
    env.getTimeSource().sleep(5000);

    if (config.isSimulation()) {
        logger.error("Routing 10 random messages per app ...");
        // route 10 messages
        for (int i = 0; i < 10; i++) {
            for (Iterator<Config> appIterator = simulationApps.iterator(); appIterator.hasNext(); ) {
                Config conf = appIterator.next();
                // A random id serves as the destination key, so messages land on whichever node is
                // closest to it.
                Id randId = this.nidFactory.generateNodeId();
                MyMsgSimulatorTest msg = new MyMsgSimulatorTest(randId, conf.getMyApplication().getEndpoint().getId(),"Test#"+i);
                conf.getMyApplication().routeMyMsg(randId, msg);
                // Paces the messages 100 ms apart. With 20 simulated nodes, 10 rounds make 200
                // messages and about 20 seconds of sleeping.
                env.getTimeSource().sleep(100);
            }
        }
        env.getTimeSource().sleep(1000);
        
        logger.error("Routing one message from each node to each Node in its leafSet.");
        for (Iterator<Config> appIterator = simulationApps.iterator(); appIterator.hasNext(); ) {
            Config conf = appIterator.next();
            // This local shadows the field of the same name and is each simulated node's own node.
            PastryNode node = (PastryNode)conf.getMyApplication().getNode();
            LeafSet leafSet = node.getLeafSet();
            // Leaf set indices run from -ccwSize to cwSize, and index 0 is the node itself, which
            // is skipped.
            for (int i = -leafSet.ccwSize(); i <= leafSet.cwSize(); i++) {
                if (i == 0) continue;
                NodeHandle nh = leafSet.get(i);
                MyMsgSimulatorTest msg = new MyMsgSimulatorTest(nh.getId(), conf.getMyApplication().getEndpoint().getId(),"Test#"+i);
                // Sent straight to the handle instead of being routed by key.
                conf.getMyApplication().routeMyMsgDirect(nh, msg);
                env.getTimeSource().sleep(100);
            }
        }
    } else {
      this.checkReplicasThread = new CheckReplicasThread(this.config);
      this.checkReplicasThreadThread = new Thread(this.checkReplicasThread);
      // run the replica check with the lowest priority
      this.checkReplicasThreadThread.setPriority(Thread.MIN_PRIORITY);
      this.checkReplicasThreadThread.start();      
    }
    
    // Set only after every step above has succeeded, so a failed join leaves the flag unset.
    this.config.setApplicationRunning(true);
    logger.info("Webserver running. Application ready.");
  }

  /**
   * Probes ports upward from startPort by opening and closing a ServerSocket, and returns the
   * first one that opens. For example, with 8080 taken and 8081 free, 8080 fails, 8081 sets
   * foundPort, the loop steps to 8082, and the decrement returns 8081. Above 65535 the
   * ServerSocket constructor throws IllegalArgumentException, which is not caught here.
   */
  private int getNextFreePort(int startPort) {
    ServerSocket ss = null;
    boolean foundPort = false;
    for (int freePort = startPort; ; freePort++) {
      // The check sits at the top of the loop, so the for-increment has already moved one port
      // past the one that worked.
      if (foundPort) {
        // the port found free was the one tried in the previous iteration
        freePort--;
        logger.debug("getNextFreePort(" + startPort + ") - Found free port on: " + freePort);
        return freePort;
      }
      try {
        logger.trace("getNextFreePort(" + startPort + ") - Trying port: " + freePort);
        // Opening the socket succeeds only if the port can be bound; it is closed again right
        // away.
        ss = new ServerSocket(freePort);
        foundPort = true;
        ss.close();
        ss = null;
      } catch (BindException e) {
        try { ss.close(); } catch (Exception e1) {}
        ss = null;
      } catch (IOException e) {
        try { ss.close(); } catch (Exception e1) {}
        ss = null;
      } finally {
        // The finally block runs after success and after each catch, so ss is often already null
        // here and the resulting exception is swallowed.
        try { ss.close(); } catch (Exception e1) {}
        ss = null;
      }
    }
  }
  
  public void stop() {
    // The cast assumes a socket node, as created in the non-simulation branch.
    SocketPastryNode spn = (SocketPastryNode)this.config.getMyApplication().getNode();
    // Only the Pastry node is destroyed here; the web server, control, statistics and replica
    // threads are not stopped by this method.
    spn.destroy();    
  }  
}
