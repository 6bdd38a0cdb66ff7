package org.mitatra.jp2pwiki.stats.records.messages;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.stats.records.messages.types.FTSAddIndexEntryStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.FTSFoundStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.FTSNotFoundStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.FTSRemoveIndexEntryStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.FTSSearchIndexStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.GetHistoryStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.GetLatestStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.GetVersionStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.NotFoundStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.PutArticleStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.PutNOkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.PutOkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.ReplicateArticleStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.ReplicateHistoryStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.ReplicateNOkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.ReplicateOkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.ReturnHistoryStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.SPAddLinkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.SPRemoveLinkStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.SendArticleStats;
import org.mitatra.jp2pwiki.stats.records.messages.types.TestMessageStats;

/**
 * Keeps message counters for one direction, with one stats object per message type, chosen by
 * msg.getType() in processMessage. Adding a type needs a field, a case in processMessage and a
 * term in both sums.
 */
public class TransmittedMessages
{
	// The logger
	static Logger logger = Logger.getLogger(TransmittedMessages.class);

	// GetLatest Messages
	private GetLatestStats getLatest = new GetLatestStats();
	
	// GetVersion Messages
	private GetVersionStats getVersion = new GetVersionStats();
	
	// SendArticle Messages
	private SendArticleStats sendArticle = new SendArticleStats();
	
	// NotFound Messages
	private NotFoundStats notFound = new NotFoundStats();
	
	// GetHistory Messages
	private GetHistoryStats getHistory = new GetHistoryStats();
	
	// ReturnHistory Messages
	private ReturnHistoryStats returnHistory = new ReturnHistoryStats();
	
	// PutArticle Messages
	private PutArticleStats putArticle = new PutArticleStats();

	// PutOk Messages
	private PutOkStats putOk = new PutOkStats();

	// PutNOk Messages
	private PutNOkStats putNok = new PutNOkStats();
	
	// ReplicateArticle Messages
	private ReplicateArticleStats replicateArticle = new ReplicateArticleStats();
	
	// ReplicateOk Messages
	private ReplicateOkStats replicateOk = new ReplicateOkStats();
	
	// ReplicateNOk Messages
	private ReplicateNOkStats replicateNok = new ReplicateNOkStats();
	
	// ReplicateHistory Messages
	private ReplicateHistoryStats replicateHistory = new ReplicateHistoryStats();
	
	// TestMessage Messages
	private TestMessageStats testMessage = new TestMessageStats();
	
	// FTSAddIndexEntry Messages
	private FTSAddIndexEntryStats ftsAddIndexEntry = new FTSAddIndexEntryStats();
	
	// FTSRemoveIndexEntry Messages
	private FTSRemoveIndexEntryStats ftsRemoveIndexEntry = new FTSRemoveIndexEntryStats();
	
	// FTSSearchIndex Messages
	private FTSSearchIndexStats ftsSearchIndex = new FTSSearchIndexStats();
	
	// FTSFound Messages
	private FTSFoundStats ftsFound = new FTSFoundStats();
	
	// FTSNotFound Messages
	private FTSNotFoundStats ftsNotFound = new FTSNotFoundStats();
	
	// SPAddLink Messages
	private SPAddLinkStats spAddLink = new SPAddLinkStats();
	
	// SPRemoveLink Messages
	private SPRemoveLinkStats spRemoveLink = new SPRemoveLinkStats();

	/**
	 * Nothing to set up here, because every counter is created by its field initializer, so none
	 * of them is ever null.
	 */
	public TransmittedMessages()
	{
		
	}

	
	/*
	 * Averages the message size over the messages of all types
	 */
	public double getAvgMsgSize()
	{
		// The sizes of all types are summed and divided by the count of all messages, so one
		// message of 100 and three of 300 give 250. With no messages the average is 0.
		double total = 0;
		
		total += this.getLatest.getTotalMsgSize();
		total += this.getVersion.getTotalMsgSize();
		total += this.sendArticle.getTotalMsgSize();
		total += this.notFound.getTotalMsgSize();
		total += this.getHistory.getTotalMsgSize();
		total += this.returnHistory.getTotalMsgSize();
		total += this.putArticle.getTotalMsgSize();
		total += this.putOk.getTotalMsgSize();
		total += this.putNok.getTotalMsgSize();
		total += this.replicateArticle.getTotalMsgSize();
		total += this.replicateOk.getTotalMsgSize();
		total += this.replicateNok.getTotalMsgSize();
		total += this.replicateHistory.getTotalMsgSize();
		total += this.testMessage.getTotalMsgSize();
		total += this.ftsAddIndexEntry.getTotalMsgSize();
		total += this.ftsRemoveIndexEntry.getTotalMsgSize();
		total += this.ftsSearchIndex.getTotalMsgSize();
		total += this.ftsFound.getTotalMsgSize();
		total += this.ftsNotFound.getTotalMsgSize();
		total += this.spAddLink.getTotalMsgSize();
		total += this.spRemoveLink.getTotalMsgSize();
		
		return getTotalMsgs() == 0 ? 0 : total / getTotalMsgs();
	}
	
