package org.mitatra.jp2pwiki.fts.query;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.fts.Result;
import org.mitatra.jp2pwiki.fts.ResultSet;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractFTSMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSFound;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSSearchIndex;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

import rice.p2p.commonapi.Id;

/**
 * Leaves hold stemmed terms; inner nodes hold AND, OR or NOT. NOT nodes are unary and use only the
 * left child.
 */
public class QueryTreeNode {
	String content;
	boolean unary;											// true beim NOT-Operator
	boolean leaf;
	QueryTreeNode leftChild;
	QueryTreeNode rightChild;
	ResultSet result = null;
	Config config;
	Set<String> replyPages = null;							// the reply a leaf has taken, once received
	boolean received = false;
	
	static Logger logger = Logger.getLogger(QueryTreeNode.class);

	public QueryTreeNode(String content, boolean isUnary, boolean isLeaf, Config config) {
		this.content = content;
		unary = isUnary;
		leaf = isLeaf;
		leftChild = null;
		rightChild = null;
		this.config = config;
		// The logger is static, so each node sets the level for the whole class.
		logger.setLevel(this.config.getLogLevel());
	}
	
	//********************************************
	// Nicht Algorithmus spezifische Methoden
	
	/**
	 * 
	 * @return Inhalt des Knotens
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * 
	 * @return true wenn Knoten ein Blatt ist
	 */
	public boolean isLeaf() {
		return leaf;
	}
	
	/**
	 * 
	 * @return true wenn Knoten ein unaerer Operator (NOT) ist
	 */
	public boolean isUnary() {
		return unary;
	}
	
	/**
	 * 
	 * @return linker Kind-Knoten
	 */
	public QueryTreeNode getLeftChild() {
		return leftChild;
	}
	
	/**
	 * Setzt linken Kind-Knoten
	 * 
	 * @param qtObj
	 */
	public void setLeftChild(QueryTreeNode qtObj) {
		leftChild = qtObj;
	}
	
	/**
	 * 
	 * @return rechter Kind-Knoten
	 */
	public QueryTreeNode getRightChild() {
		return rightChild;
	}
	
	/**
	 * Setzt rechten Kind-Knoten
	 * 
	 * @param qtObj
	 */
	public void setRightChild(QueryTreeNode qtObj) {
		rightChild = qtObj;
	}
	
	//********************************************
	// Algorithmus spezifische Methoden
	
	/**
	 * Diese Methode stoesst die Suche fuer den Baum an.
	 * jedoch nur mit Aufruf von seachIsReady() kann festgestellt werden, ob ein
	 * Ergebnis vorliegt.
	 */
	public void search() {
		// This only sends requests; replies are looked up in the incoming message pool, so poll
		// searchIsReady before calling getResult. Each leaf sends its own request, even for
		// repeated terms.
		if (isLeaf()) {
			Id from = config.getMyApplication().getEndpoint().getId();
			Id to = config.getMyStorageManager().computeId(content);
			MyMsgFTSSearchIndex msg = new MyMsgFTSSearchIndex(from, to, content);
			config.getMyApplication().routeMyMsg(msg);
		}
		else {
			if (leftChild != null) {
				leftChild.search();
			}
			if (rightChild != null) {
				rightChild.search();
			}
		}
	}
	
	/**
	 * Gibt an ob vom search-Objekt Antworten vorliegen.
	 * <p>
	 *  Falls beide Kind-Knoten eine Antwort erhalten haben, kann vom search ein Rueckgabewert
	 *  erwartet werden. Entscheidend ist das beide Kind-Knoten sich zurueckgemeldet haben
	 *  (auch ein leerer Rueckgabewert ist erlaubt).
	 * <p>
	 * Derzeit per Polling.
	 * 
	 * @return true falls Ergebnisse vom search vorliegen
	 */
	public boolean searchIsReady() {
		// Binary nodes need both children to be non-null. Since && binds tighter than ||, a unary
		// node whose child is not ready falls to the second clause and stops at the left child,
		// never touching the null right child.
		if (isLeaf()) {
			// A leaf takes its own reply out of the pool, so the same term in two leaves waits for
			// two replies and leaves none behind.
			if (!received && searchResultReceived(content)) {
				replyPages = getSearchResult(content);
				received = true;
			}
			return received;
		}
		else if (   (isUnary() && leftChild.searchIsReady())
				 || leftChild.searchIsReady() && rightChild.searchIsReady()) {
			return true;
		}
		return false;
	}

