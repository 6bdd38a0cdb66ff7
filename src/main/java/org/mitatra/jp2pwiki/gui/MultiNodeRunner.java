package org.mitatra.jp2pwiki.gui;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

import rice.environment.Environment;

/**
 * This class is intended for testing purposes. It starts a number of P2P-Nodes locally
 * and can be used to make some local black-box tests with a lot of nodes.<br>
 * The parameter NUMBER_OF_NODES determines the number of nodes that will be started locally. All other configuration
 * parameters are read from the config file as usual.
 */
public class MultiNodeRunner {

  static Logger logger = Logger.getLogger(MultiNodeRunner.class);

  /**
   * The number of nodes that will be started locally.
   */
  public static final int NUMBER_OF_NODES = 100;

  /**
   * Launches NUMBER_OF_NODES nodes. The optional arguments httpPort, bootAddress and bootPort
   * override the configured values.
   */
  public static void main(String[] args) {
    BasicConfigurator.configure();

    Config config = new Config();
    try {
      config.readConfig(Config.CONFIG_FILE);
    } catch (IOException e) {
      logger.error("IOException while reading the config file. This is critical!", e);
      return;
    }

    if (args.length > 2) {
      config.setHttpPort(args[0]);
      config.setBootAddress(args[1]);
      config.setBootPort(args[2]);
    }
    
    // Initial mean gap between node starts, in milliseconds.
    double average_gap =  1000;
    Random random = new Random();
    CmdLine cmdLines[] = new CmdLine[NUMBER_OF_NODES];
    for (int i=0; i < cmdLines.length; i++) {
      logger.info("Starting Instance #" + i);
      // Generate per instance config
      Config cfg = new Config();
      try {
        cfg.readConfig(Config.CONFIG_FILE);
      } catch (IOException e) {
        logger.error("IOException while reading the config file. This is critical!", e);
      }
      // Each instance gets a random replication factor from 0 to 9.
      cfg.setReplicationFactor(random.nextInt(10));
      // The HTTP port comes from the shared, possibly overridden, config, and CmdLine moves to the
      // next free one.
      cfg.setHttpPort(config.getHttpPort());
      
      // Uses the shared config, so every instance boots from the same, possibly overridden,
      // address.
      InetSocketAddress bootSocketAddress= new InetSocketAddress(config.getBootAddress(), config.getBootPort());
      
      Environment env = new Environment();
      
      // disable the UPnP setting (in case you are testing this on a NATted LAN)
      env.getParameters().setString("nat_search_policy","never");
      
      // launch our node!
      try {
        // A failed start leaves a null entry, and the loop continues.
        cmdLines[i] = new CmdLine(bootSocketAddress, env, cfg);
      } catch (IOException e) {
        logger.error("IOException", e);
      } catch (InterruptedException e) {
        logger.error("InterruptedException", e);
      }
      // exponentially distributed delay between node starts
      double currentGap = 0-average_gap*Math.log(random.nextFloat());
      // The mean becomes the average of the old mean and the last gap. For example, 1000 and 600
      // give 800.
      average_gap = (average_gap + currentGap)/2;
      try {
        Thread.sleep( ( long ) currentGap );
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    try {
      // Waits 10 seconds after the last start before main returns.
      Thread.sleep(10000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