	/*
	 * Get the Total Amount of messages seen
	 */
	public long getTotalMsgs()
	{
		// Adds up the counts of all 21 types. Messages whose type matched no case in
		// processMessage are not included.
		long total = 0;
		
		total += this.getLatest.getMsgSeen();
		total += this.getVersion.getMsgSeen();
		total += this.sendArticle.getMsgSeen();
		total += this.notFound.getMsgSeen();
		total += this.getHistory.getMsgSeen();
		total += this.returnHistory.getMsgSeen();
		total += this.putArticle.getMsgSeen();
		total += this.putOk.getMsgSeen();
		total += this.putNok.getMsgSeen();
		total += this.replicateArticle.getMsgSeen();
		total += this.replicateOk.getMsgSeen();
		total += this.replicateNok.getMsgSeen();
		total += this.replicateHistory.getMsgSeen();
		total += this.testMessage.getMsgSeen();
		total += this.ftsAddIndexEntry.getMsgSeen();
		total += this.ftsRemoveIndexEntry.getMsgSeen();
		total += this.ftsSearchIndex.getMsgSeen();
		total += this.ftsFound.getMsgSeen();
		total += this.ftsNotFound.getMsgSeen();
		total += this.spAddLink.getMsgSeen();
		total += this.spRemoveLink.getMsgSeen();
		
		return total;
	}

	
	/*
	 * Returns the amount of GetLatest Messages
	 */
	public long getLatestMsgs()
	{
		// Each getter below reads one counter. Together they add up to getTotalMsgs.
		return this.getLatest.getMsgSeen();
	}

	
	/*
	 * Returns the amount of GetVersion Messages
	 */
	public long getVersionMsgs()
	{
		return this.getVersion.getMsgSeen();
	}

	
	/*
	 * Returns the amount of SendArticle Messages
	 */
	public long getSendArticleMsgs()
	{
		return this.sendArticle.getMsgSeen();
	}

	
	/*
	 * Returns the amount of NotFound Messages
	 */
	public long getNotFoundMsgs()
	{
		return this.notFound.getMsgSeen();
	}
	

	/*
	 * Returns the amount of GetHistory Messages
	 */
	public long getGetHistoryMsgs()
	{
		return this.getHistory.getMsgSeen();
	}

	
	/*
	 * Returns the amount of ReturnHistory Messages
	 */
	public long getReturnHistoryMsgs()
	{
		return this.returnHistory.getMsgSeen();
	}

	
	/*
	 * Returns the amount of PutArticle Messages
	 */
	public long getPutArticleMsgs()
	{
		return this.putArticle.getMsgSeen();
	}

	
	/*
	 * Returns the amount of PutOk Messages
	 */
	public long getPutOkMsgs()
	{
		return this.putOk.getMsgSeen();
	}

	
	/*
	 * Returns the amount of PutNOk Messages
	 */
	public long getPutNOkMsgs()
	{
		return this.putNok.getMsgSeen();
	}
	

	/*
	 * Returns the amount of ReplicateArticle Messages
	 */
	public long getReplicateArticleMsgs()
	{
		return this.replicateArticle.getMsgSeen();
	}
	

	/*
	 * Returns the amount of ReplicateOk Messages
	 */
	public long getReplicateOkMsgs()
	{
		return this.replicateOk.getMsgSeen();
	}

	
	/*
	 * Returns the amount of ReplicateNOk Messages
	 */
	public long getReplicateNOkMsgs()
	{
		return this.replicateNok.getMsgSeen();
	}

	
	/*
	 * Returns the amount of ReplicateHistory Messages
	 */
	public long getReplicateHistoryMsgs()
	{
		return this.replicateHistory.getMsgSeen();
	}

	
	/*
	 * Returns the amount of TestMessage Messages
	 */
	public long getTestMessageMsgs()
	{
		return this.testMessage.getMsgSeen();
	}

	
	/*
	 * Returns the amount of FTSAddIndexEntry Messages
	 */
	public long getFTSAddIndexMsgs()
	{
		return this.ftsAddIndexEntry.getMsgSeen();
	}


