package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Get the whole article history specified by article name
 * 
 */
public class MyMsgGetHistory extends MyAbstractMessage {

	private static final long serialVersionUID = 7442777949621951609L;

	/**
	 * Carries only the article name. Its type, GET_HISTORY, sets it apart from a latest-version
	 * request.
	 */
	public MyMsgGetHistory(final Id from, final Id to, final String articleName) {
		super(from, to, MyAbstractMessage.GET_HISTORY, articleName);
	}

}
