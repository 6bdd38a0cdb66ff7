package org.mitatra.jp2pwiki.p2p.pastry.messages;

import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

/**
 * 
 * Answer to a history request that carries the older revisions of an article.
 * 
 */
public class MyMsgReturnHistory extends MyAbstractHistoryMessage {

	private static final long serialVersionUID = 3760419156778965529L;

	public MyMsgReturnHistory(final Id from, final Id to, final String articleName,
	      final MyWikiPage history) {
		super(from, to, MyAbstractMessage.RETURN_HISTORY, articleName, history);
	}

}
