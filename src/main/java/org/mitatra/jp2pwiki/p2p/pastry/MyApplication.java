/*
 * Connects the wiki's article storage and full-text index to a Pastry overlay: the node builds and
 * registers an endpoint for this application, which then receives, forwards and sends messages
 * through it. deliver records every wiki message in the queue returned by config.getSpq() and
 * hands each known message type to a newly started handler thread, so the overlay's calling thread
 * is not held up by the work. The synchronized methods gotReplyToGetLatest, putSuccess and
 * replicationSuccess scan incomingMsgPool for replies that match an article name and remove what
 * they consume, while cleanUpIncomingPool drops entries past a timeout. Membership changes
 * reported to update refresh the replica candidate set and push stored articles and index data to
 * it.
 */
package org.mitatra.jp2pwiki.p2p.pastry;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.exceptions.ArticleNotFoundException;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateNOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateOk;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSendArticle;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleFTSAddIndexEntryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleFTSFoundThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleFTSNotFoundThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleFTSRemoveIndexEntryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleFTSSearchIndexThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleGetHistoryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleGetLatestThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleGetVersionThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleNotFoundThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandlePutArticleThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandlePutNOkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandlePutOkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReplicateArticleThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReplicateHistoryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReplicateNOkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReplicateOkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleReturnHistoryThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleSPAddLinkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleSPRemoveLinkThread;
import org.mitatra.jp2pwiki.p2p.pastry.threads.HandleSendArticleThread;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.Node;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;
import rice.p2p.commonapi.RouteMessage;

public class MyApplication implements Application {
	static Logger logger = Logger.getLogger(MyApplication.class);

	private Config config = null;

	private Endpoint endpoint;

	/**
	 * Holds replies until gotReplyToGetLatest, putSuccess or replicationSuccess consume them, or
	 * cleanUpIncomingPool expires them. Vector makes single calls synchronized; these four methods
	 * are synchronized, so none of their scan-then-remove loops runs while another removes.
	 */
	private Vector<MsgPoolEntry> incomingMsgPool = null;

	/**
	 * Created empty and exposed through getOutgoingMsgPool; nothing in this class adds to it or
	 * reads from it.
	 */
	private Vector<MsgPoolEntry> outgoingMsgPool = null;
	
	private Node node;

	/**
	 * Replica set around this node's own id, replaced as a whole by each updateReplicaCandidates
	 * call; it stays null until the constructor's last step runs.
	 */
	private NodeHandleSet replicaCandidates = null;

	/**
	 * Started once on its own thread in the constructor; no method in this class stops it.
	 */
	private ProcessMsgQueueThread pmqt = null;
	
	private Thread pmqtThread = null;

	public MyApplication(Node node, Config config) {
		this.config = config;
		logger.setLevel(config.getLogLevel());
		this.incomingMsgPool = new Vector<MsgPoolEntry>();
		this.outgoingMsgPool = new Vector<MsgPoolEntry>();
		// The endpoint is built first because both register and updateReplicaCandidates use it.
		this.endpoint = node.buildEndpoint(this, "0.2");
		this.node = node;

		this.endpoint.register();
		
		pmqt = new ProcessMsgQueueThread(config);
		pmqtThread = new Thread(pmqt);
		pmqtThread.start();
		
		// Must run after the endpoint exists, since it asks the endpoint for the replica set; it
		// fills replicaCandidates before any getter can return it.
		updateReplicaCandidates();
	}

	/**
	 * Refreshes the candidate set, then tests each handle with isAlive. If any candidate is down,
	 * the set is fetched again and every stored article is replicated to it. An empty set passes
	 * the loop untouched, so the result is true and nothing is replicated. The result says whether
	 * all candidates were alive before replication.
	 */
	public boolean checkReplicas() {
		updateReplicaCandidates();
		boolean allOk = true;
		for (int i = 0; i < replicaCandidates.size(); i++) {
			if (!replicaCandidates.getHandle(i).isAlive())
				allOk = false;
		}
		if (!allOk) {
			updateReplicaCandidates();
			logger
					.trace("checkReplicas() - Number of Neighbors: "
							+ replicaCandidates.size());
			config.getMyStorageManager().replicateAll(replicaCandidates);
		}
		return allOk;
	}

