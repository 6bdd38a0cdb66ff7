/*
 * Maintains and queries a full-text index spread over the peer-to-peer network. To index, a page's
 * text is split into words, stop words are dropped and the rest are stemmed; a new page announces
 * every remaining word to the node its id maps to, while a changed page sends only the words
 * gained and lost against its previous version. To search, a query string is decoded and parsed
 * into a query tree that gathers results from the network, polled until ready or timed out, then
 * reranked, with previews highlighted from the page text the storage manager returns. Each search
 * records its duration in the shared statistics.
 */
package org.mitatra.jp2pwiki.fts;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.fts.query.QueryParser;
import org.mitatra.jp2pwiki.fts.query.QueryTreeNode;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSAddIndexEntry;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgFTSRemoveIndexEntry;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;
import org.mitatra.jp2pwiki.stats.records.operations.records.ProcessQueryRecord;
import org.mitatra.jp2pwiki.storage.MyWikiPage;
import org.mitatra.jp2pwiki.utils.StringTools;
import org.mitatra.jp2pwiki.utils.WikiMarkup;
import org.tartarus.snowball.SnowballStemmer;
import org.tartarus.snowball.ext.EnglishStemmer;
import org.tartarus.snowball.ext.GermanStemmer;
import org.tartarus.snowball.ext.PorterStemmer;

import rice.p2p.commonapi.Id;

public class FTSClient {
	
	static Logger logger = Logger.getLogger(FTSClient.class); 
	
	private Config config = null;
	/**
	 * Each stem call sets the word, stems it in place and reads it back, so both stemm methods
	 * share this one instance and its current word.
	 */
	private SnowballStemmer stemmer = null;
	
	public FTSClient(Config config) {
		this.config = config;
		logger.setLevel(this.config.getLogLevel());
		
		// language 2: German, 1: English, otherwise Porter
		if (this.config.getLanguage() == Config.LANG_GERMAN) {
			stemmer = new GermanStemmer();
		} else if (this.config.getLanguage() == Config.LANG_ENGLISH) {
			stemmer = new EnglishStemmer();
		} else {
			stemmer = new PorterStemmer();
		}
	}
	
	/**
	 * A page with no last revision is indexed in full; otherwise only the change against its
	 * previous version is sent.
	 */
	public void processPage(MyWikiPage mwp) {
		if (mwp.getLastRevision() == null) {
			processNewPage(mwp);
		} else {
			processOldPage(mwp);
		}
	}
	
