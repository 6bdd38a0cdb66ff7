/*
 * Records a replication refusal on its own runnable. A MyMsgReplicateNOk is logged at warn level
 * with its sender, then wrapped in a MsgPoolEntry and added to the application's incoming message
 * pool for the side waiting on the replication. Any other message type is only logged, and no
 * reply is ever sent.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateNOk;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandleReplicateNOkThread implements Runnable  {
	static Logger logger = Logger.getLogger(HandleReplicateNOkThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandleReplicateNOkThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgReplicateNOk) {
			logger.warn("handleReplicateNOk(Message:"+msg.getArticleName()+") - Replicate NOK received from "+msg.getFrom());
			config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));
		} else {
			logger.info("handleReplicateNOk(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}
}
