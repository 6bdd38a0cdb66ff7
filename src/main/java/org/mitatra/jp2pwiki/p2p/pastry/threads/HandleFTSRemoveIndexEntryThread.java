/*
 * Applies a full-text-search remove request to this node's index: the keyword-to-article entry is
 * removed, then, if this node is the keyword's home, the index is asked to replicate the removal
 * to neighbours. Any other FTS message type is only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSRemoveIndexEntry;

import rice.p2p.commonapi.Id;

public class HandleFTSRemoveIndexEntryThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleFTSRemoveIndexEntryThread.class);
	
	// Var definition
	private Config config = null;
	private MyAbstractFTSMessage msg = null;
	
	// Constructor
	public HandleFTSRemoveIndexEntryThread(Config config, MyAbstractFTSMessage msg) {
		this.config = config;
		this.msg  = msg;
		
		// The logger is static, so this level applies to every instance of the handler.
		logger.setLevel(this.config.getLogLevel());
	}
	
	@Override
	public void run() {
		if (msg instanceof MyMsgFTSRemoveIndexEntry) {
			MyMsgFTSRemoveIndexEntry removeMsg = (MyMsgFTSRemoveIndexEntry)msg;
			this.config.getFtsIndex().removeEntry(removeMsg.getKeyword(), removeMsg.getArticleName());
			
			// Replicate to its neighbors
			Id hash = this.config.getMyStorageManager().computeId(removeMsg.getKeyword());
			// The removal is replicated only when the message was addressed to exactly the id the
			// keyword hashes to; a copy sent to any other id changes only the local index.
			if (hash.equals(removeMsg.getTo())) {
				this.config.getFtsIndex().replicateRemoveEntry(removeMsg.getKeyword(), removeMsg.getArticleName());
			}
		} else {
			logger.info("handleFTSRemoveIndexEntry(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
