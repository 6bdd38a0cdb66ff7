package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Message that contains the request to add the article identified by article
 * name to the inverse index for the given key word.
 * 
 */
public class MyMsgFTSAddIndexEntry extends MyAbstractFTSMessage {

	/**
	 * Kept exactly as given. ProcessMsgQueueThread never routes messages of this type from the
	 * outgoing pool.
	 */
	private final boolean autoGen;

	private static final long serialVersionUID = -4806452479002640561L;

	public MyMsgFTSAddIndexEntry(final Id from, final Id to,
	      final String articleName, final String keyword, final boolean autoGen) {
		super(from, to, MyAbstractMessage.FTS_ADD_INDEX_ENTRY, articleName, keyword);
		this.autoGen = autoGen;
	}

	public boolean isAutoGen() {
		return autoGen;
	}

}
