/*
 * Answers a request for an article's history. When the storage manager holds the article, the
 * result of getLastRevision() is sent back in a MyMsgReturnHistory. Otherwise a MyMsgNotFound with
 * version 0 goes to the requester. Any other message type is only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetHistory;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReturnHistory;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

public class HandleGetHistoryThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleGetHistoryThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;

	// Constructor
	public HandleGetHistoryThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;

		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgGetHistory) {
			MyMsgGetHistory historyMsg = (MyMsgGetHistory)msg;
			// from is this node's endpoint id and to is the requester's id, so the reply is routed
			// directly back to the asker.
			Id from = this.config.getMyApplication().getEndpoint().getId();
			Id to = historyMsg.getFrom();
			String articleName =  historyMsg.getArticleName();
			MyAbstractMessage reply = null;
			
			// The article is found by name here, while the latest and version handlers check
			// presence by the target id.
			if (this.config.getMyStorageManager().getArticle(articleName) != null) {
				MyWikiPage history = this.config.getMyStorageManager().getArticle(articleName).getLastRevision();
				reply = new MyMsgReturnHistory(from, to, articleName, history);
			} else {
				// This handler reports version 0 on a miss, while HandleGetLatestThread sends -1
				// and HandleGetVersionThread echoes the requested number.
				reply = new MyMsgNotFound(from, to, articleName, 0);
			}
			
			this.config.getMyApplication().routeMyMsg(reply);
		} else {
			logger.info("handleGetHistory(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}

}
