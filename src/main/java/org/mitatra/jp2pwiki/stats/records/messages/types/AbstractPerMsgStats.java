package org.mitatra.jp2pwiki.stats.records.messages.types;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;

/**
 * Abstact record for forwarde, sent, and received mesages. Counts all seen messages
 * and their average size
 *
 */
public abstract class AbstractPerMsgStats {
	
	/**
	 * messages seen
	 */
	private long msgSeen = 0;
	
	/**
	 * summarized size of all seen messages
	 */
	private double totalMsgSize = 0;
	
	/**
	 * Adds a seen message. increments the amount of seen messages, 
	 * and sumes up the size of each message
	 * @param msg 
	 */
	public void processMessage(MyAbstractMessage msg) {
		// One lock covers both fields, so getAvgMsgSize always sees a count and a size that belong
		// together.
		synchronized(this) {
			msgSeen++;
			// Size means toString() length in characters, not bytes; msg must not be null.
			totalMsgSize += msg.toString().length();
		}
	}
	
	/**
	 * returns the amount of seen messages
	 * @return amount of seen messages
	 */
	public long getMsgSeen() {
		synchronized(this) {
			return msgSeen;
		}
	}
	
	/**
	 * returns the total size of all messages combined
	 * @return the total Size of all messages
	 */
	public double getTotalMsgSize() {
		synchronized (this) {
			return totalMsgSize;
		}
	}
	
	/**
	 * returns the avg. size of messages
	 * @return avg. size of all messages
	 */
	public double getAvgMsgSize() {
		synchronized (this) {
			// With nothing seen there is no average, and 0 is returned.
			return msgSeen == 0 ? 0 : totalMsgSize/msgSeen;
		}
	}
}
