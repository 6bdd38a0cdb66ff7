/*
 * Handles an article delivered by another node on its own runnable. For a MyMsgSendArticle, the
 * message is first added to the application's incoming message pool as a MsgPoolEntry. Its fields,
 * rebuilt into a MyWikiPage without history, are then stored locally through insertArticleLocal
 * with false. Other message types are only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSendArticle;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

public class HandleSendArticleThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleSendArticleThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;

	public HandleSendArticleThread(MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}

	public void run() {

		if (msg instanceof MyMsgSendArticle) {
			MyMsgSendArticle sendMsg = (MyMsgSendArticle) msg;
			// The null last argument leaves the page without history, as in the replicate-article
			// handler.
			MyWikiPage mwp = new MyWikiPage(sendMsg.getArticleName(), sendMsg.getVersion(), sendMsg.getDate(), sendMsg.getAuthor(), sendMsg.getContentType(), sendMsg.getData(), null);

			// add the message to the pool
			config.getMyApplication().getIncomingMsgPool().add(new MsgPoolEntry(msg));

			// insert the article
			config.getMyStorageManager().insertArticleLocal(mwp, false);
		} else {
			logger.info("handleSendArticle(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}

}
