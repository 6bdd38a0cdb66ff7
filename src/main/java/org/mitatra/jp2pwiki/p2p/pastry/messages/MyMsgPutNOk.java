package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Tells the sender of a put request that the article could not be stored, and why.
 * 
 */
public class MyMsgPutNOk extends MyAbstractVersionMessage {

	private static final long serialVersionUID = 708148742437801649L;

	/**
	 * Human-readable cause of the refusal, carried along with the message.
	 */
	private final String reason;

	public MyMsgPutNOk(final Id from, final Id to, final String articleName,
	      final int version, final String reason) {
		super(from, to, MyAbstractMessage.PUT_NOK, articleName, version);
		this.reason = reason;
	}

}
