package org.mitatra.jp2pwiki.fts;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSAddIndexEntry;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSRemoveIndexEntry;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

import rice.p2p.commonapi.Id;

/**
 *
 * Offers methods for handling the simple FTS-Index used by JP2PWiki.
 *
 */
public class FTSIndex {
  /**
   * Logger for this Class.
   */
  static Logger logger = Logger.getLogger(FTSIndex.class);
  /**
   * Object to access central configuration details.
   */
  private Config config = null;
  /**
   * Reference to an Instance of the Process FTS Thread.
   */
  private ProcessFTSQueueThread queueProcessor;
  /**
   * Thread running queueProcessor.
   */
  private Thread queueThread;

  public FTSIndex(Config config) {
	  this.config = config;
	  logger.setLevel(config.getLogLevel());

	  // The index map already exists here, since field initializers run before constructor code.
	  // The queue thread is started at minimum priority.
	  queueProcessor = new ProcessFTSQueueThread(config);
	  queueThread = new Thread(queueProcessor);
	  queueThread.setPriority(Thread.MIN_PRIORITY);
	  queueThread.start();
  }

  /**
   * Cache for FTS-Index. Synchronized Map.
   */
  private Map<Id, FTSIndexSet> ftsIndex = Collections.synchronizedMap(new HashMap<Id, FTSIndexSet>());

  /**
   * Method used to retrive the pages indexed for one specific keyword.
   *
   * @param keyword
   *            Keyword to retrive the pages for.
   * @return Set of WikiPages for given Keyword.
   */
  public Set<String> getEntry(String keyword) {
	  logger.debug("getEntry - keyword: " + keyword);
	  // Returns a fresh copy of the pages, so callers may change it without touching the index; an
	  // unknown keyword yields an empty set, never null.
	  Set<String> result = new HashSet<String>();
	  Id key = config.getMyStorageManager().computeId(keyword);
	  synchronized (ftsIndex) {
		  if (ftsIndex.get(key) != null) {
			  result.addAll(ftsIndex.get(key).getPages());
		  }
	  }
	  return result;
  }

  /**
   * Add an entry to the FTS-Index.
   *
   * @param keyword
   *            Keyword to be added to the index.
   * @param wikiPage
   *            WikiPage referenced by keyword.
   */
  public void addEntry(String keyword, String wikiPage, boolean autoGen) {
	  // Locking the synchronized map itself makes the containsKey/get/put sequence atomic with
	  // respect to every other map call, because they all use the same lock.
	  synchronized (ftsIndex) {
		  logger
		  .debug("addEntry - keyword: " + keyword
				  + ", wikiPage: " + wikiPage);
		  // Keywords are lower-cased and trimmed before hashing, so " Wiki" and "wiki" share one
		  // entry, stored with the keyword "wiki".
		  String input = keyword.toLowerCase().trim();
		  Id key = config.getMyStorageManager().computeId(input);
		  if (ftsIndex.containsKey(key)) {
			  ftsIndex.get(key).getPages().add(wikiPage);
		  } else {
			  Set<String> pages = new HashSet<String>();
			  pages.add(wikiPage);
			  // The autoGen flag is recorded only when the keyword is first seen; pages added to
			  // an existing keyword keep the original flag.
			  FTSIndexSet fis = new FTSIndexSet(input, pages, autoGen);
			  ftsIndex.put(key, fis);
		  }
	  }
  }

  /**
   * Send replication info for the given data to replication-candidates.
   *
   * @param keyword
   *            Keyword to be replicated.
   * @param wikiPage
   *            WikiPage referenced by keyword.
   */
  public void replicateAddEntry(String keyword, String wikiPage) {
	  // One add message is queued per current replica candidate; nothing is sent here, sending
	  // happens when the outgoing pool is processed.
	  Id from = config.getMyApplication().getEndpoint().getId();

	  for (int i = 0; i < config.getMyApplication().getReplicaCandidates()
			  .size(); i++) {
		  Id to = config.getMyApplication().getReplicaCandidates().getHandle(i)
		  .getId();
		  // Build message
		  MyMsgFTSAddIndexEntry msg = new MyMsgFTSAddIndexEntry(from, to,
				  wikiPage, keyword, false);
		  logger.debug("replicateAddEntry() - Sending token (replication-add, " + keyword + ", " + wikiPage + ")");
		  // Queue message for sending
		  config.getMyApplication().getOutgoingMsgPool().add(
				  new MsgPoolEntry(msg));
	  }
  }

