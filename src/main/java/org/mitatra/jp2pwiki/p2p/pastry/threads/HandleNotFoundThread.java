/*
 * Handles a not-found reply to an article request: a MyMsgNotFound is logged at debug level,
 * wrapped in a timestamped MsgPoolEntry and queued in the application's incoming message pool. Any
 * other message type is logged and dropped.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandleNotFoundThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleNotFoundThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	// Constructor
	public HandleNotFoundThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		
		logger.setLevel(this.config.getLogLevel());
	}
	@Override
	public void run() {
		if (msg instanceof MyMsgNotFound) {
			logger.debug("hanldeNotFound(MyMsgNotFound = " + msg.getArticleName() + ") - Not Found.");
			// The message is not interpreted here; its version field (for example -1 from the
			// latest handler or 0 from the history handler) reaches the pool unchanged.
			this.config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(this.msg));
		} else {
			logger.info("handleNotFound(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
