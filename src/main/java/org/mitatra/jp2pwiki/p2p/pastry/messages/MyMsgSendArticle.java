package org.mitatra.jp2pwiki.p2p.pastry.messages;

import java.util.Date;

import rice.p2p.commonapi.Id;

/**
 * 
 * Answer to a latest or version request that carries the requested article.
 * 
 */
public class MyMsgSendArticle extends MyAbstractArticleMessage {

	private static final long serialVersionUID = -1756130489406755189L;

	public MyMsgSendArticle(final Id from, final Id to, final String articleName,
	      final int version, final Date date, final String author,
	      final String contentType, final byte[] data) {
		super(from, to, MyAbstractMessage.SEND_ARTICLE, articleName, version, date, author,
		      contentType, data);
	}

}
