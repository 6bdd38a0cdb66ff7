package org.mitatra.jp2pwiki.stats.statsprocessor;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.stats.records.messages.ForwardedMessages;
import org.mitatra.jp2pwiki.stats.records.messages.ReceivedMessages;
import org.mitatra.jp2pwiki.stats.records.messages.SentMessages;
import org.mitatra.jp2pwiki.stats.records.operations.InsertArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ProcessQueryStats;
import org.mitatra.jp2pwiki.stats.records.operations.PutArticleStats;
import org.mitatra.jp2pwiki.stats.records.operations.ReplicationStats;
import org.mitatra.jp2pwiki.stats.records.operations.records.AbstractOperationRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.InsertArticleRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.ProcessQueryRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.PutArticleRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.ReplicationRecord;

/**
 *	Statistics collects all recorded routing-messages and routing-operations. 
 *	Uses other records-classes to store statistic-information about the collectables from higher-level
 */
public class ConsoleStatistics implements Statistics {
	
	/**
	 * Container for all recorded incoming messages
	 */
	private ReceivedMessages recMsg = new ReceivedMessages();
	
	/**
	 * Container for all recorded outgoing messages
	 */
	private SentMessages sentMsg = new SentMessages(); 
	
	/**
	 * Container for all recorded forwarded messages
	 */
	private ForwardedMessages fwMsg = new ForwardedMessages();
	
	
	/* high-level operations */
	
	/**
	 * Container for all PutArticle operations read from records of type PutArticleRecord
	 */
	private PutArticleStats putArticle = new PutArticleStats();
	
	/**
	 * Container for all InsertArticle operations read from records of type InsertArticleRecord
	 */
	private InsertArticleStats insertArticle = new InsertArticleStats();
	
	/**
	 * Container for all query-processing operations read from records of type ProcessQueryRecord
	 */
	private ProcessQueryStats processQuery = new ProcessQueryStats();
	
	/**
	 * Container for all replication operations read from records of type ReplicationRecord
	 */
	private ReplicationStats replication = new ReplicationStats();
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#processIncomingMessage(org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage)
	 */
	public void processIncomingMessage(MyAbstractMessage msg) {
		// Each direction has its own container. A message passed to two of these methods is
		// counted twice in getTotalMessages.
		recMsg.processMessage(msg);
	}
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#processOutgoingMessage(org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage)
	 */
	public void processOutgoingMessage(MyAbstractMessage msg) {
		// Outgoing only; forwarded traffic goes through processForwardMessage, not here.
		sentMsg.processMessage(msg);
	}
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#processForwardMessage(org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage)
	 */
	public void processForwardMessage(MyAbstractMessage msg) {
		// Forwarded messages feed getTotalMessages but none of the per-type getters.
		fwMsg.processMessage(msg);
	}
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getTotalMessages()
	 */
	public long getTotalMessages() {
		// This is the only total that includes forwarded messages; the per-type getters below sum
		// just sent and received.
		long total = recMsg.getTotalMsgs();
		total += sentMsg.getTotalMsgs();
		total += fwMsg.getTotalMsgs();
		return total;
	}

	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getAvgMsgSize()
	 */
	public double getAvgMsgSize() {
		// Each direction's average is weighted by its message count. For example, one received
		// message of 100 and three sent of 300 give 250. With no messages the average is 0.
		double totalSize = recMsg.getAvgMsgSize() * recMsg.getTotalMsgs();
		totalSize += sentMsg.getAvgMsgSize() * sentMsg.getTotalMsgs();
		totalSize += fwMsg.getAvgMsgSize() * fwMsg.getTotalMsgs();
		return getTotalMessages() == 0 ? 0 : totalSize / getTotalMessages();
	}
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#addOperationRecord(org.mitatra.jp2pwiki.stats.records.operations.records.AbstractOperationRecord)
	 */
	public void addOperationRecord(AbstractOperationRecord op) {
		// Dispatch is by record class. Null or any other subtype matches no branch and is dropped
		// without error. All four record classes extend AbstractOperationRecord directly, so
		// branch order does not change the outcome.
		if (op instanceof PutArticleRecord)
			putArticle.addRecord(op);
		else if (op instanceof InsertArticleRecord)
			insertArticle.addRecord(op);
		else if (op instanceof ProcessQueryRecord)
			processQuery.addRecord(op);
		else if (op instanceof ReplicationRecord)
			replication.addRecord(op);
	}

