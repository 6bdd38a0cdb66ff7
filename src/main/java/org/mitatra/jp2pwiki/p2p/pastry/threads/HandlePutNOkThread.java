/*
 * Handles a negative put acknowledgement: a MyMsgPutNOk is logged at warn level along with the
 * sending node's id, then wrapped in a timestamped MsgPoolEntry and queued in the application's
 * incoming message pool. Any other message type is logged at info level and dropped.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutNOk;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandlePutNOkThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandlePutNOkThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;

	// Constructor
	public HandlePutNOkThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;

		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgPutNOk) {
			MyMsgPutNOk putNOkMsg = (MyMsgPutNOk)msg;
			
			// Warn level makes failed puts show up even when debug logging is off.
			logger.warn("handlePutNOk(Message:" + putNOkMsg.getArticleName() + ") - Put NOK received from " + putNOkMsg.getFrom());
			// Nothing is retried here; the NOK is only queued, and what happens next depends on
			// whatever reads the pool.
			this.config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(putNOkMsg));
		} else {
			logger.info("handlePutNOk(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