	public synchronized void cleanUpIncomingPool() {
		// The configured network timeout is multiplied by 1000 to compare against
		// currentTimeMillis, so it is treated as seconds; a value of 5 gives 50000 ms, and entries
		// older than 50 seconds are dropped.
		long timeout = 10 * config.getNetworkTimeout() * 1000;
		long minTime = System.currentTimeMillis() - timeout;

		for (int i = 0; i < this.incomingMsgPool.size(); i++) {
			if (this.incomingMsgPool.get(i).getTimestamp() < minTime) {
				logger.debug("cleanUpIncomingPool() - removing msg: "
						+ this.incomingMsgPool.get(i).getMsg().getArticleName()
						+ ", type: "
						+ this.incomingMsgPool.get(i).getMsg().getType());
				this.incomingMsgPool.remove(i);
				// the next entry has moved to index i
				i--;
			}
		}
	}

	/**
	 * Pastry calls this for each message that arrives at this node. Every handled type is passed
	 * to a helper that starts a thread, so the handlers run in parallel and in no fixed order
	 * relative to each other.
	 */
	public void deliver(Id id, Message message) {
		logger.trace(getEndpoint().getId() + " - deliver(Id:" + id + ", Message:" + message + ")");
		if (message instanceof MyAbstractMessage) {
			MyAbstractMessage msg = (MyAbstractMessage) message;
			// Each wiki message is recorded here before the switch, including test, reserved and
			// unknown types.
			config.getSpq().addIncomingMessage(msg);
			logger.trace("deliver(Id:" + id + ", Message:" + msg + ")");
			switch (msg.getType()) {
			case MyAbstractMessage.GET_LATEST:
				logger.trace("deliver(Id:" + id + ") - GetLatest");
				handleGetLatest(msg);
				break;

			case MyAbstractMessage.GET_VERSION:
				logger.trace("deliver(Id:" + id + ") - GetVersion");
				handleGetVersion(msg);
				break;

			case MyAbstractMessage.SEND_ARTICLE:
				logger.trace("deliver(Id:" + id + ") - SendArticle");
				handleSendArticle(msg);
				break;

			case MyAbstractMessage.NOT_FOUND:
				logger.trace("deliver(Id:" + id + ") - NotFound");
				handleNotFound(msg);
				break;

			case MyAbstractMessage.GET_HISTORY:
				logger.trace("deliver(Id:" + id + ") - GetHistory");
				handleGetHistory(msg);
				break;

			case MyAbstractMessage.RETURN_HISTORY:
				logger.trace("deliver(Id:" + id + ") - ReturnHistory");
				handleReturnHistory(msg);
				break;

			case MyAbstractMessage.PUT_ARTICLE:
				logger.debug("deliver(Id:" + id + ") - PutArticle");
				handlePutArticle(msg);
				break;

			case MyAbstractMessage.PUT_OK:
				logger.debug("deliver(Id:" + id + ") - PutOk");
				handlePutOk(msg);
				break;

			case MyAbstractMessage.PUT_NOK:
				logger.debug("deliver(Id:" + id + ") - PutNOTOk");
				handlePutNOk(msg);
				break;

			case MyAbstractMessage.REPLICATE_ARTICLE:
				logger.debug("deliver(Id:" + id + ") - ReplicateArticle");
				handleReplicateArticle(msg);
				break;

			case MyAbstractMessage.REPLICATE_OK:
				logger.debug("deliver(Id:" + id + ") - ReplicateOK");
				handleReplicateOk(msg);
				break;

			case MyAbstractMessage.REPLICATE_NOK:
				logger.debug("deliver(Id:" + id + ") - ReplicateNOTOK");
				handleReplicateNOk(msg);
				break;

			case MyAbstractMessage.REPLICATE_HISTORY:
				logger.debug("deliver(Id:" + id + ") - ReplicateHistory");
				handleReplicateHistory(msg);
				break;

			// Test messages are only recorded and logged; no handler runs.
			case MyAbstractMessage.TEST_MESSAGE:
				logger.trace("deliver(Id:" + id + ") - SimulatorTestMsg");
				break;
				
			case MyAbstractMessage.FTS_ADD_INDEX_ENTRY:
				logger.debug("deliver(Id:" + id + ") - FTSAddIndexEntry");
				handleFTSAddIndexEntry(msg);
				break;
				
			case MyAbstractMessage.FTS_REMOVE_INDEX_ENTRY:
				logger.debug("deliver(Id:" + id + ") - FTSRemoveIndexEntry");
				handleFTSRemoveIndexEntry(msg);
				break;
				
			case MyAbstractMessage.FTS_SEARCH_INDEX:
				logger.debug("deliver(Id:" + id + ") - FTSSearchIndex");
				handleFTSSearchIndex(msg);
				break;
				
			case MyAbstractMessage.FTS_FOUND:
				logger.debug("deliver(Id:" + id + ") - FTSFound");
				handleFTSFound(msg);
				break;
				
			case MyAbstractMessage.FTS_NOT_FOUND:
				logger.debug("deliver(Id:" + id + ") - FTSNotFound");
				handleFTSNotFound(msg);
				break;

			// Reserved FTS messages get only a warning and no handler.
			case MyAbstractMessage.FTS_RESERVED:
				logger.warn("deliver(Id:" + id + ") - FTSReserved");
				break;
				
			case MyAbstractMessage.SP_ADD_LINK:
				logger.debug("deliver(Id:" + id + ") - SPAddLink");
				handleSPAddLink(msg);
				break;
				
			case MyAbstractMessage.SP_REMOVE_LINK:
				logger.debug("deliver(Id:" + id + ") - SPRemoveLink");
				handleSPRemoveLink(msg);
				break;
				
			default:
				logger.info("deliver(Id:" + id + ", Message:" + message
						+ ") - Unknown Message Type.");
			}
		} else {
			logger.info("deliver(Id:" + id + ", Message:" + message
					+ ") - Unknown Message Type.");
		}
	}

