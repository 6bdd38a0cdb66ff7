package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Answer to a request for an article (or a version of it) that is not stored here.
 * 
 */
public class MyMsgNotFound extends MyAbstractVersionMessage {

	private static final long serialVersionUID = -4366075953620940499L;

	public MyMsgNotFound(final Id from, final Id to, final String articleName,
	      final int version) {
		super(from, to, MyAbstractMessage.NOT_FOUND, articleName, version);
	}

}
