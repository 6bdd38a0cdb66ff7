package org.mitatra.jp2pwiki.p2p.pastry.messages;

import java.util.Date;

import rice.p2p.commonapi.Id;

/**
 * 
 * Request to store a replica of an article on a replica candidate.
 * 
 */
public class MyMsgReplicateArticle extends MyAbstractArticleMessage {

	private static final long serialVersionUID = 6047200611909822573L;

	public MyMsgReplicateArticle(final Id from, final Id to, final String articleName,
	      final int version, final Date date, final String author,
	      final String contentType, final byte[] data) {
		super(from, to, MyAbstractMessage.REPLICATE_ARTICLE, articleName, version, date, author,
		      contentType, data);
	}

}
