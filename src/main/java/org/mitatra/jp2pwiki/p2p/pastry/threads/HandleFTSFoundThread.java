/*
 * Handles a search-hit reply: a MyMsgFTSFound is wrapped in a timestamped MsgPoolEntry and queued
 * in the application's incoming message pool, and any other type is logged and dropped.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSFound;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandleFTSFoundThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleFTSFoundThread.class);
	
	// Var definition
	private Config config = null;
	private MyAbstractFTSMessage msg = null;
	
	// Constructor
	public HandleFTSFoundThread(Config config, MyAbstractFTSMessage msg) {
		this.config = config;
		this.msg  = msg;
		
		// Static logger: setting the level here changes it for all instances of this handler.
		logger.setLevel(this.config.getLogLevel());
	}
	
	@Override
	public void run() {
		if (msg instanceof MyMsgFTSFound) {
			// The message is queued unchanged; reading its results is left to whatever drains the
			// pool.
			this.config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));
		} else {
			logger.info("handleFTSFound(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
