package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSAddIndexEntry;

import rice.p2p.commonapi.Id;

public class HandleFTSAddIndexEntryThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleFTSAddIndexEntryThread.class);
	
	// Var definition
	private Config config = null;
	private MyAbstractFTSMessage msg = null;
	
	// Constructor
	public HandleFTSAddIndexEntryThread(Config config, MyAbstractFTSMessage msg) {
		this.config = config;
		this.msg  = msg;
		// The logger is static, so this level applies to every instance of the handler.
		logger.setLevel(this.config.getLogLevel());
	}
	
	@Override
	public void run() {
		if (msg instanceof MyMsgFTSAddIndexEntry) {
			MyMsgFTSAddIndexEntry addMsg = (MyMsgFTSAddIndexEntry)msg;
			this.config.getFtsIndex().addEntry(addMsg.getKeyword(), addMsg.getArticleName(), addMsg.isAutoGen());
			
			// Replicate to its neighbors
			Id hash = this.config.getMyStorageManager().computeId(addMsg.getKeyword());
			// Replication happens only when the message was addressed to exactly the id the
			// keyword hashes to; a copy sent to any other id updates the local index alone.
			if (hash.equals(addMsg.getTo())) {
				this.config.getFtsIndex().replicateAddEntry(addMsg.getKeyword(), addMsg.getArticleName());
			}
		} else {
			logger.info("handleFTSAddIndexEntry(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
