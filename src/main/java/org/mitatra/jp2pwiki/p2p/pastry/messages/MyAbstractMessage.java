/*
 * Base for the wiki's Pastry messages. It holds the sender and receiver ids, one of the int type
 * codes below and an article name, all set once by the constructor. Subclasses add payload fields
 * and pass a fixed type code up, as MyMsgFTSFound and MyMsgFTSNotFound do. equals and hashCode
 * look only at these four fields plus the exact runtime class, so fields added by subclasses never
 * affect equality or hashing.
 */
package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;

/**
 * 
 * Contains an abstract message: It consists of sender, receiver, message type
 * and article name.
 * 
 */
public abstract class MyAbstractMessage implements Message {

	/**
	 * The type codes are the distinct values 1 to 22. Senders compare getType against them; the
	 * outgoing-queue thread, for example, does not route entries of type FTS_ADD_INDEX_ENTRY (15).
	 */
	public static final int GET_LATEST = 1;
	public static final int GET_VERSION = 2;
	public static final int SEND_ARTICLE = 3;
	public static final int NOT_FOUND = 4;
	public static final int GET_HISTORY = 5;
	public static final int RETURN_HISTORY = 6;
	public static final int PUT_ARTICLE = 7;
	public static final int PUT_OK = 8;
	public static final int PUT_NOK = 9;
	public static final int REPLICATE_ARTICLE = 10;
	public static final int REPLICATE_OK = 11;
	public static final int REPLICATE_NOK = 12;
	public static final int REPLICATE_HISTORY = 13;
	public static final int TEST_MESSAGE = 14;
	public static final int FTS_ADD_INDEX_ENTRY = 15;
	public static final int FTS_REMOVE_INDEX_ENTRY = 16;
	public static final int FTS_SEARCH_INDEX = 17;
	public static final int FTS_FOUND = 18;
	public static final int FTS_NOT_FOUND = 19;
	public static final int FTS_RESERVED = 20;
	public static final int SP_ADD_LINK = 21;
	public static final int SP_REMOVE_LINK = 22;

	Id from;
	Id to;

	String articleName;
	/**
	 * The constructor always replaces this -1 with the given type.
	 */
	int type = -1;

	public MyAbstractMessage(final Id from, final Id to, final int type,
	      final String articleName) {
		this.from = from;
		this.to = to;
		this.type = type;
		this.articleName = articleName;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclass fields are not compared past this point, so two MyMsgFTSFound instances that
		// differ only in keyword or result set count as equal.
		if (getClass() != obj.getClass())
			return false;
		final MyAbstractMessage other = (MyAbstractMessage) obj;
		if (articleName == null) {
			if (other.articleName != null)
				return false;
		} else if (!articleName.equals(other.articleName))
			return false;
		if (from == null) {
			if (other.from != null)
				return false;
		} else if (!from.equals(other.from))
			return false;
		if (to == null) {
			if (other.to != null)
				return false;
		} else if (!to.equals(other.to))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	public String getArticleName() {
		return articleName;
	}

	public Id getFrom() {
		return from;
	}

	/*
	 * (non-Javadoc)
	 * @see rice.p2p.commonapi.Message#getPriority()
	 */
	@Override
	public int getPriority() {
		// Every message reports the same fixed priority of 10, whatever its type.
		return 10;
	};

	public Id getTo() {
		return to;
	}

	public int getType() {
		return type;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes articleName, from, to and type in that order, the same fields equals compares,
		// and a null field adds 0. For example, with all fields null and type PUT_ARTICLE (7),
		// result goes 1 → 31 → 961 → 29791 → 923528.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((articleName == null) ? 0 : articleName.hashCode());
		result = PRIME * result + ((from == null) ? 0 : from.hashCode());
		result = PRIME * result + ((to == null) ? 0 : to.hashCode());
		result = PRIME * result + type;
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append("MyAbstractMessage");
		sb.append(", ");
		sb.append("ArticleName: ");
		sb.append(articleName);
		sb.append(", ");
		sb.append("Type: ");
		// The type is printed as its raw number, for example 18 rather than FTS_FOUND.
		sb.append(type);
		sb.append(", ");
		sb.append("From: ");
		sb.append(from);
		sb.append(", ");
		sb.append("To: ");
		sb.append(to);
		sb.append(" ]");
		return sb.toString();
	}

}
