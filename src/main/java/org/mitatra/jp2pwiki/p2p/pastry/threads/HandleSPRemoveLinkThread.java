/*
 * Removes an incoming link from a stored article on its own runnable. For a MyMsgSPRemoveLink, the
 * target's incoming-link set is read and checked for the lower-cased source name. If the name is
 * present, it is removed and the set is written back through updateIncomingLinks. Other message
 * types are only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSPRemoveLink;

public class HandleSPRemoveLinkThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleSPRemoveLinkThread.class);
	
	private Config config = null;
	private MyAbstractMessage msg = null;
	
	public HandleSPRemoveLinkThread (Config config, MyAbstractMessage msg) {
		this.config = config;
		this.msg = msg;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgSPRemoveLink) {
			MyMsgSPRemoveLink removeLinkMsg = (MyMsgSPRemoveLink)msg;
			logger.debug("Removing Link from "+removeLinkMsg.getLinkFrom()+" to "+removeLinkMsg.getLinkTo());
			
			// Precondition: the target article must be held on this node, since its page is used
			// directly.
			Set<String> links = config.getMyStorageManager().getArticle(removeLinkMsg.getLinkTo()).getIncomingLinks();
			
			// The name is lower-cased to match how the add handler stores it, so a request from
			// "Foo" removes "foo". If the name is absent, nothing is written back.
			if (links.contains(removeLinkMsg.getLinkFrom().toLowerCase())) {
				links.remove(removeLinkMsg.getLinkFrom().toLowerCase());
				
				config.getMyStorageManager().updateIncomingLinks(removeLinkMsg.getLinkTo(), links);
			}

		} else {
			logger.info("handleSPRemoveLink(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}

}
