package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Tells the sender of a replica that it could not be stored, and why.
 * 
 */
public class MyMsgReplicateNOk extends MyAbstractVersionMessage {

	private static final long serialVersionUID = 1527994914503495432L;

	/**
	 * Human-readable cause of the refusal, carried along with the message.
	 */
	private final String reason;

	public MyMsgReplicateNOk(final Id from, final Id to, final String articleName,
	      final int version, final String reason) {
		super(from, to, MyAbstractMessage.REPLICATE_NOK, articleName, version);
		this.reason = reason;
	}

}
