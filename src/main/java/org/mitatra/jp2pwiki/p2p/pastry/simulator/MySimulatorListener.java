/*
 * Logs each message that the direct Pastry simulator reports through messageSent, with its delay,
 * sender and receiver handles, at debug level; the constructor takes its log level from the shared
 * Config.
 */
package org.mitatra.jp2pwiki.p2p.pastry.simulator;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.NodeHandle;
import rice.pastry.direct.SimulatorListener;

public class MySimulatorListener implements SimulatorListener {
	// Get a logger
	static Logger logger = Logger.getLogger(MySimulatorListener.class);

	// Var definition
	private Config config = null;
	
	public MySimulatorListener(Config config) {
		this.config = config;
		
		// The logger is static, so the level set here applies to all instances, and the listener
		// constructed last decides it.
		logger.setLevel(this.config.getLogLevel());
	}
	
	@Override
	public void messageSent(Message msg, NodeHandle from, NodeHandle to, int delay) {
		logger.debug("meesageSent() - Delay: " + delay + ", From: " + from + ", To: " + to + ", Message: " + msg);
	}
}
