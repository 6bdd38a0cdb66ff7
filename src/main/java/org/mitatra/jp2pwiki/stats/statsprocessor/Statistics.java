package org.mitatra.jp2pwiki.stats.statsprocessor;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.stats.records.operations.InsertArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ProcessQueryStats;
import org.mitatra.jp2pwiki.stats.records.operations.PutArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ReplicationStats;
import org.mitatra.jp2pwiki.stats.records.operations.records.AbstractOperationRecord;

/**
 * Sink for message and operation statistics. ConsoleStatistics records everything; NullStatistics
 * discards all of it.
 */
public interface Statistics {

	/**
	 * Adds a received message. Implementations may ignore it entirely, as NullStatistics does.
	 */
	public void processIncomingMessage(MyAbstractMessage msg);
	
	/**
	 * adds an sent Message to the currently sent messages. These messages are statistic-relevant
	 * and will have an impact to the performance of the application.
	 * @param msg some instance of MyAbstractMessage
	 */
	public void processOutgoingMessage(MyAbstractMessage msg);
	
	/**
	 * adds an forwarded Message to the currently forwarded messages. These messages are statistic-relevant
	 * and will have an impact to the performance of the application.
	 * @param msg some instance of MyAbstractMessage
	 */
	public void processForwardMessage(MyAbstractMessage msg);

	/**
	 * returns the summarized amount of received, sent and forwarded messages
	 * @return summarized amount of received, sent and forwarded messages
	 */
	public long getTotalMessages();

	/**
	 * ConsoleStatistics keeps only the four known record subtypes; others are dropped.
	 */
	public void addOperationRecord(AbstractOperationRecord op);

	/**
	 * May return null; NullStatistics does for all four stats getters.
	 */
	public PutArticleStats getPutArticleStats();

	public InsertArticleStats getInsertArticleStats();

	/**
	 * In ConsoleStatistics, per-type counts cover sent plus received messages, not forwarded ones.
	 */
	public long getLatestMsgs();

	public ProcessQueryStats getProcessQueryStats();

	public ReplicationStats getReplicationStats();

	public long getSendArticleMsgs();

	public long getVersionMsgs();

	public long getFTSAddIndexMsgs();

	public long getFTSFoundMsgs();

	public long getFTSNotFoundMsgs();

	public long getFTSRemoveIndexMsgs();

	public long getFTSSearchIndexMsgs();

	public long getGetHistoryMsgs();

	public long getNotFoundMsgs();

	public long getPutArticleMsgs();

	public long getPutNokMsgs();

	public long getPutOkMsgs();

	public long getReplicateArticleMsgs();

	public long getReplicateHistoryMsgs();

	public long getReplicateNokMsgs();

	public long getReplicateOkMsgs();

	public long getReturnHistoryMsgs();

	public long getSPAddLinkMsgs();

	public long getSPRemoveLinkMsgs();

	public long getTestMessageMsgs();

	public double getAvgMsgSize();
}
