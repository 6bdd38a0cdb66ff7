package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Acknowledges that an article was stored, with the version it was stored as.
 * 
 */
public class MyMsgPutOk extends MyAbstractVersionMessage {

	private static final long serialVersionUID = 5153928018329729318L;

	public MyMsgPutOk(final Id from, final Id to, final String articleName,
	      final int version) {
		super(from, to, MyAbstractMessage.PUT_OK, articleName, version);
	}

}