	/*
	 * Returns the amount of FTSRemoveIndexEntry Messages
	 */
	public long getFTSRemoveIndexMsgs()
	{
		return this.ftsRemoveIndexEntry.getMsgSeen();
	}

	
	/*
	 * Returns the amount of FTSSearchIndex Messages
	 */
	public long getFTSSearchIndexMsgs()
	{
		return this.ftsSearchIndex.getMsgSeen();
	}

	
	/*
	 * Returns the amount of FTSFound Messages
	 */
	public long getFTSFoundMsgs()
	{
		return this.ftsFound.getMsgSeen();
	}

	
	/*
	 * Returns the amount of FTSNotFound Messages
	 */
	public long getFTSNotFoundMsgs()
	{
		return this.ftsNotFound.getMsgSeen();
	}

	
	/*
	 * Returns the amount of SPAddLink Messages
	 */
	public long getSPAddLinkMsgs()
	{
		return this.spAddLink.getMsgSeen();
	}

	
	/*
	 * Returns the amount of SPRemoveLink Messages
	 */
	public long getSPRemoveLinkMsgs()
	{
		return this.spRemoveLink.getMsgSeen();
	}
	

	/*
	 * Counts a message by its type
	 */
	public void processMessage(MyAbstractMessage msg)
	{
		// Type 20, and any number outside 1 to 22, matches no case and is dropped without a count
		// or a log entry.
		switch(msg.getType())
		{
			// Each type selects exactly one counter.
			case MyAbstractMessage.GET_LATEST:
				this.getLatest.processMessage(msg);
				break;
				
			case MyAbstractMessage.GET_VERSION:
				this.getVersion.processMessage(msg);
				break;
				
			case MyAbstractMessage.SEND_ARTICLE:
				this.sendArticle.processMessage(msg);
				break;
				
			case MyAbstractMessage.NOT_FOUND:
				this.notFound.processMessage(msg);
				break;
				
			case MyAbstractMessage.GET_HISTORY:
				this.getHistory.processMessage(msg);
				break;
				
			case MyAbstractMessage.RETURN_HISTORY:
				this.returnHistory.processMessage(msg);
				break;
				
			case MyAbstractMessage.PUT_ARTICLE:
				this.putArticle.processMessage(msg);
				break;
				
			case MyAbstractMessage.PUT_OK:
				this.putOk.processMessage(msg);
				break;
				
			case MyAbstractMessage.PUT_NOK:
				this.putNok.processMessage(msg);
				break;
				
			case MyAbstractMessage.REPLICATE_ARTICLE:
				this.replicateArticle.processMessage(msg);
				break;
				
			case MyAbstractMessage.REPLICATE_OK:
				this.replicateOk.processMessage(msg);
				break;
				
			case MyAbstractMessage.REPLICATE_NOK:
				this.replicateNok.processMessage(msg);
				break;
				
			case MyAbstractMessage.REPLICATE_HISTORY:
				this.replicateHistory.processMessage(msg);
				break;
				
			case MyAbstractMessage.TEST_MESSAGE:
				this.testMessage.processMessage(msg);
				break;
				
			case MyAbstractMessage.FTS_ADD_INDEX_ENTRY:
				this.ftsAddIndexEntry.processMessage(msg);
				break;
				
			case MyAbstractMessage.FTS_REMOVE_INDEX_ENTRY:
				this.ftsRemoveIndexEntry.processMessage(msg);
				break;
				
			case MyAbstractMessage.FTS_SEARCH_INDEX:
				this.ftsSearchIndex.processMessage(msg);
				break;
				
			case MyAbstractMessage.FTS_FOUND:
				this.ftsFound.processMessage(msg);
				break;
				
			case MyAbstractMessage.FTS_NOT_FOUND:
				this.ftsNotFound.processMessage(msg);
				break;
				
			case MyAbstractMessage.SP_ADD_LINK:
				this.spAddLink.processMessage(msg);
				break;
				
			case MyAbstractMessage.SP_REMOVE_LINK:
				this.spRemoveLink.processMessage(msg);
				break;
		}
	}
}