  /**
   * Remove an entry from the FTS-Index.
   *
   * @param keyword
   *            Keyword referencing the WikiPage.
   * @param wikiPage
   *            WikiPage to be removed from index.
   *
   */
  public void removeEntry(String keyword, String wikiPage) {
	  synchronized (ftsIndex) {
		  logger.debug("removeEntry - keyword: " + keyword + ", wikiPage: " + wikiPage);
		  Id key = config.getMyStorageManager().computeId(keyword);
		  // Removing a page that is not indexed under the keyword does nothing.
		  if (ftsIndex.containsKey(key)
				  && ftsIndex.get(key).getPages().contains(wikiPage)) {
			  ftsIndex.get(key).getPages().remove(wikiPage);
			  // Remove entry if there is no page left
			  if (ftsIndex.get(key).getPages().size() < 1) {
				  ftsIndex.remove(key);
			  }
		  }
	  }
  }

  /**
   * Send replication info for the given data to replication-candidates.
   *
   * @param keyword
   *            Keyword referencing the WikiPage.
   * @param wikiPage
   *            WikiPage to be removed from index.
   */
  public void replicateRemoveEntry(String keyword, String wikiPage) {

	  Id from = config.getMyApplication().getEndpoint().getId();

	  for (int i = 0; i < config.getMyApplication().getReplicaCandidates()
			  .size(); i++) {
		  Id to = config.getMyApplication().getReplicaCandidates().getHandle(i)
		  .getId();
		  // Build message
		  MyMsgFTSRemoveIndexEntry msg = new MyMsgFTSRemoveIndexEntry(from, to,
				  wikiPage, keyword);
		  logger.trace("replicateRemoveEntry() - Sending token (replication-remove, " + keyword + ", " + wikiPage + ")");
		  // Queue message for sending
		  config.getMyApplication().getOutgoingMsgPool().add(
				  new MsgPoolEntry(msg));
	  }
  }

  /**
   * Replicate complete list of keywords in the local FTSindex.
   *
   * @param to
   *            Destiantion peer for which the replication should be sent.
   */
  public void replicateAll(Id to) {
	  Id from = config.getMyApplication().getEndpoint().getId();
	  // Iterating a synchronized map's key set requires holding the map's lock, which also keeps
	  // entries from changing while messages are queued. One message is queued per keyword/page
	  // pair: 3 keywords with 2 pages each give 6 messages.
	  synchronized (ftsIndex) {
		  Iterator<Id> iter = ftsIndex.keySet().iterator();
		  while (iter.hasNext()) {
			  Id key = iter.next();
			  FTSIndexSet elem = ftsIndex.get(key);
			  String keyword = elem.getKeyword();
			  // Replicate for each page;
			  Iterator<String> iter2 = elem.getPages().iterator();
			  while (iter2.hasNext()) {
				  String page = iter2.next();
				  MyMsgFTSAddIndexEntry msg = new MyMsgFTSAddIndexEntry(from, to, page, 
						  keyword, false);
				  config.getMyApplication().getOutgoingMsgPool().add(new MsgPoolEntry(msg));
			  }
		  }
	  }
  }

  /**
   * Replicate complete list of keywords in the local FTSindex.
   */
  public void replicateAll() {
	  // Each candidate gets a full copy of the index, so 4 candidates and 6 keyword/page pairs
	  // queue 24 messages.
	  for (int i = 0; i < config.getMyApplication().getReplicaCandidates().size(); i++) {
		  Id to = config.getMyApplication().getReplicaCandidates().getHandle(i).getId();
		  replicateAll(to);
	  }
  }

  /**
   * Returns the live map, not a copy; callers iterating it must synchronize on it.
   */
  public Map<Id, FTSIndexSet> getFtsIndex() {
	  return ftsIndex;
  }
}
