/*
 * Answers a full-text-search query from the local index. The keyword is looked up, and the reply
 * is either a found message carrying the returned article set or a not-found message when the
 * lookup gives null. The reply goes from this node's endpoint id back to the querying node.
 */
package org.mitatra.jp2pwiki.p2p.pastry.threads;

import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSSearchIndex;

import rice.p2p.commonapi.Id;

public class HandleFTSSearchIndexThread implements Runnable {
	// Get a logger
	static Logger logger = Logger.getLogger(HandleFTSSearchIndexThread.class);
	
	// Var definition
	private Config config = null;
	private MyAbstractFTSMessage msg = null;
	
	// Constructor
	public HandleFTSSearchIndexThread(Config config, MyAbstractFTSMessage msg) {
		this.config = config;
		this.msg  = msg;
		
		logger.setLevel(this.config.getLogLevel());
	}

	@Override
	public void run() {
		if (msg instanceof MyMsgFTSSearchIndex) {
			MyMsgFTSSearchIndex searchMsg = (MyMsgFTSSearchIndex)msg;
			
			// Only this node's own index is consulted; no other nodes are asked.
			Set<String> result = this.config.getFtsIndex().getEntry(searchMsg.getKeyword());
			MyAbstractFTSMessage reply = null;
			Id from = this.config.getMyApplication().getEndpoint().getId();
			// The reply is addressed to the node that asked, not to the keyword's id, so it is
			// routed straight back to the requester.
			Id to = searchMsg.getFrom();
			
			// Only null means not found: a non-null but empty set still produces a MyMsgFTSFound
			// with no articles.
			if (result == null) {
				reply = new MyMsgFTSNotFound(
						from, 
						to, 
						searchMsg.getArticleName(), 
						searchMsg.getKeyword());
			} else {
				reply = new MyMsgFTSFound(
						from, 
						to, 
						searchMsg.getArticleName(), 
						searchMsg.getKeyword(), 
						result);
			}
			
			// Both reply kinds carry the original article name and keyword, so the requester can
			// match the answer to its query.
			this.config.getMyApplication().routeMyMsg(reply);
		} else {
			logger.info("handleFTSNotFound(Message:" +	this.msg.getArticleName() + ") - Unknown Message Type.");
		}
	}
}
