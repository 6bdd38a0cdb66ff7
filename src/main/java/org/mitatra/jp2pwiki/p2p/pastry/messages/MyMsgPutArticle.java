package org.mitatra.jp2pwiki.p2p.pastry.messages;

import java.util.Date;

import rice.p2p.commonapi.Id;

/**
 * 
 * Request to store an article on the node responsible for its name.
 * 
 */
public class MyMsgPutArticle extends MyAbstractArticleMessage {

	private static final long serialVersionUID = -3336794977892495021L;

	public MyMsgPutArticle(final Id from, final Id to, final String articleName,
	      final int version, final Date date, final String author,
	      final String contentType, final byte[] data) {
		super(from, to, MyAbstractMessage.PUT_ARTICLE, articleName, version, date, author,
		      contentType, data);
	}

}
