package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Get one version of an article specified by article name and version number
 * 
 */
public class MyMsgGetVersion extends MyAbstractVersionMessage {

	private static final long serialVersionUID = -6332399107045922758L;

	public MyMsgGetVersion(final Id from, final Id to, final String articleName,
	      final int version) {
		super(from, to, MyAbstractMessage.GET_VERSION, articleName, version);
	}

}
