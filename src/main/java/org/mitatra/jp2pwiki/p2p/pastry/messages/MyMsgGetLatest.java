package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Get the latest version of an article specified by article name
 * 
 */
public class MyMsgGetLatest  extends MyAbstractMessage {

	private static final long serialVersionUID = -2614821301579039538L;

	/**
	 * Same fields as a history request. Only the class and type GET_LATEST differ.
	 */
	public MyMsgGetLatest(final Id from, final Id to, final String articleName) {
		super(from, to, MyAbstractMessage.GET_LATEST, articleName);
	}

}
