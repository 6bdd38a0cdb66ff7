/*
 * Stores an article pushed by another node and answers the sender. A MyWikiPage is rebuilt from
 * the message fields and passed to insertArticle. A non-negative result is answered with
 * MyMsgPutOk carrying that version, and a negative one with MyMsgPutNOk and a reason. Unlike the
 * other handlers here, a message of the wrong type still gets a NOK reply.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutArticle;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutOk;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

public class HandlePutArticleThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandlePutArticleThread.class);
	
	// Var definition
	private MyAbstractMessage msg = null;
	private Config config = null;

	// Constructor
	public HandlePutArticleThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;

		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgPutArticle) {
			MyMsgPutArticle putMsg = (MyMsgPutArticle)msg;
			MyWikiPage mwp = new MyWikiPage(
					putMsg.getArticleName(), 
					putMsg.getVersion(), 
					putMsg.getDate(), 
					putMsg.getAuthor(),
					putMsg.getContentType(), 
					putMsg.getData(), 
					null);
			// The result decides the reply: a value of 0 or more is the stored version, -2 is
			// answered as a non-identical local copy, and any other negative value is answered as
			// an unknown error.
			int newVersion = this.config.getMyStorageManager().insertArticle(mwp);

			// 0 counts as success because the test is > -1; for example, a return of 0 sends
			// MyMsgPutOk with version 0.
			if (newVersion > -1) {
				MyMsgPutOk reply = new MyMsgPutOk(this.config.getMyApplication().getEndpoint().getId(), putMsg.getFrom(), putMsg.getArticleName(), newVersion);
				logger.debug("handlePutArticle(Message:" + putMsg.getArticleName() +	") - Sending Reply OK.");
				this.config.getMyApplication().routeMyMsg(reply);
			} else {
				MyMsgPutNOk reply = null;
				// -2 is the only failure code given its own message; for example, -1 falls through
				// to the generic reason.
				if (newVersion == -2) {
					reply = new MyMsgPutNOk(
							this.config.getMyApplication().getEndpoint().getId(), 
							putMsg.getFrom(),
							putMsg.getArticleName(), 
							putMsg.getVersion(),
							"Error - the article already exists locally and is not identical. " +
							"this is an inconsistency!");
				} else {
					reply = new MyMsgPutNOk(
							this.config.getMyApplication().getEndpoint().getId(), 
							putMsg.getFrom(), 
							putMsg.getArticleName(), 
							putMsg.getVersion(),
							"Error - unknown error.");
				}
				logger.debug("handlePutArticle(Message:" + putMsg.getArticleName() +	") - Sending Reply NOK: " + reply.getArticleName());
				this.config.getMyApplication().routeMyMsg(reply);
			}
		} else {
			logger.info("handlePutArticle(Message:" + msg.getArticleName() +	") - Unknown Message Type.");
			// Version 0 is sent because a message of the wrong type is not cast, so no requested
			// version is read from it.
			MyMsgPutNOk reply = new MyMsgPutNOk(
						this.config.getMyApplication().getEndpoint().getId(), 
						msg.getFrom(),
						msg.getArticleName(), 
						0, 
						"Error - unknown error.");
			this.config.getMyApplication().routeMyMsg(reply);
		}
	}
}
