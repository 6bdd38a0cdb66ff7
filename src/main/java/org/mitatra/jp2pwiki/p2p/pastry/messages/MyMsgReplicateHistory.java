package org.mitatra.jp2pwiki.p2p.pastry.messages;

import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

/**
 * 
 * Hands the older revisions of an article to a node that holds a replica of it.
 * 
 */
public class MyMsgReplicateHistory extends MyAbstractHistoryMessage {

	private static final long serialVersionUID = -1599664911791510374L;

	public MyMsgReplicateHistory(final Id from, final Id to, final String articleName,
	      final MyWikiPage history) {
		super(from, to, MyAbstractMessage.REPLICATE_HISTORY, articleName, history);
	}

}
