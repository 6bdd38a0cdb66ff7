/*
 * Message of type FTS_NOT_FOUND that carries only an article name and a keyword, with no set of
 * result pages.
 */
package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

public class MyMsgFTSNotFound extends MyAbstractFTSMessage {

	private static final long serialVersionUID = -4307987477351138318L;

	public MyMsgFTSNotFound(final Id from, final Id to,
	      final String articleName, final String keyword) {
		super(from, to, MyAbstractMessage.FTS_NOT_FOUND, articleName, keyword);
	}

}
