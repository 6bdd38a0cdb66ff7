/*
 * Implements Statistics with no effect: each process and add call drops its argument, and every
 * message count and the average size return 0. All four operation-stats getters return null, so
 * code that reads operation stats from this implementation gets no container to call getAverage or
 * getVariance on.
 */
package org.mitatra.jp2pwiki.stats.statsprocessor;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.stats.records.operations.InsertArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ProcessQueryStats;
import org.mitatra.jp2pwiki.stats.records.operations.PutArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ReplicationStats;
import org.mitatra.jp2pwiki.stats.records.operations.records.AbstractOperationRecord;

public class NullStatistics implements Statistics {

	public void processIncomingMessage(MyAbstractMessage msg) {}

	public void processOutgoingMessage(MyAbstractMessage msg) {}

	public void processForwardMessage(MyAbstractMessage msg) {}

	/**
	 * Stays 0 because nothing is stored; the per-type counts below follow the same rule.
	 */
	public long getTotalMessages() { return 0; }

	public void addOperationRecord(AbstractOperationRecord op) {}

	/**
	 * Returns null rather than an empty container, so a caller that dereferences the result fails.
	 */
	public PutArticleStats getPutArticleStats() { return null; }

	public InsertArticleStats getInsertArticleStats() { return null; }

	public long getLatestMsgs() { return 0; }

	public ProcessQueryStats getProcessQueryStats() { return null; }

	public ReplicationStats getReplicationStats() { return null; }

	public long getSendArticleMsgs() { return 0; }

	public long getVersionMsgs() { return 0; }

	public long getFTSAddIndexMsgs() { return 0; }

	public long getFTSFoundMsgs() { return 0; }

	public long getFTSNotFoundMsgs() { return 0; }

	public long getFTSRemoveIndexMsgs() { return 0; }

	public long getFTSSearchIndexMsgs() { return 0; }

	public long getGetHistoryMsgs() {  return 0; }

	public long getNotFoundMsgs() {  return 0; }

	public long getPutArticleMsgs() { return 0; }

	public long getPutNokMsgs() { return 0; }

	public long getPutOkMsgs() { return 0; }

	public long getReplicateArticleMsgs() { return 0; }

	public long getReplicateHistoryMsgs() { return 0; }

	public long getReplicateNokMsgs() { return 0; }

	public long getReplicateOkMsgs() { return 0; }

	public long getReturnHistoryMsgs() { return 0; }

	public long getSPAddLinkMsgs() { return 0; }

	public long getSPRemoveLinkMsgs() { return 0; }

	public long getTestMessageMsgs() { return 0; }

	/**
	 * This matches ConsoleStatistics, whose getAvgMsgSize also yields 0 when no messages were
	 * counted.
	 */
	public double getAvgMsgSize() { return 0; }

}
