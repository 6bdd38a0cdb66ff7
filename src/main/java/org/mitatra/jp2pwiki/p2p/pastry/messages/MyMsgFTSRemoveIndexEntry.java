package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Message that contains the request to remove the article identified by article
 * name from the inverse index for the given key word.
 * 
 */
public class MyMsgFTSRemoveIndexEntry extends MyAbstractFTSMessage {

	private static final long serialVersionUID = -2893909274087935633L;

	/**
	 * Same fields as an add request, minus the autoGen flag. The send thread routes this type.
	 */
	public MyMsgFTSRemoveIndexEntry(final Id from, final Id to,
	      final String articleName, final String keyword) {
		super(from, to, MyAbstractMessage.FTS_REMOVE_INDEX_ENTRY, articleName, keyword);
	}

}
