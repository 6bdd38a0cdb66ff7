package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Message that contains the request to look up a word in the distributed index.
 * 
 */
public class MyMsgFTSSearchIndex extends MyAbstractFTSMessage {

	private static final long serialVersionUID = 7770555855780467538L;

	public MyMsgFTSSearchIndex(final Id from, final Id to, final String word) {
		// The article name is always "SEARCH", and the looked-up word travels as the keyword.
		super(from, to, MyAbstractMessage.FTS_SEARCH_INDEX, "SEARCH", word);
	}

}
