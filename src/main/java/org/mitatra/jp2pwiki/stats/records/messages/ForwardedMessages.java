package org.mitatra.jp2pwiki.stats.records.messages;

/**
 * Exists only as a distinct type for forwarded messages. All counting lives in
 * TransmittedMessages.
 */
public class ForwardedMessages extends TransmittedMessages
{
	/*
	 * Do not add anything to this class.
	 * This is just for differencing between sent,
	 * received and forwarded messages.
	 * 
	 * @see TransmittedMessages
	 */
}