	/**
	 * Liefert das Ergebnis der Suche fuer diesen Knoten und seine Kind-Knoten.
	 * Sollte erst aufgerufen werden, wenn searchIsReady() true liefert.
	 * 
	 * @return Ergebnisse der Suche
	 */
	public ResultSet getResult() {
		if (isLeaf()) {
			ResultSet result = new ResultSet();
			Set<String> pages = received ? replyPages : getSearchResult(content);
			// No reply and a not-found reply both give an empty result set.
			if (pages != null) {
				Iterator<String> iter = pages.iterator();
				while (iter.hasNext()) {
					String el = iter.next();
					result.add(new Result(el,"",0));
				}
			}
			result.setQuery(content);
			result.setCorrectedQuery(config.getSpellCorrect().correct(content));
			return result;
		}
		else {
			if (isUnary()) {
				// NOT changes only the query text; the exclusion is applied by a parent AND
				// through mergeAndNot.
				ResultSet rs = leftChild.getResult();
				rs.setQuery("NOT " + rs.getQuery());
				rs.setCorrectedQuery("NOT " + rs.getCorrectedQuery());
				return rs;
			}
			else {
				ResultSet leftRs = leftChild.getResult();
				ResultSet rightRs = rightChild.getResult();
				// Any binary content other than OR is handled as AND.
				if (content.equalsIgnoreCase("OR")) {
					ResultSet result = leftRs.mergeOr(rightRs);
					result.setQuery(leftRs.getQuery() + " " + content + " " + rightRs.getQuery());
					result.setCorrectedQuery(leftRs.getCorrectedQuery() + " " + content + " " + rightRs.getCorrectedQuery());
					return result;
				}
				else if (leftChild.content.equalsIgnoreCase("NOT")) {
					ResultSet result=  rightRs.mergeAndNot(leftRs);
					result.setQuery(leftRs.getQuery() + " " + content + " " + rightRs.getQuery());
					result.setCorrectedQuery(leftRs.getCorrectedQuery() + " " + content + " " + rightRs.getCorrectedQuery());
					return result;
				}
				else if (rightChild.content.equalsIgnoreCase("NOT")) {
					ResultSet result= leftRs.mergeAndNot(rightRs);
					result.setQuery(leftRs.getQuery() + " " + content + " " + rightRs.getQuery());
					result.setCorrectedQuery(leftRs.getCorrectedQuery() + " " + content + " " + rightRs.getCorrectedQuery());
					return result;
				}
				else {
					ResultSet result= leftRs.mergeAnd(rightRs);
					result.setQuery(leftRs.getQuery() + " " + content + " " + rightRs.getQuery());
					result.setCorrectedQuery(leftRs.getCorrectedQuery() + " " + content + " " + rightRs.getCorrectedQuery());
					return result;
				}
			}
		}
	}
	
	//********************************************
	// Methoden zum Darstellen und Debuggen

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("QTN[C: ");
		sb.append(content);
		sb.append("|L: ");
		if (leftChild != null) {
			sb.append(leftChild.toString());
		}
		sb.append("|R: ");
		if (rightChild != null) {
			sb.append(rightChild.toString());
		}
		sb.append("]");
		return sb.toString();
	}
	
	//********************************************
	// private Methoden
	
	// Message-Typen: 18 = Treffer gefunden, 19 = nichts gefunden
	private Set<String> getSearchResult(String keyword) {
		// Returns right after removing, so the index shift does not matter. A found reply is
		// consumed here, so its pages are returned only once, while a not-found reply stays in the
		// pool.
		Vector<MsgPoolEntry> incomingPool = config.getMyApplication().getIncomingMsgPool();
		for (int i = 0; i < incomingPool.size(); i++) {
			if ( incomingPool.get(i).getMsg().getType() == MyAbstractMessage.FTS_FOUND) {
				MyMsgFTSFound msg = (MyMsgFTSFound) incomingPool.get(i).getMsg();
				if (keyword.equalsIgnoreCase(msg.getKeyword())) {
					incomingPool.remove(i);
					logger.debug("getSearchResult(keyword: " + keyword + ") - size: " + msg.getResultPages().size());
					return msg.getResultPages();
				}
			}
			else if (incomingPool.get(i).getMsg().getType() == MyAbstractMessage.FTS_NOT_FOUND) {
				MyAbstractFTSMessage msg = (MyAbstractFTSMessage) incomingPool.get(i).getMsg();
				if (keyword.equalsIgnoreCase(msg.getKeyword())) {
					logger.debug("getSearchResult(keyword: " + keyword + ") - Not Found");
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only looks and never removes; searchIsReady then takes the reply with getSearchResult.
	 */
	private boolean searchResultReceived(String keyword) {
		Vector<MsgPoolEntry> incomingPool = config.getMyApplication().getIncomingMsgPool();
		for (int i = 0; i < incomingPool.size(); i++) {
			if ( incomingPool.get(i).getMsg().getType() == MyAbstractMessage.FTS_FOUND
			     || incomingPool.get(i).getMsg().getType() == MyAbstractMessage.FTS_NOT_FOUND) {
				MyAbstractFTSMessage msg = (MyAbstractFTSMessage) incomingPool.get(i).getMsg();
				if (keyword.equalsIgnoreCase(msg.getKeyword())) {
					return true;
				}
			}
		}
		
		return false;
	}
	

}
