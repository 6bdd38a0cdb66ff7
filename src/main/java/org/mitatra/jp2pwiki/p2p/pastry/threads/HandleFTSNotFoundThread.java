/*
 * Handles a search-miss reply: a MyMsgFTSNotFound is wrapped in a timestamped MsgPoolEntry and
 * queued in the application's incoming message pool, while any other message type is logged and
 * dropped.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandleFTSNotFoundThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleFTSNotFoundThread.class);
	
	// Var definition
	private Config config = null;
	private MyAbstractFTSMessage msg = null;
	
	// Constructor
	public HandleFTSNotFoundThread(Config config, MyAbstractFTSMessage msg) {
		this.config = config;
		this.msg  = msg;
		
		logger.setLevel(this.config.getLogLevel());
	}
	
	@Override
	public void run() {
		if (msg instanceof MyMsgFTSNotFound) {
			// Misses are queued just like hits, so the reader of the pool sees both kinds of
			// answer.
			this.config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));
		} else {
			logger.info("handleFTSNotFound(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
