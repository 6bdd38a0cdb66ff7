package org.mitatra.jp2pwiki.stats.records.messages;

/**
 * A separate type so that received counts stay apart from sent and forwarded ones. The logic is
 * inherited.
 */
public class ReceivedMessages extends TransmittedMessages
{
	/*
	 * Do not add anything to this class.
	 * This is just for differencing between send and
	 * received messages.
	 * 
	 * @see TransmittedMessages
	 */
}
