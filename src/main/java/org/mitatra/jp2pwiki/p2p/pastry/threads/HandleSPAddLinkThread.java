/*
 * Records an incoming link on a stored article on its own runnable. For a MyMsgSPAddLink, the
 * incoming-link set of the target article is fetched and the source name is added in lower case.
 * The set is then written back through updateIncomingLinks. Other message types are only logged.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSPAddLink;

public class HandleSPAddLinkThread implements Runnable {
	static Logger logger = Logger.getLogger(HandleSPAddLinkThread.class);
	
	private Config config = null;
	private MyAbstractMessage msg = null;
	
	public HandleSPAddLinkThread (Config config, MyAbstractMessage msg) {
		this.config = config;
		this.msg = msg;
		logger.setLevel(config.getLogLevel());
	}
	
	public void run() {
		if (msg instanceof MyMsgSPAddLink) {
			MyMsgSPAddLink addLinkMsg = (MyMsgSPAddLink)msg;
			logger.debug("Adding Link from "+addLinkMsg.getLinkFrom()+" to "+addLinkMsg.getLinkTo());
			
			// Precondition: the target article must be held on this node, since the page returned
			// here is used directly.
			Set<String> links = config.getMyStorageManager().getArticle(addLinkMsg.getLinkTo()).getIncomingLinks();
			
			// Lower-casing merges differently cased names, so "Foo" and "foo" become the single
			// entry "foo". Adding a name already in the set changes nothing.
			links.add(addLinkMsg.getLinkFrom().toLowerCase());
			
			config.getMyStorageManager().updateIncomingLinks(addLinkMsg.getLinkTo(), links);

		} else {
			logger.info("handleSPAddLink(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}
}
