package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Contains an abstract shortest path message: It consists of the link source,
 * the link target and a version.
 * 
 */
public abstract class MyAbstractSPMessage extends MyAbstractMessage {

	/**
	 * Every shortest-path message has the fixed article name "SP", so equals and hashCode only
	 * separate them by sender, receiver and type.
	 */
	private final String linkFrom;
	private final String linkTo;
	private final int version;

	public MyAbstractSPMessage(final Id from, final Id to, final int type,
	      final String linkFrom, final String linkTo, final int version) {
		// page is signalized by "SP"
		super(from, to, type, "SP");
		this.linkFrom = linkFrom;
		this.linkTo = linkTo;
		this.version = version;
	}

	public String getLinkFrom() {
		return linkFrom;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public int getVersion() {
		return version;
	}

}
