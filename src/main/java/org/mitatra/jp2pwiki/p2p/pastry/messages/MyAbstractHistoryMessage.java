package org.mitatra.jp2pwiki.p2p.pastry.messages;

import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Id;

/**
 * 
 * Contains an abstract history message: It consists of an article name and the
 * chain of older revisions of that article.
 * 
 */
public abstract class MyAbstractHistoryMessage extends MyAbstractMessage {

	/**
	 * The history is not part of equals or hashCode.
	 */
	private final MyWikiPage history;

	public MyAbstractHistoryMessage(final Id from, final Id to, final int type,
	      final String articleName, final MyWikiPage history) {
		super(from, to, type, articleName);
		this.history = history;
	}

	public MyWikiPage getHistory() {
		return history;
	}

}
