/*
 * Message of type FTS_FOUND that carries an article name, a keyword and a set of page names. The
 * set is stored and returned as the same reference, and it plays no part in equals or hashCode.
 */
package org.mitatra.jp2pwiki.p2p.pastry.messages;

import java.util.Set;

import rice.p2p.commonapi.Id;

public class MyMsgFTSFound extends MyAbstractFTSMessage {

	private static final long serialVersionUID = -3108542118506667233L;

	private final Set<String> resultPages;

	public MyMsgFTSFound(final Id from, final Id to, final String articleName,
	      final String keyword, final Set<String> resultPages) {
		super(from, to, MyAbstractMessage.FTS_FOUND, articleName, keyword);
		this.resultPages = resultPages;
	}

	public Set<String> getResultPages() {
		return resultPages;
	}

}
