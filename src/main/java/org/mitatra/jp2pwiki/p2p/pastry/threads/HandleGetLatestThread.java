/*
 * Serves the current version of an article. When the storage manager reports a page stored under
 * the request's target id, the stored page's name, version, date, author, content type and bytes
 * are copied into a MyMsgSendArticle and routed to the requester. Otherwise it routes a
 * MyMsgNotFound with version -1, and any other message type is only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import java.util.Date;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetLatest;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSendArticle;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

public class HandleGetLatestThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleGetLatestThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;

	// Constructor
	public HandleGetLatestThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;

		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgGetLatest) {
			MyMsgGetLatest latestMsg = (MyMsgGetLatest)msg;
			Id from = this.config.getMyApplication().getEndpoint().getId();
			Id to = latestMsg.getFrom();
	
			// Presence is checked by the target id the request was routed to, but the page is then
			// fetched by article name, so the code relies on that id and name pointing to the same
			// stored page.
			if (this.config.getMyStorageManager().hasPage(latestMsg.getTo())) {
				MyWikiPage mwp = this.config.getMyStorageManager().getArticle(latestMsg.getArticleName());
				// Name and version come from the stored page, not the request, so the requester
				// learns which version is current here.
				String articleName = mwp.getArticleName();
				int version = mwp.getVersion();
				Date date = mwp.getDate();
				String author = mwp.getAuthor();
				String ct = mwp.getContentType();
				byte[] data = mwp.getData();
				
				MyMsgSendArticle reply = new MyMsgSendArticle(from, to, articleName, version, date, author, ct, data);
				logger.debug("handleGetLatest(msg: " + latestMsg.getArticleName() + ") - Found! Sending reply.");
				this.config.getMyApplication().routeMyMsg(reply);
			} else {
				String articleName = msg.getArticleName();
				// -1 is the version sent on a miss by this handler; for comparison, the history
				// handler sends 0.
				int version = -1;
				
				MyMsgNotFound reply = new MyMsgNotFound(from, to, articleName, version);
				logger.debug("handleGetLatest(msg: " + latestMsg.getArticleName() + ") - Sending Not Found!");
				this.config.getMyApplication().routeMyMsg(reply);
			}
		} else {
			logger.info("handleGetLatest(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
