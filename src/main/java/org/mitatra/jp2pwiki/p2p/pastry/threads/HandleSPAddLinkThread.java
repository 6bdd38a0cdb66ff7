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
			MyMsgSPAddLink msg1 = (MyMsgSPAddLink)msg;
			logger.debug("Adding Link from "+msg1.getLinkFrom()+" to "+msg1.getLinkTo());
			
			Set<String> links = config.getMyStorageManager().getArticle(msg1.getLinkTo()).getIncomingLinks();
			
			links.add(msg1.getLinkFrom().toLowerCase());
			
			config.getMyStorageManager().updateIncomingLinks(msg1.getLinkTo(), links);

		} else {
			logger.info("handleSPAddLink(Message:"+msg.getArticleName()+") - Unknown Message Type.");
		}
	}
}
