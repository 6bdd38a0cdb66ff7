package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Acknowledges that a replica was stored, with the version it was stored as.
 * 
 */
public class MyMsgReplicateOk extends MyAbstractVersionMessage {

	private static final long serialVersionUID = -9012268746985582813L;

	public MyMsgReplicateOk(final Id from, final Id to, final String articleName,
	      final int version) {
		super(from, to, MyAbstractMessage.REPLICATE_OK, articleName, version);
	}

}
