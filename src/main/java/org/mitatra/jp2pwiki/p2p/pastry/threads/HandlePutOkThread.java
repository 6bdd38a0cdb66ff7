/*
 * Handles a put acknowledgement on its own runnable. A message that really is a MyMsgPutOk is
 * wrapped in a MsgPoolEntry and added to the application's incoming message pool, where code
 * waiting on the put can find it. Any other message type is only logged at info level and dropped,
 * and no reply is sent.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutOk;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandlePutOkThread implements Runnable {
	static Logger logger = Logger.getLogger(HandlePutOkThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandlePutOkThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		// The logger is static, so this sets the level for every instance of this class to the
		// level the config holds at construction.
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgPutOk) {
			logger.debug("handlePutOk(Message:"+msg.getArticleName()+") - Put OK received.");
			
			// add the msg to the pool of incoming msgs
			config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));
		} else {
			logger.info("handlePutOk(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}
}
