/*
 * Attaches a received history to an article already stored on this node and acknowledges it. For a
 * MyMsgReplicateHistory, the stored page is read and rebuilt with the same fields and links but
 * the message's history. The rebuilt page then replaces the old entry in the storage manager's
 * page map, keyed by the id computed from the article name. The sender gets a MyMsgReplicateOk
 * with the stored version, or a MyMsgReplicateNOk with version 0 when the article is not held here
 * or the message type is wrong.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateHistory;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateOk;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

public class HandleReplicateHistoryThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleReplicateHistoryThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandleReplicateHistoryThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgReplicateHistory) {
			MyMsgReplicateHistory historyMsg = (MyMsgReplicateHistory)msg;
			logger.warn("handleReplicateHistory(Message:"+historyMsg.getArticleName()+")");

			MyWikiPage history = historyMsg.getHistory();
						
			MyAbstractMessage reply = null;
			
			if (config.getMyStorageManager().hasPage(historyMsg.getArticleName())) {
				MyWikiPage mwp = config.getMyStorageManager().getArticle(historyMsg.getArticleName());
				// The page is rebuilt rather than changed: every field, including both link sets,
				// is copied from the stored page, and only the history is swapped in.
				MyWikiPage newMwp = new MyWikiPage(mwp.getArticleName(), mwp.getVersion(), mwp.getDate(), mwp.getAuthor(), mwp.getContentType(), mwp.getData(), history, mwp.getIncomingLinks(), mwp.getOutgoingLinks());
				
				Id id = config.getMyStorageManager().computeId(mwp.getArticleName());
				
				// The page is written straight into the map under its computed id. No version
				// check is made, so the page keeps its stored version.
				config.getMyStorageManager().getPages().put(id, newMwp);
					
				// The acknowledged version is the stored page's version, which this step leaves
				// unchanged.
				reply = new MyMsgReplicateOk(config.getMyApplication().getEndpoint().getId(), 
						historyMsg.getFrom(), 
						historyMsg.getArticleName(), 
						mwp.getVersion());
							
			} else {
				// The article is not held on this node, so nothing is stored and the sender is
				// refused with version 0.
				reply = new MyMsgReplicateNOk(config.getMyApplication().getEndpoint().getId(),
						historyMsg.getFrom(),
						historyMsg.getArticleName(),
						0,
						"Error - unknown error.");
			}
			
			config.getMyApplication().routeMyMsg(reply);
			
		} else {
			logger.info("handleReplicateArticle(Message:"+msg.getArticleName()+") - Unknown Message Type.");
			
			MyMsgReplicateNOk reply = new MyMsgReplicateNOk(config.getMyApplication().getEndpoint().getId(),
					msg.getFrom(),
					msg.getArticleName(),
					0,
					"Error - unknown error.");
			
			config.getMyApplication().routeMyMsg(reply);
		}
	}
}