	/**
	 * Like every handle method below, this starts one unpooled thread per message and returns at
	 * once, without waiting for the handler to finish.
	 */
	private void handleSPRemoveLink(MyAbstractMessage msg) {
		HandleSPRemoveLinkThread hsrlt = new HandleSPRemoveLinkThread(config, msg);
		Thread th = new Thread (hsrlt);
		th.start();
	}

	private void handleSPAddLink(MyAbstractMessage msg) {
		HandleSPAddLinkThread hsalt = new HandleSPAddLinkThread(config, msg);
		Thread th = new Thread (hsalt);
		th.start();
	}

	/**
	 * Records each wiki message that passes through this node on its way elsewhere. Returning true
	 * lets Pastry keep routing it; messages of other classes pass through unrecorded.
	 */
	public boolean forward(RouteMessage routeMessage) {
		logger.trace("Forward: " + routeMessage);
		if (routeMessage.getMessage() instanceof MyAbstractMessage) {
			MyAbstractMessage msg = (MyAbstractMessage) routeMessage.getMessage();
			config.getSpq().addForwardMessage(msg);
		}
		return true;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	/**
	 * Returns the Vector itself, not a copy, so entries callers add or remove are what the
	 * synchronized check methods see.
	 */
	public Vector<MsgPoolEntry> getIncomingMsgPool() {
		return incomingMsgPool;
	}

	public Node getNode() {
		return node;
	}

	public NodeHandleSet getReplicaCandidates() {
		return replicaCandidates;
	}

	/**
	 * Looks for the first reply about articleName in the pool. A matching SendArticle is removed
	 * and yields true, a matching NotFound is removed and raised as ArticleNotFoundException, and
	 * no match yields false. Only the first matching entry is consumed per call, so a caller that
	 * polls must call again to see later replies.
	 */
	public synchronized boolean gotReplyToGetLatest(String articleName)
			throws ArticleNotFoundException {
		MyAbstractMessage msg;
		for (int i = 0; i < this.incomingMsgPool.size(); i++) {
			msg = this.incomingMsgPool.get(i).getMsg();
			logger.trace("gotReplyToGetLatest(articleName: " + articleName
					+ ") - Checking Msg: " + msg);
			if (msg instanceof MyMsgSendArticle) {
				if (msg.getArticleName().equals(articleName)) {
					this.incomingMsgPool.remove(i);
					return true;
				}
			} else if (msg instanceof MyMsgNotFound) {
				// NotFound replies match regardless of case, while SendArticle replies at the
				// branch above must match exactly; "Main" and "main" reach the exception here but
				// not the true return.
				if (msg.getArticleName().equalsIgnoreCase(articleName)) {
					this.incomingMsgPool.remove(i);
					throw new ArticleNotFoundException();
				}
			}
		}
		return false;
	}

	/**
	 * Refreshes the replica set and then checks membership by the handle's Id, so the answer
	 * reflects the overlay at the moment of the call.
	 */
	public boolean isReplicaCandidate(NodeHandle nh) {
		updateReplicaCandidates();
		NodeHandleSet nhs = getReplicaCandidates();
		if(nhs.memberHandle(nh.getId())) {
			logger.trace("isReplicaCandidate: "+nh.getId()+" is a candidate.");
			return true;
		} else {
			logger.debug("isReplicaCandidate: "+nh.getId()+" is NOT a candidate.");
			return false;
		}
	}

	/**
	 * Collects the pool indices of all PutOk replies for the page's article name in one pass. Any
	 * matching PutNOk met during the scan ends it with false, and nothing is removed.
	 */
	public synchronized boolean putSuccess(MyWikiPage mwp) {
		MyAbstractMessage msg;
		ArrayList<Integer> foundIndices = new ArrayList<Integer>();

		for (int i = 0; i < this.incomingMsgPool.size(); i++) {
			msg = this.incomingMsgPool.get(i).getMsg();
			logger.trace("putSuccess(mwp) - Checking Msg: " + msg);
			if (msg instanceof MyMsgPutOk) {
				if (msg.getArticleName().equals(mwp.getArticleName())) {
					foundIndices.add(new Integer(i));
				}
			} else if (msg instanceof MyMsgPutNOk && msg.getArticleName().equals(mwp.getArticleName())) {
				// A PutNOk for this article makes the check fail at once and leaves the pool as it
				// is.
				return false;
			}
		}
		// One matching PutOk is enough here, whatever the replication factor; with two PutOk
		// replies both indices are removed and true is returned.
		if (foundIndices.size() >= 1) {
			// remove from the highest index down so the lower indices stay valid
			for (int i = foundIndices.size() - 1; i >= 0; i--) {
				this.incomingMsgPool.remove(foundIndices.get(i).intValue());
			}
			logger.trace("putSuccess(mwp) - Got enought OKs. ("
					+ foundIndices.size() + "/" + this.config.getReplicationFactor()
					+ ")");
			return true;
		} else {
			logger.trace("putSuccess(mwp) - Not enough OKs received. Got "
					+ foundIndices.size() + " insted of "
					+ this.config.getReplicationFactor());
			return false;
		}
	}

	/**
	 * Same scan as putSuccess, but for ReplicateOk and ReplicateNOk. The threshold is replication
	 * factor minus two, so a factor of 2 gives a threshold of 0 and the method returns true even
	 * when the pool holds no matching ReplicateOk.
	 */
	public synchronized boolean replicationSuccess(MyWikiPage mwp) {
		MyAbstractMessage msg;
		ArrayList<Integer> foundIndices = new ArrayList<Integer>();

		for (int i = 0; i < this.incomingMsgPool.size(); i++) {
			msg = this.incomingMsgPool.get(i).getMsg();
			logger.trace("replicationSuccess(mwp) - Checking Msg: " + msg);
			if (msg instanceof MyMsgReplicateOk) {
				if (msg.getArticleName().equals(mwp.getArticleName())) {
					foundIndices.add(new Integer(i));
				}
			} else if (msg instanceof MyMsgReplicateNOk && msg.getArticleName().equals(mwp.getArticleName())) {
				return false;
			}
		}
		// Replication counts as done once the OK count reaches the replication factor minus two;
		// with a factor of 4, two matching ReplicateOk messages are enough. A ReplicateNOk for this
		// article ends the check with false and removes nothing.
		if (foundIndices.size() >= (this.config.getReplicationFactor() - 2)) {
			// remove from the highest index down so the lower indices stay valid
			for (int i = foundIndices.size() - 1; i >= 0; i--) {
				// The method is synchronized, so no other scan or cleanup removes entries between
				// the scan above and these removals. Any exception is ignored, so the method still
				// returns true.
				synchronized (this.incomingMsgPool) {
					try {
						// The bounds check skips any index that no longer exists, so an
						// out-of-range index is ignored rather than raising an exception.
						if (foundIndices.get(i).intValue() < this.incomingMsgPool.size()) {
							this.incomingMsgPool
									.remove((foundIndices.get(i).intValue()));
						}
					} catch (Exception e) {
					}
				}
			}
			logger.trace("replicationSuccess(mwp) - Got enought OKs. ("
					+ foundIndices.size() + "/" + this.config.getReplicationFactor()
					+ ")");
			return true;
		} else {
			logger.trace("replicationSuccess(mwp) - Not enough OKs received. Got "
					+ foundIndices.size()
					+ " insted of "
					+ this.config.getReplicationFactor());
			return false;
		}
	}

	/**
	 * Routes by key with no first-hop hint, so Pastry picks the path to the node closest to id.
	 * Wiki messages are recorded as outgoing only after route returns.
	 */
	public void routeMyMsg(Id id, Message msg) {
		logger.trace("routMyMsg(id: " + id + ", msg: " + msg + ") - " + this + " sending to " + id);
		endpoint.route(id, msg, null);
		if(msg instanceof MyAbstractMessage) {
			this.config.getSpq().addOutgoingMessage((MyAbstractMessage) msg);
		}
	}
	
	/**
	 * Uses the message's own target id as the routing key.
	 */
	public void routeMyMsg(MyAbstractMessage msg) {
		routeMyMsg(msg.getTo(), msg);
	}

	/**
	 * Sends to one known node by passing a null key and the handle as hint. Unlike routeMyMsg,
	 * this does not record the message in the queue.
	 */
	public void routeMyMsgDirect(NodeHandle nh, Message msg) {
		logger.trace(this + " sending direct to " + nh);
		endpoint.route(null, msg, nh);
	}

	/**
	 * Pastry calls this when a neighbour joins or leaves. A joining node that falls within the
	 * replica set gets all stored articles and the full-text index data. A departure triggers a
	 * replica check, and the index is always re-replicated.
	 */
	public void update(NodeHandle nh, boolean joined) {
		logger.trace("Update: " + nh + ", bool:" + joined);
		boolean isAlive = nh.isAlive();
		Id nodeId = nh.getId();

		if (joined) { // Node has joined
			logger
					.debug("update() - The Node with the Id(" + nodeId
							+ ") has just joined. isAlive: " + isAlive);
			updateReplicaCandidates();
			// isReplicaCandidate refreshes the set again, so the decision uses the newest view
			// after the join.
			if (isReplicaCandidate(nh)) {
				config.getMyStorageManager().replicateAll(nh);
				config.getFtsIndex().replicateAll(nh.getId());
			}
		} else { // Node has left
			logger.debug("update() - The Node with the Id(" + nodeId
					+ ") has just left. isAlive: " + isAlive);
			// if there is a replica vanished, replicate all my data to
			// guarantee persistence.
			if (!checkReplicas()) {
				// When checkReplicas reports a dead candidate it has already replicated to the
				// refreshed set. This second check and the replicateAll below run the refresh and
				// push again.
				checkReplicas();
				config.getMyStorageManager().replicateAll(replicaCandidates);
			}
			// Runs on every departure, whether or not the replica check passed.
			config.getFtsIndex().replicateAll();
		}
	}

	/**
	 * Asks the endpoint for up to getRealReplicationFactor nodes around this node's own id. Each
	 * call overwrites the shared field without synchronization, so a concurrent reader may see
	 * either the old or the new set.
	 */
	public void updateReplicaCandidates() {
		replicaCandidates = endpoint.replicaSet(endpoint.getId(), config.getRealReplicationFactor());
		logger.trace("updateReplicaCandidates() - Number of replicas: "
				+ replicaCandidates.size());
	}
	
	/**
	 * The cast to MyAbstractFTSMessage throws ClassCastException on the delivering thread if the
	 * message is not an FTS message, and then no handler thread is started.
	 */
	private void handleFTSAddIndexEntry(MyAbstractMessage msg) {
		HandleFTSAddIndexEntryThread hfaiet = new HandleFTSAddIndexEntryThread(config, (MyAbstractFTSMessage) msg);
		Thread th = new Thread (hfaiet);
		th.start();
	}

	private void handleFTSFound(MyAbstractMessage msg) {
		HandleFTSFoundThread hfft = new HandleFTSFoundThread(config, (MyAbstractFTSMessage) msg);
		Thread th = new Thread (hfft);
		th.start();
	}

	private void handleFTSNotFound(MyAbstractMessage msg) {
		HandleFTSNotFoundThread hfnft = new HandleFTSNotFoundThread(config, (MyAbstractFTSMessage) msg);
		Thread th = new Thread (hfnft);
		th.start();
	}
	
	private void handleFTSRemoveIndexEntry(MyAbstractMessage msg) {
		HandleFTSRemoveIndexEntryThread hfrie = new HandleFTSRemoveIndexEntryThread(config, (MyAbstractFTSMessage) msg);
		Thread th = new Thread (hfrie);
		th.start();
	}

	private void handleFTSSearchIndex(MyAbstractMessage msg) {
		HandleFTSSearchIndexThread hfsit = new HandleFTSSearchIndexThread(config, (MyAbstractFTSMessage) msg);
		Thread th = new Thread (hfsit);
		th.start();
	}
	
	/**
	 * History requests and the other non-FTS handlers below take the message before config, the
	 * reverse of the FTS and link handlers above.
	 */
	private void handleGetHistory(MyAbstractMessage msg) {
		HandleGetHistoryThread hght = new HandleGetHistoryThread(msg, config);
		Thread th = new Thread (hght);
		th.start();
	}
	
	private void handleGetLatest(MyAbstractMessage msg) {
		HandleGetLatestThread hglt = new HandleGetLatestThread(msg, config);
		Thread th = new Thread (hglt);
		th.start();
	}

	private void handleGetVersion(MyAbstractMessage msg) {
		HandleGetVersionThread hgvt = new HandleGetVersionThread(msg, config);
		Thread th = new Thread (hgvt);
		th.start();
	}

	private void handleNotFound(MyAbstractMessage msg) {
		HandleNotFoundThread hnft = new HandleNotFoundThread(msg, config);
		Thread th = new Thread (hnft);
		th.start();
	}
	
	/**
	 * Article stores are handled on their own thread, so several puts for the same article can be
	 * processed at once.
	 */
	private void handlePutArticle(MyAbstractMessage msg) {
		HandlePutArticleThread hpat = new HandlePutArticleThread(msg, config);
		Thread th = new Thread (hpat);
		th.start();
	}

	private void handlePutNOk(MyAbstractMessage msg) {
		HandlePutNOkThread hpnt = new HandlePutNOkThread(msg, config);
		Thread th = new Thread (hpnt);
		th.start();
	}
	
	private void handlePutOk(MyAbstractMessage msg) {
		HandlePutOkThread hpot = new HandlePutOkThread(msg, config);
		Thread th = new Thread (hpot);
		th.start();
	}

	private void handleReplicateArticle(MyAbstractMessage msg) {
		HandleReplicateArticleThread hrat = new HandleReplicateArticleThread(msg, config);
		Thread th = new Thread (hrat);
		th.start();
	}

	private void handleReplicateHistory(MyAbstractMessage msg) {
		HandleReplicateHistoryThread hrht = new HandleReplicateHistoryThread(msg, config);
		Thread th = new Thread (hrht);
		th.start();
	}

	/**
	 * A rejected replication is handled on its own thread. replicationSuccess stops at the first
	 * matching ReplicateNOk it finds in the pool.
	 */
	private void handleReplicateNOk(MyAbstractMessage msg) {
		HandleReplicateNOkThread hrnt = new HandleReplicateNOkThread(msg, config);
		Thread th = new Thread (hrnt);
		th.start();
	}

	private void handleReplicateOk(MyAbstractMessage msg) {
		HandleReplicateOkThread hrot = new HandleReplicateOkThread(msg, config);
		Thread th = new Thread (hrot);
		th.start();
	}

	private void handleReturnHistory(MyAbstractMessage msg) {
		HandleReturnHistoryThread hrht = new HandleReturnHistoryThread(msg, config);
		Thread th = new Thread (hrht);
		th.start();
	}
	
	
	/**
	 * Article replies are handled on their own thread. gotReplyToGetLatest returns true only once
	 * a matching SendArticle entry is found in the pool.
	 */
	private void handleSendArticle(MyAbstractMessage msg) {
		HandleSendArticleThread hsat = new HandleSendArticleThread(msg, config);
		Thread th = new Thread (hsat);
		th.start();
	}
	
	/**
	 * @return the outgoingMsgPool
	 */
	public Vector<MsgPoolEntry> getOutgoingMsgPool() {
		// Returns the live Vector, not a copy.
		return outgoingMsgPool;
	}
}