	public ResultSet processSearchString(String search) {
		ProcessQueryRecord rec = new ProcessQueryRecord();
		rec.start();
		
		QueryParser qp = new QueryParser(config);
		String queryString = search;
		// The query is URL-decoded as UTF-8 first, so "wiki%20p2p" becomes "wiki p2p"; if that
		// throws, a second decode is tried, and if that reports an unsupported encoding the raw
		// string is kept.
		try {
			queryString = URLDecoder.decode(search, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
			try {
				queryString = URLDecoder.decode(search, "ISO-5589-1");
			} catch (UnsupportedEncodingException e) {
			}
		}
		QueryTreeNode qtn = qp.createQueryTree(queryString);
		if (qtn != null) {
			qtn.search();
			logger.debug("QueryTree: " + qtn.toString());
			// Polls every 50 ms on the environment's time source until the tree reports ready or
			// more than networkTimeout seconds have passed; with a timeout of 5 the loop gives up
			// after 5000 ms and uses whatever results have arrived.
			long startTime = config.getEnv().getTimeSource().currentTimeMillis();
			long currentTime = startTime;
			while(! qtn.searchIsReady()) {
				currentTime = config.getEnv().getTimeSource().currentTimeMillis();
				if (currentTime - startTime <= (config.getNetworkTimeout() * 1000)) {
					try {
						config.getEnv().getTimeSource().sleep(50);
					} catch (InterruptedException e) {
						logger.info("InterruptedException caught. Don't worry.", e);
					}
				} else {
					// Timeout has expired
					logger.warn("processSearchString(" + search + ") - timed out. Not all results received.");
					break;
				}
			}
			
			ResultSet rs = qtn.getResult();
			/*
			 * Postprocessing: Add more pagerank, extract pagetext correctly, etc.
			 */
			if (rs != null) {
				// Results are rebuilt into a new set: each result is rescored once per query
				// token, and its copy in the set is replaced each time its rank or preview
				// changes.
				ArrayList<String> queryTokens = rs.getQueryTokens();
				ResultSet newRs = new ResultSet();
				logger.debug("processSearchString(query: " + search + ") - Size of Result Set: " + rs.size());
				Iterator<Result> iter = rs.iterator();

				while (iter.hasNext()) {
					Result elem = iter.next();
					newRs.add(elem);

					for (int i = 0; i < queryTokens.size(); i++) {

						newRs.remove(elem);


						// The new rank adds the token's occurrence count in the page text, plus 10
						// if the name equals the token or 2 if the name contains it, ignoring
						// case; rank 5 with token "berlin" found 3 times in page "Berlin" gives 5
						// + 3 + 10 = 18.
						int newPageRank = elem.getPageRank();
						newPageRank += getPageRank(elem.getPageName(), queryTokens.get(i));
						if (elem.getPageName().equalsIgnoreCase(queryTokens.get(i))) {
							newPageRank += 10;
						} else if (elem.getPageName().toLowerCase().contains(queryTokens.get(i).toLowerCase())) {
							newPageRank += 2;
						}
						elem = new Result(elem.getPageName(), elem.getPreview(), newPageRank);
						newRs.add(elem);

						// Get page text and check if the query token is even available
						String pageText = config.getMyStorageManager().getArticle(elem.getPageName()).getDataString().toLowerCase();

						// A preview is built only while the result has none, so the first token
						// found in the text sets it and later tokens leave it alone.
						if (elem.getPreview().length() < 1 && pageText.contains(queryTokens.get(i).toLowerCase())) {


							int firstOccurence = pageText.indexOf(queryTokens.get(i).toLowerCase());
							logger.debug("processSearchString(query: " + search + ") - page Text contains the query token (" + queryTokens.get(i) + ") at : " + firstOccurence);
							int start = 0;
							int end = pageText.length();
							// The window reaches up to 100 characters on each side of the first
							// occurrence, clamped to the text; a 500-character text with "wiki" at
							// 50 gives start 0 and end 50 + 4 + 100 = 154.
							if (firstOccurence - 100 > 0) {
								start = firstOccurence - 100;
							}
							if (firstOccurence + queryTokens.get(i).length() + 100 < pageText.length()) {
								end = firstOccurence + queryTokens.get(i).length() + 100;
							}

							// highlight stuff
							String pat = "(" + Pattern.quote(escapeHtml(queryTokens.get(i).toLowerCase())) + ")";
							String rep = "<b>$1</b>";
							newRs.remove(elem);

							elem = new Result(elem.getPageName(), WikiMarkup.replace(escapeHtml(pageText.substring(start, end)), pat, rep), elem.getPageRank());
							newRs.add(elem);
						} else {
							logger.debug("processSearchString(query: " + search + ") - page Text NOT contains the query token(" + queryTokens.get(i) + ")");
						}
					}

				}
				newRs.setQuery(rs.getQuery());
				newRs.setCorrectedQuery(rs.getCorrectedQuery());
				rs = newRs;
				// The timing record is stopped and stored on each of the three return paths.
				rec.stop();
				config.getStats().addOperationRecord(rec);
				return rs;
			} else {
				logger.info("processSearchString(query: " + search + ") - Result set is NULL!");
				rec.stop();
				config.getStats().addOperationRecord(rec);
				return null;
			}
		} else {
			logger.info("processSearchString(query: " + search + ") - Query Tree is NULL!");
			rec.stop();
			config.getStats().addOperationRecord(rec);
			return null;
		}
	}
	
	/**
	 * Escapes one character at a time in a single pass, so existing entities are escaped again:
	 * "&lt;" becomes "&amp;lt;".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private int getPageRank(String articleName, String keyword) {
		// Counts occurrences of the keyword in the stored page text, ignoring case; a page the
		// local storage manager lacks scores 0.
		if (config.getMyStorageManager().hasPage(articleName)) {
			return StringTools.count(config.getMyStorageManager().getArticle(articleName).getDataString().toLowerCase(), keyword.toLowerCase());
		}
		else
			return 0;
	}
	
	private void processNewPage(MyWikiPage mwp) {
		// Get DataString
		String[] fulltext = StringTools.stringToArray(mwp.getDataString());		
		// Tokenize
		String[] tokens = tokenize(fulltext);
		//Remove stopwords
		String[] noStopwords = removeStopWords(tokens);
		
		// Stemm
		String[] stemmed = stemm(noStopwords);
		
		// Send
		distribute(mwp.getArticleName(), arrayToSet(stemmed), null, true);
	}
	
	private void processOldPage(MyWikiPage mwp) {
		// Get Old Datastring
		String oldContent = mwp.getVersion(mwp.getVersion() - 1).getDataString();
		// The previous text comes from version number current minus one and goes through the same
		// tokenize, stop-word and stem steps as the new text, so both sides are compared as
		// stemmed words.
		String[] oldFulltext = StringTools.stringToArray(oldContent);		
		String[] oldTokens = tokenize(oldFulltext);
		String []oldNoStopwords = removeStopWords(oldTokens);
		String[] oldStemmed = stemm(oldNoStopwords);
		
		// Get New Datastring
		String newContent = mwp.getDataString();
		String[] newFulltext = StringTools.stringToArray(newContent);		
		String[] newTokens = tokenize(newFulltext);
		String []newNoStopwords = removeStopWords(newTokens);
		String[] newStemmed = stemm(newNoStopwords);
		
		// Compare the sets
		Set<String> removed = getRemoved(arrayToSet(oldStemmed), arrayToSet(newStemmed));
		// getRemoved is applied both ways: old minus new gives the words to drop, and new minus
		// old gives the words to add; going from {wiki, page} to {wiki, peer} removes page and
		// adds peer.
		Set<String> added = getRemoved(arrayToSet(newStemmed), arrayToSet(oldStemmed));
		
		// Distribute
		distribute(mwp.getArticleName(), added, removed, true);
	}
	
	/*
	 * Returns the words of oldSet that are not contained in newSet.
	 */
	public static Set<String> getRemoved(Set<String> oldSet, Set<String> newSet) {

	    Set<String> result = new HashSet<String>();
	    Iterator<String> iter = oldSet.iterator();
	    while (iter.hasNext()) {
	        String word = iter.next();
	        if (!newSet.contains(word)) {
	            result.add(word);
	        }
	    }
	    return result;
	}

	
	/**
	 * Symmetric difference, the words in exactly one of the two sets: {a, b} and {b, c} give {a,
	 * c}.
	 */
	public static Set<String> getDifference(Set<String> oldSet, Set<String> newSet) {

	    Set<String> result = new HashSet<String>();
	    Iterator<String> iter = oldSet.iterator();
	    while (iter.hasNext()) {
	        String e = iter.next();
	        if (!newSet.contains(e)) {
	            result.add(e);
	        }
	    }

	    iter = newSet.iterator();
	    while (iter.hasNext()) {
	        String e = iter.next();
	        if (!oldSet.contains(e)) {
	            result.add(e);
	        }
	    }
	    return result;
	}
	
	private Set<String> arrayToSet(String[] arr) {
		// Duplicates collapse, so a word repeated in the text is sent once per page.
		Set<String> result = new HashSet<String>();
		for (int i = 0; i < arr.length; i++) {
			result.add(arr[i]);
		}
		return result;
	}
	
	private void distribute(String articleName, Set<String> addedWords, Set<String> removedWords, boolean delayed) {
	    if ( null != addedWords) {
			logger.trace("distribute(art: " + articleName + ") - New Keywords: " + addedWords.size());
			Iterator<String> iter = addedWords.iterator();
			
			while (iter.hasNext()) {
				String word = iter.next();
				// Each message goes from this node's endpoint id to the id the storage manager
				// computes from the word.
				Id from = config.getMyApplication().getEndpoint().getId();
			    Id to = config.getMyStorageManager().computeId(word);
			    MyMsgFTSAddIndexEntry msg = new MyMsgFTSAddIndexEntry(from, to, articleName, word, false);
			    
			    // Delayed additions are queued in the outgoing message pool; otherwise each is
			    // routed at once after a 5 ms pause. Both callers here pass true.
			    if (delayed) {
			    	config.getMyApplication().getOutgoingMsgPool().add(new MsgPoolEntry(msg));
			    } else {
			    	try {
			    		config.getEnv().getTimeSource().sleep(5);
			    	} catch (InterruptedException e) {
			    		logger.info("InterruptedException caught. Don't worry.", e);
			    	}
			    	config.getMyApplication().routeMyMsg(msg);
			    }
			}
		}
	    if ( null != removedWords) {
			logger.trace("distirbute(art: " + articleName + ") - Removed Words: " + removedWords.size());
			Iterator<String> iter = removedWords.iterator();
			while (iter.hasNext()) {
				String word = iter.next();
				Id from = config.getMyApplication().getEndpoint().getId();
			    Id to = config.getMyStorageManager().computeId(word);
			    MyMsgFTSRemoveIndexEntry msg = new MyMsgFTSRemoveIndexEntry(from, to, articleName, word);
			    // Removals ignore the delayed flag and are always routed at once, each after a 5
			    // ms pause.
			    try {
		    		config.getEnv().getTimeSource().sleep(5);
		    	} catch (InterruptedException e) {
		    		logger.info("InterruptedException caught. Don't worry.", e);
		    	}
			    config.getMyApplication().routeMyMsg(msg);
			}
		}
	}
	
	public String[] tokenize(String[] text) {
		// Every character other than a word character or '+' becomes a space, the text is split on
		// whitespace, and single-character tokens are dropped; "P2P-Wiki, a" gives P2P and Wiki.
		String pat = "[^\\w+]";
		String rep = " ";
		ArrayList<String> words = new ArrayList<String>();
		
		for (int i = 0; i < text.length; i++) {
			StringTokenizer token = new StringTokenizer(WikiMarkup.replace(text[i], pat, rep));
			while(token.hasMoreTokens()) {
				String curToken = token.nextToken().trim();
				if (curToken.length() > 1)
					words.add(curToken);
			}
		}
		// When no token is left, toArray returns the given length-1 array holding null; the
		// array-based stemm skips null entries.
		return words.toArray(new String[1]);
	}
  
	public String[] removeStopWords(String[] words) {
		ArrayList<String> result = new ArrayList<String>();
		
		for (int i = 0; i < words.length; i++) {
			if (!config.getStopwords().isStopword(words[i]))
				result.add(words[i]);
		}
		
		return result.toArray(new String[1]);
	}
	
	/**
	 * Stems one word through the shared stemmer; with the English or Porter stemmer, "running"
	 * gives "run".
	 */
	public String stemm(String word) {
		stemmer.setCurrent(word);
		stemmer.stem();
		return stemmer.getCurrent();
	}
	
	public String[] stemm(String[] words) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < words.length; i++) {
			// Null entries are skipped, so an input of [null] yields an empty array.
			if (words[i] != null) {
				stemmer.setCurrent(words[i]);
				stemmer.stem();
				result.add(stemmer.getCurrent());
			}
		}
		return result.toArray(new String[0]);
	}

}
