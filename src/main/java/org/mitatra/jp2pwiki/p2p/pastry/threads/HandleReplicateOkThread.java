/*
 * Records a replication acknowledgement on its own runnable. A MyMsgReplicateOk is logged at debug
 * level with its sender, then wrapped in a MsgPoolEntry and added to the application's incoming
 * message pool, where the waiting side can collect it. Any other message type is only logged at
 * info level, and no reply is sent.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateOk;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

public class HandleReplicateOkThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleReplicateOkThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandleReplicateOkThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgReplicateOk) {
			logger.debug("handleReplicateOk(Message:"+msg.getArticleName()+") - Replicate OK received from "+msg.getFrom());
			config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));
		} else {
			logger.info("handleReplicateOk(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}
}
