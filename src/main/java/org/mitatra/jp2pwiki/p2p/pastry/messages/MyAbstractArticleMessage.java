package org.mitatra.jp2pwiki.p2p.pastry.messages;

import java.util.Date;

import rice.p2p.commonapi.Id;

/**
 * 
 * Contains an abstract article message: It carries one revision of an article,
 * its version, date, author, content type and data.
 * 
 */
public abstract class MyAbstractArticleMessage extends MyAbstractMessage {

	/**
	 * The article fields are not part of equals or hashCode. The data is kept by reference.
	 */
	private final int version;
	private final Date date;
	private final String author;
	private final String contentType;
	private final byte[] data;

	public MyAbstractArticleMessage(final Id from, final Id to, final int type,
	      final String articleName, final int version, final Date date,
	      final String author, final String contentType, final byte[] data) {
		super(from, to, type, articleName);
		this.version = version;
		this.date = date;
		this.author = author;
		this.contentType = contentType;
		this.data = data;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}

	public Date getDate() {
		return date;
	}

	public int getVersion() {
		return version;
	}

}
