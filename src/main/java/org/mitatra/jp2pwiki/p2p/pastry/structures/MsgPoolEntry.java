/*
 * Pairs a message with the wall-clock milliseconds at which the entry was created; the handler
 * threads wrap messages in it before adding them to the application's incoming message pool.
 */
package org.mitatra.jp2pwiki.p2p.pastry.structures;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;

public class MsgPoolEntry {
	// Var definition
	private final MyAbstractMessage msg;
	private final long timestamp;
	
	public MsgPoolEntry(MyAbstractMessage msg) {
		this.msg = msg;
		// The time is taken when the entry is built, not when the message was sent.
		this.timestamp = System.currentTimeMillis();
	}

	public MyAbstractMessage getMsg() {
		return msg;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
