/*
 * Serves one specific version of an article. When a page is stored under the request's target id
 * and it has the requested version, that revision's fields are copied into a MyMsgSendArticle.
 * Otherwise a MyMsgNotFound echoing the requested version is sent. Both replies go from this
 * node's endpoint id to the requester.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import java.util.Date;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetVersion;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSendArticle;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

public class HandleGetVersionThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleGetVersionThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;

	// Constructor
	public HandleGetVersionThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;

		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgGetVersion) {
			MyMsgGetVersion versionMsg = (MyMsgGetVersion)msg;
			Id from = this.config.getMyApplication().getEndpoint().getId();
			Id to = versionMsg.getFrom();

			// Not found if the page is not stored here or the requested version is missing
			if (!this.config.getMyStorageManager().hasPage(versionMsg.getTo()) ||
				(this.config.getMyStorageManager().getArticle(versionMsg.getArticleName()).getVersion(versionMsg.getVersion()) == null)) {
				String articleName = msg.getArticleName();
				// The miss reply echoes the number asked for; for example, a request for version 3
				// that is absent yields MyMsgNotFound with version 3.
				int version = versionMsg.getVersion();
				MyMsgNotFound reply = new MyMsgNotFound(from, to, articleName, version);

				this.config.getMyApplication().routeMyMsg(reply);
			} else {
				// The revision is fetched again after the check; all the fields copied below come
				// from this stored revision.
				MyWikiPage mwp = this.config.getMyStorageManager().getArticle(versionMsg.getArticleName()).getVersion(versionMsg.getVersion());
				String articleName = mwp.getArticleName();
				int version = mwp.getVersion();
				Date date = mwp.getDate();
				String author = mwp.getAuthor();
				String ct = mwp.getContentType();
				byte[] data = mwp.getData();
				MyMsgSendArticle reply = new MyMsgSendArticle(from, to, articleName, version, date, author, ct, data);

				this.config.getMyApplication().routeMyMsg(reply);
			}
		} else {
			logger.info("handleGetLatest(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}


}
