package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Contains an abstract version message: It consists of an article name and the
 * version of the article that is requested or acknowledged.
 * 
 */
public abstract class MyAbstractVersionMessage extends MyAbstractMessage {

	/**
	 * The version is not part of equals or hashCode.
	 */
	private final int version;

	public MyAbstractVersionMessage(final Id from, final Id to, final int type,
	      final String articleName, final int version) {
		super(from, to, type, articleName);
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

}
