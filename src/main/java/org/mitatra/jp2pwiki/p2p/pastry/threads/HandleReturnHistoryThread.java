/*
 * Applies a history returned by another node to a locally stored article, as the replicate-history
 * handler does, but sends no reply. For a MyMsgReturnHistory whose article this node holds, a copy
 * of the stored page with the received history swapped in replaces the entry in the storage
 * manager's page map. The entry is keyed by the id computed from the article name. If the article
 * is not held here, the history is discarded without any message.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReturnHistory;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

public class HandleReturnHistoryThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleReturnHistoryThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandleReturnHistoryThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgReturnHistory) {
			MyMsgReturnHistory historyMsg = (MyMsgReturnHistory)msg;
			logger.warn("handleReturnHistory(Message:"+historyMsg.getArticleName()+") - NOT YET TESTED.");

			logger.warn("handleReplicateHistory(Message:"+historyMsg.getArticleName()+")");

			MyWikiPage history = historyMsg.getHistory();
						
			if (config.getMyStorageManager().hasPage(historyMsg.getArticleName())) {
				MyWikiPage mwp = config.getMyStorageManager().getArticle(historyMsg.getArticleName());
				// Version, date, author, data and both link sets are copied from the stored page;
				// only the history comes from the message.
				MyWikiPage newMwp = new MyWikiPage(mwp.getArticleName(), mwp.getVersion(), mwp.getDate(), mwp.getAuthor(), mwp.getContentType(), mwp.getData(), history, mwp.getIncomingLinks(), mwp.getOutgoingLinks());
				
				Id id = config.getMyStorageManager().computeId(mwp.getArticleName());
				
				// Overwrites the existing entry under the same computed id, so the map still holds
				// one page per article name.
				config.getMyStorageManager().getPages().put(id, newMwp);
				
			}
			
			
		} else {
			logger.info("handleReturnHistory(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}

}
