/*
 * Stores a replicated article on this node and always answers the sender on its own runnable. The
 * message fields are rebuilt into a MyWikiPage and inserted through the storage manager. The
 * version the store returns decides the reply: a MyMsgReplicateOk carrying that version, or a
 * MyMsgReplicateNOk with an error text. Either reply is routed back to the message's sender, and a
 * message of the wrong type gets a NOk with version 0.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateArticle;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateOk;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

public class HandleReplicateArticleThread implements Runnable  {
	static Logger logger = Logger.getLogger(HandleReplicateArticleThread.class);
	
	private MyAbstractMessage msg = null;
	private Config config = null;
	
	public HandleReplicateArticleThread (MyAbstractMessage msg, Config config) {
		this.msg = msg;
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgReplicateArticle) {
			MyMsgReplicateArticle replicateMsg = (MyMsgReplicateArticle)msg;
			// The last argument is null, so the page is stored without any history attached.
			MyWikiPage mwp = new MyWikiPage(replicateMsg.getArticleName(), replicateMsg.getVersion(), replicateMsg.getDate(), replicateMsg.getAuthor(), replicateMsg.getContentType(), replicateMsg.getData(), null);
			
			logger.trace("handleReplicateArticle(msg "+msg.getArticleName()+") - attempting to insert local");
			// The int returned here drives the reply below, where -2 is singled out as a local
			// conflict. The true flag is passed straight to insertArticleLocal.
			int newVersion = config.getMyStorageManager().insertArticleLocal(mwp, true);
			
			logger.trace("handleReplicateArticle(msg "+msg.getArticleName()+") - insert Article local returned: "+newVersion);
			
			MyAbstractMessage reply = null;				
			// Together the two tests mean newVersion < requested version. Example: if the request
			// carries version 5, a return of 5 or 7 takes the Ok branch, while 3 or -2 takes the
			// NOk branch.
			if ((newVersion <= replicateMsg.getVersion()) && newVersion != replicateMsg.getVersion() ) {
				logger.debug("handleReplicateArticle(msg "+msg.getArticleName()+") - newVersion("+newVersion+") >= msg1.gerVersion ("+replicateMsg.getVersion()+") bad");
				// Only -2 gets the inconsistency text. Any other too-low value, such as 3, gets
				// the generic error.
				if (newVersion == -2) {
					reply = new MyMsgReplicateNOk(config.getMyApplication().getEndpoint().getId(),
							replicateMsg.getFrom(),
							replicateMsg.getArticleName(),
							replicateMsg.getVersion(),
					"Error - the article already exists locally and is not identical. this is an inconsistency!");
				} else {
					reply = new MyMsgReplicateNOk(config.getMyApplication().getEndpoint().getId(),
							replicateMsg.getFrom(),
							replicateMsg.getArticleName(),
							replicateMsg.getVersion(),
					"Error - unknown error.");
				}
			} else {
				logger.trace("handleReplicateArticle(msg "+msg.getArticleName()+") - newVersion("+newVersion+") >= msg1.gerVersion ("+replicateMsg.getVersion()+") good");
				// The Ok reply carries the version the store returned, not the requested one. A
				// request for 5 answered with 7 reports 7.
				reply = new MyMsgReplicateOk(config.getMyApplication().getEndpoint().getId(), 
						replicateMsg.getFrom(), 
						replicateMsg.getArticleName(), 
						newVersion);
			}
			
			logger.trace("handleReplicateArticle(msg "+msg.getArticleName()+") - sending reply for page "+reply.getArticleName()+" to "+reply.getTo()+" of type: "+reply.getType());
			
			config.getMyApplication().routeMyMsg(reply);
		} else {
			logger.info("handleReplicateArticle(Message:"+msg+") - Unknown Message Type.");
			
			// A message of the wrong type is still answered, with version 0, so the sender gets a
			// refusal rather than silence.
			MyMsgReplicateNOk reply = new MyMsgReplicateNOk(config.getMyApplication().getEndpoint().getId(),
					msg.getFrom(),
					msg.getArticleName(),
					0,
					"Error - unknown error.");
			
			config.getMyApplication().routeMyMsg(reply);
		}
	}
}