	/* High-Level operation methods */
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getPutArticleStats()
	 */
	public PutArticleStats getPutArticleStats() {
		// Returns the live container, not a copy; it keeps receiving records after this call.
		return putArticle;
	}

	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getInsertArticleStats()
	 */
	public InsertArticleStats getInsertArticleStats() {
		// Live container shared with addOperationRecord.
		return insertArticle;
	}

	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getProcessQueryStats()
	 */
	public ProcessQueryStats getProcessQueryStats() {
		// Live container; its average changes as more records arrive.
		return processQuery;
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReplicationStats()
	 */
	public ReplicationStats getReplicationStats() {
		// Live container, same as the other operation getters.
		return replication;
	}

	/* Message Type methods */
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getLatestMsgs()
	 */
	public long getLatestMsgs() {
		// Forwarded messages are left out of every per-type count, unlike getTotalMessages.
		return sentMsg.getLatestMsgs()+recMsg.getLatestMsgs();
	}
	
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getSendArticleMsgs()
	 */
	public long getSendArticleMsgs() {
		return sentMsg.getSendArticleMsgs()+recMsg.getSendArticleMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getVersionMsgs()
	 */
	public long getVersionMsgs() {
		return sentMsg.getVersionMsgs()+recMsg.getVersionMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getFTSAddIndexMsgs()
	 */
	public long getFTSAddIndexMsgs() {
		return sentMsg.getFTSAddIndexMsgs()+recMsg.getFTSAddIndexMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getFTSFoundMsgs()
	 */
	public long getFTSFoundMsgs() {
		return sentMsg.getFTSFoundMsgs()+recMsg.getFTSFoundMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getFTSNotFoundMsgs()
	 */
	public long getFTSNotFoundMsgs() {
		return sentMsg.getFTSNotFoundMsgs()+recMsg.getFTSNotFoundMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getFTSRemoveIndexMsgs()
	 */
	public long getFTSRemoveIndexMsgs() {
		return sentMsg.getFTSRemoveIndexMsgs()+recMsg.getFTSRemoveIndexMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getFTSSearchIndexMsgs()
	 */
	public long getFTSSearchIndexMsgs() {
		return sentMsg.getFTSSearchIndexMsgs()+recMsg.getFTSSearchIndexMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getGetHistoryMsgs()
	 */
	public long getGetHistoryMsgs() {
		return sentMsg.getGetHistoryMsgs()+recMsg.getGetHistoryMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getNotFoundMsgs()
	 */
	public long getNotFoundMsgs() {
		return sentMsg.getNotFoundMsgs()+recMsg.getNotFoundMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getPutArticleMsgs()
	 */
	public long getPutArticleMsgs() {
		return sentMsg.getPutArticleMsgs()+recMsg.getPutArticleMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getPutNokMsgs()
	 */
	public long getPutNokMsgs() {
		// The interface method spells Nok while the containers expose NOk; this sums those.
		return sentMsg.getPutNOkMsgs()+recMsg.getPutNOkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getPutOkMsgs()
	 */
	public long getPutOkMsgs() {
		return sentMsg.getPutOkMsgs()+recMsg.getPutOkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReplicateArticleMsgs()
	 */
	public long getReplicateArticleMsgs() {
		return sentMsg.getReplicateArticleMsgs()+recMsg.getReplicateArticleMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReplicateHistoryMsgs()
	 */
	public long getReplicateHistoryMsgs() {
		return sentMsg.getReplicateHistoryMsgs()+recMsg.getReplicateHistoryMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReplicateNokMsgs()
	 */
	public long getReplicateNokMsgs() {
		// Same Nok/NOk naming split as getPutNokMsgs.
		return sentMsg.getReplicateNOkMsgs()+recMsg.getReplicateNOkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReplicateOkMsgs()
	 */
	public long getReplicateOkMsgs() {
		return sentMsg.getReplicateOkMsgs()+recMsg.getReplicateOkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getReturnHistoryMsgs()
	 */
	public long getReturnHistoryMsgs() {
		return sentMsg.getReturnHistoryMsgs()+recMsg.getReturnHistoryMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getSPAddLinkMsgs()
	 */
	public long getSPAddLinkMsgs() {
		return sentMsg.getSPAddLinkMsgs()+recMsg.getSPAddLinkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getSPRemoveLinkMsgs()
	 */
	public long getSPRemoveLinkMsgs() {
		return sentMsg.getSPRemoveLinkMsgs()+recMsg.getSPRemoveLinkMsgs();
	}
	/* (non-Javadoc)
	 * @see org.mitatra.jp2pwiki.stats.statsprocessor.Statistics#getTestMessageMsgs()
	 */
	public long getTestMessageMsgs() {
		return sentMsg.getTestMessageMsgs()+recMsg.getTestMessageMsgs();
	}
}
