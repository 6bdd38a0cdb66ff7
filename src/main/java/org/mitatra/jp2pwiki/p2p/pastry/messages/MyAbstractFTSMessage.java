package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Contains an abstract full text search message: It consists of an article name
 * and the keyword that is put.
 * 
 */
public abstract class MyAbstractFTSMessage extends MyAbstractMessage {

	/**
	 * The keyword is not part of equals or hashCode.
	 */
	private final String keyword;

	public MyAbstractFTSMessage(final Id from, final Id to, final int type,
	      final String articleName, final String keyword) {
		super(from, to, type, articleName);
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
