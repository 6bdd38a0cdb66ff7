/*
 * Builds the HTML pages served under the wiki prefix, and saves edited articles. Each page method
 * gathers data from the storage manager, the Pastry application or the full-text index, all
 * reached through the shared Config. It then fills a template by replacing placeholder words such
 * as TITLE, SIGNATURE, NOTICE and CONTENT. Two fields carry state from one call to a later one: a
 * notice that the next rendered page shows once and then clears, and a merge buffer that a
 * conflicting save fills and the conflict editor drains. This is why postPageWikiUpdate returns a
 * redirect target instead of HTML: the page it names picks up the notice and the merged text.
 */
package org.mitatra.jp2pwiki.httpd;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.fts.FTSClient;
import org.mitatra.jp2pwiki.fts.FTSIndexSet;
import org.mitatra.jp2pwiki.fts.Result;
import org.mitatra.jp2pwiki.fts.ResultSet;
import org.mitatra.jp2pwiki.p2p.pastry.MyApplication;
import org.mitatra.jp2pwiki.p2p.pastry.exceptions.ArticleNotFoundException;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetLatest;
import org.mitatra.jp2pwiki.p2p.pastry.simulator.MyMsgSimulatorTest;
import org.mitatra.jp2pwiki.storage.MyWikiPage;
import org.mitatra.jp2pwiki.utils.DiffUtils;
import org.mitatra.jp2pwiki.utils.MergeUtil;
import org.mitatra.jp2pwiki.utils.StringTools;
import org.mitatra.jp2pwiki.utils.WikiMarkup;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;
import rice.pastry.PastryNode;
import rice.pastry.leafset.LeafSet;

/**
 * An instance keeps the notice and the merge buffer between calls. Any page rendered by the same
 * instance therefore sees what an earlier save left there.
 */
public class HttpRequestWikiWorker {

	static Logger logger = Logger.getLogger(
			HttpRequestWikiWorker.class);

	/**
	 * Set once by the constructor. Gives access to every service used here: storage, the
	 * application, templates, timeouts and settings.
	 */
	private Config config = null;
	/**
	 * HTML fragment for the flash box of the next rendered page. The empty string means there is
	 * no notice. getAndResetNoticeHtml clears it, so each notice appears on one page only.
	 */
	private String notice = "";
	/**
	 * Merged wiki text from a save that found a newer stored version. It stays here until
	 * getInConflictEditContext reads and clears it.
	 */
	private String mergeEditBuffer = "";

	/**
	 * Read and clear in one step. A second call, for example after reloading the conflict editor,
	 * returns the empty string.
	 */
	public String getAndResetMergeEditBuffer() {
		String tmp = mergeEditBuffer;
		mergeEditBuffer = "";
		return tmp;
	}

	public String getMergeEditBuffer() {
		return mergeEditBuffer;
	}

	/**
	 * Null is stored as the empty string, so this field never holds null.
	 */
	public void setMergeEditBuffer(String mergeEditBuffer) {
		if (mergeEditBuffer != null) {
			this.mergeEditBuffer = mergeEditBuffer;
		}
		else {
			this.mergeEditBuffer = "";
		}
	}

	/**
	 * Wraps the notice in a div with id flash, or yields the empty string when isNoticeSet is
	 * false. The template methods call this once per page, so rendering a page uses up the notice.
	 */
	public String getAndResetNoticeHtml() {
		logger.trace("getAndResetNoticeHtml() - current notice: " +
						getNotice());
		String tmp = "";
		if(isNoticeSet()) {
			tmp = "<div id=\"flash\"><b><u>Notice:</u></b><br />\n" + 
							getNotice() + 
							"</div>\n";
		}
		else {
			tmp = "";
		}
		// The notice is cleared on both branches, even when nothing was shown.
		notice = "";
		return tmp;
	}

	/**
	 * Hands callers the empty string when setNotice has stored null.
	 */
	public String getNotice() {
		if(notice == null) {
			return "";
		}
		return notice;
	}

	/**
	 * A notice counts as set only when it is longer than one character. For example, "Article
	 * saved!" qualifies and a one-character string does not.
	 */
	public boolean isNoticeSet() {
		if(notice.length() > 1) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Stores the value as given. getNotice turns a stored null into the empty string.
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	public HttpRequestWikiWorker(Config config) {
		this.config = config;
	}

	/**
	 * Fills the view template around body HTML that the caller has already built. The body is
	 * inserted without escaping, so callers must pass finished markup. All the special pages and
	 * the diff page render through this method.
	 */
	String getInSpecialContext(String pageName, String content) {
		
		String templateHtml = config.getTemplateView();
		logger.trace("processRequest() - templateHtml: " + 
						templateHtml);
		String result = templateHtml.replace(
						"TITLE",
						escapeHtml(pageName));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);

		// NOTICE is replaced before CONTENT. Any text in the body that reads NOTICE therefore
		// stays as written.
		result = result.replace("NOTICE", getAndResetNoticeHtml());
		result = result.replace(
				"CONTENT",
				content);

		logger.trace("processRequest() - result: " + 
						result);
		return result;
	}

	/**
	 * Renders one stored revision. version must parse as an int, or NumberFormatException escapes,
	 * and the revision is looked up from the current article. Image links get the base URL plus
	 * "Image:". The title carries a suffix: for example, Home with version 3 shows "Home (Revision
	 * 3)".
	 */
	String getInViewContextVersion(String pageName, String version ) {
		
		String contentHtml = WikiMarkup.getHtml(config.getMyStorageManager().getArticle(pageName).getVersion(Integer.parseInt(version)).getDataString(), config.getBaseUrl() + "Image:");
		logger.trace("processRequest() - contentHtml: " + 
						contentHtml);
		String templateHtml = config.getTemplateView();
		logger.trace("processRequest() - templateHtml: " + 
						templateHtml);
		String result = templateHtml.replace(
						"TITLE",
						escapeHtml(pageName + " (Revision " + version + ")"));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);

		result = result.replace("NOTICE", getAndResetNoticeHtml());
		result = result.replace(
				"CONTENT",
				contentHtml);

		logger.trace("processRequest() - result: " + 
						result);
		return result;
	}


	/**
	 * Shows the locally stored copy after routing a get-latest request. Unlike postPageWikiUpdate,
	 * this method does not wait for a reply, so a newer copy that arrives later only shows on a
	 * later view.
	 */
	String getInViewContext(String pageName) {
		Id page = config.getMyStorageManager().computeId(pageName);
		// route a getLatest message for this article into the network
		// before rendering the locally stored copy
		Id from = config.getMyApplication().getEndpoint().getId();
		MyMsgGetLatest msg = new MyMsgGetLatest(from, page, pageName);
		config.getMyApplication().routeMyMsg(msg);
		MyWikiPage mwp = config.getMyStorageManager().getArticle(pageName);
		String contentHtml = "";
		// Any content type containing "image" gets an error heading instead of markup conversion.
		if(mwp.getContentType().contains("image")) {
			contentHtml = "<h1>Error. This is an image!</h1>";
		}
		else {
			contentHtml = WikiMarkup.getHtml(mwp.getDataString(), config.getBaseUrl() + "Image:");
		}
		logger.trace("processRequest() - contentHtml: " + 
						contentHtml);
		String templateHtml = config.getTemplateView();
		logger.trace("processRequest() - templateHtml: " + 
						templateHtml);
		String result = templateHtml.replace(
						"TITLE",
						escapeHtml(pageName));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);

		result = result.replace("NOTICE", getAndResetNoticeHtml());
		result = result.replace(
				"CONTENT",
				contentHtml);

		logger.trace("processRequest() - result: " + 
						result);
		return result;
	}

	/**
	 * Builds the editor for the stored text. VERSION receives the article's current version, which
	 * postPageWikiUpdate later compares with the stored one to detect a save made in between.
	 */
	String getInEditContext(String pageName) {
		MyWikiPage mwp = config.getMyStorageManager()
						.getArticle(pageName);
		String contentWikiText = new String(mwp.getData());
		// Text shorter than three characters is replaced by a starter text. For example, page Foo
		// gets "== Foo ==" followed by a placeholder line.
		if(contentWikiText == null || contentWikiText.length()  < 3) {
			contentWikiText = "== " + pageName + " ==\nYour Text about " + pageName + " goes" +
							" here ...\n";
		}

		logger.trace("processRequest() - contentWikiText: " + 
						contentWikiText);
		String templateHtml = config.getTemplateEdit();
		logger.trace("processRequest() - templateHtml: " + 
						templateHtml);
		// Content types not starting with "text" get an empty editor. This check runs after the
		// starter text, so it overrides it.
		if(!mwp.getContentType().startsWith("text")) {
			contentWikiText = "";
		}
		String result = templateHtml.replace(
						"TITLE",
						escapeHtml(pageName));
		result = result.replace(
						"VERSION",
						String.valueOf(mwp.getVersion()));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);
		result = result.replace("NOTICE", getAndResetNoticeHtml());
		// the text goes in last, so words in it that look like placeholders stay as written
		result = result.replace(
				"CONTENT_SOURCE",
				escapeHtml(contentWikiText));
		logger.trace("processRequest() - result: " + 
						result);
		return result;
	}

	/**
	 * Same editor as getInEditContext, but filled from the merge buffer that postPageWikiUpdate
	 * left, which this call drains. VERSION now holds the newest stored version, so submitting
	 * this form compares against that version next time.
	 */
	String getInConflictEditContext(String pageName) {
		MyWikiPage mwp = config.getMyStorageManager()
						.getArticle(pageName);
		String contentWikiText = this.getAndResetMergeEditBuffer();
		logger.trace(
						"processRequest() - contentWikiText: " +
						contentWikiText);

		String templateHtml = config.getTemplateEdit();
		logger.trace("processRequest() - templateHtml: " +
						templateHtml);

		String result = templateHtml.replace(
						"TITLE",
						escapeHtml(pageName));
		result = result.replace(
						"VERSION",
						String.valueOf(mwp.getVersion()));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);

		result = result.replace("NOTICE", getAndResetNoticeHtml());
		result = result.replace(
				"CONTENT_SOURCE",
				escapeHtml(contentWikiText));

		logger.trace(
						"processRequest() - result: " + result);
		return result;
	}

	/**
	 * Builds a history form that posts to Wiki:Diff with the page name hidden and two radio
	 * groups, oldid and diff, per revision. It walks from the current page through getLastRevision
	 * links until one returns null.
	 */
	String getInVersionsContext(String pageName) {
		logger.debug("getInVersionsContext(pageName: " +
						pageName + ")");
		StringBuilder sb = new StringBuilder();
		sb.append("History:<br>\n");
		sb.append("<form action=\"/wiki/Wiki:Diff\" method=\"POST\">");
		sb.append("<input type=\"hidden\" name=\"articleName\" " +
						"value=\"" + escapeHtml(pageName) + "\">\n");
		sb.append(
						"<ul>\n");
		
		MyWikiPage mwp = config.getMyStorageManager()
						.getArticle(pageName);
		logger.trace("getInVersionsContext(pageName: " +
						pageName + ") - Revisions: " + mwp);
		// The loop writes each revision that still has a getLastRevision link. The last page in
		// the chain has none, so the block after the loop writes it. A chain 3, 2, 1 lists 3 and 2
		// in the loop and 1 afterwards.
		while(
						mwp.getLastRevision() != null) {
			sb.append(
							"<li>");
			logger.debug("Appending Version: " +
							mwp.getVersion());
			sb.append("<input type=\"radio\" value=\"" +
							mwp.getVersion() + "\" name=\"oldid\">");
			sb.append("<input type=\"radio\" value=\"" +
							mwp.getVersion() + "\" name=\"diff\">");
			sb.append("<a href=\"/wiki/" +
							escapeHtml(pageName) + "?version=" +
							mwp.getVersion() + "\">" +
							mwp.getVersion() + " - " +
							mwp.getDate() + " - " +
							mwp.getAuthor() +
							"</a></li>\n");
			mwp = mwp.getLastRevision();
		}
		sb.append(
						"<li>");
		sb.append("<input type=\"radio\" value=\"" +
						mwp.getVersion() + "\" name=\"oldid\">");
		sb.append("<input type=\"radio\" value=\"" +
						mwp.getVersion() + "\" name=\"diff\">");
		sb.append(
						"<a href=\"/wiki/" + escapeHtml(pageName) +
						"?version=" +
						mwp.getVersion() + "\">" +
						mwp.getVersion() + " - " +
						mwp.getDate() + " - " +
						mwp.getAuthor() + "</a></li>\n");

		sb.append("</ul>\n<input type=\"submit\" " +
						"name=\"submit\" value=\"Compare selected\">\n</form>\n");
		logger.trace("processRequest() - contentWikiText: " +
						sb.toString());

		String templateHtml = config.getTemplateVersions();
		logger.trace("processRequest() - templateHtml: " +
						templateHtml);
		// The revision list goes in first, so the later replacements also run over the list text.
		String result = templateHtml.replace(
						"CONTENT_VERSIONS",
						sb.toString());
		result = result.replace(
						"TITLE",
						escapeHtml(pageName));
		result = result.replace("URL_ARTICLE_VIEW",
						Config.HTTP_PREFIX_WIKI + escapeHtml(pageName));
		result = result.replace(
						"SIGNATURE",
						Config.SIGNATURE);

		result = result.replace("NOTICE", getAndResetNoticeHtml());

		logger.trace(
						"processRequest() - result: " +
						result);
		return result;
	}

	/**
	 * Asks the spell corrector about the word parameter. Without that parameter, corrected stays
	 * empty and the page shows an empty suggestion above the form.
	 */
	String getPageWikiSpelling(Map<String, String> args) {
		String corrected = "";
		if(args.containsKey("word")) {
			String word = args.get("word");
			corrected = config.getSpellCorrect().correct(word);
		}
		String body = "<br />Did you mean: <b>" + escapeHtml(corrected) +
						"</b>?<br/>" +
						"<form method=\"GET\" action=\"/wiki/Wiki:Spelling\">" + 
						"<input type=\"text\" name=\"word\">" +
						"<input type=\"submit\">" +
						"</form>" +
						"<br /><br /><br />";
		return getInSpecialContext("Wiki:Spelling", body);
	}

	/**
	 * Sends the msg parameter as test messages in three rounds. The same message goes directly to
	 * each replica candidate and to each network neighbor. Then a new numbered message goes to
	 * each leaf-set member.
	 */
	String getPageWikiSendMessage(Map<String, String> args) {
		if(args.containsKey("msg")) {
			String msg = args.get("msg");
			Id from = config.getMyApplication().getEndpoint().getId();
			// The target id is derived from the message text with the same computeId used for
			// article names.
			Id to = config.getMyStorageManager().computeId(msg);
			MyMsgSimulatorTest testMsg = new MyMsgSimulatorTest(from, to, msg);

			logger.debug(
							"Wiki:SendMessage: Sending to " + 
							config.getMyApplication().getReplicaCandidates().size() +
							" replicas.");
			for(int i = 0; i < config.getMyApplication().
							getReplicaCandidates().size(); i++) {
				NodeHandle nh = config.getMyApplication().
								getReplicaCandidates().getHandle(i);
				logger.debug(
								"Wiki:SendMessage: Sending to " + nh.getId());
				config.getMyApplication().routeMyMsgDirect(nh, testMsg);
			}

			// Integer.MAX_VALUE as the limit asks for as many neighbors as the endpoint knows.
			List<NodeHandle> neighbors = config.getMyApplication().
							getEndpoint().networkNeighbors(Integer.MAX_VALUE);

			logger.debug(
							"Wiki:SendMessage: Sending to " +
							neighbors.size() + " neighbors.");
			for(int i=0; i<neighbors.size(); i++) {
				logger.error(
								"Wiki:SendMessage: Sending to " +
								neighbors.get(i).getId());
				config.getMyApplication().routeMyMsgDirect(
								neighbors.get(i), testMsg);
			}

			MyApplication app = config.getMyApplication();
			PastryNode node = (PastryNode) app.getNode();
			LeafSet ls = node.getLeafSet();

			logger.debug(
							"Wiki:SendMessage: Sending to " + ls.size() +
							" leafs.");
			// Leaf-set indices run from -ccwSize to cwSize, and index 0 is skipped. For example,
			// ccwSize 2 and cwSize 2 visit -2, -1, 1 and 2, and the messages are labelled Test#-2,
			// Test#-1, Test#1 and Test#2.
			for(int i = -ls.ccwSize(); i <= ls.cwSize(); i++) {
				if (i != 0) {
					NodeHandle nh = ls.get(i);
					MyMsgSimulatorTest leafMsg = new MyMsgSimulatorTest(
									nh.getId(),
									app.getEndpoint().getId(),
									"Test#" + i);
					logger.debug(
									"Wiki:SendMessage: Sending to " +
									nh.getId() +
									" via LeafSet");
					app.routeMyMsgDirect(nh, leafMsg);
					try {
						// Pauses between leaf sends. An interrupt just moves on to the next leaf.
						config.getEnv().getTimeSource().sleep(100);
					} catch (InterruptedException ie) {
						continue;
					}
				}
			}
		}
		String body = "<br/>" +
						"<form method=\"GET\" action=" + 
						"\"/wiki/Wiki:SendMessage\">" + 
						"<input type=\"text\" name=\"msg\">" +
						"<input type=\"submit\">" +
						"</form>" +
						"<br /><br /><br />";
		return getInSpecialContext("Wiki:SendMessage", body);
	}

	/**
	 * Compares the revisions named by oldid and diff. Both must parse as ints, or
	 * NumberFormatException escapes. The table shows both authors, dates and escaped texts with
	 * line breaks, the text diff, and the DiffUtils.visualDiff output inserted as returned.
	 */
	String postPageWikiDiff(Map<String, String> argumentList) {
		String oldid = argumentList.get("oldid");
		String diff = argumentList.get("diff");
		String articleName = argumentList.get("articleName".toLowerCase());
		logger.debug(
						"Wiki:Diff - comparing: " + oldid + " with " +
						argumentList.get("diff") + " for article: " +
						articleName);
		MyWikiPage old  = config.getMyStorageManager().
						getArticle(articleName).
						getVersion(Integer.parseInt(oldid));
		MyWikiPage diffPage = config.getMyStorageManager().
						getArticle(articleName).
						getVersion(Integer.parseInt(diff));
		// If either revision lookup gives null, the page shows a parameter error instead of the
		// table.
		if(old != null && diffPage != null) {
			String diffText = DiffUtils.diff(old.getDataString(),
							diffPage.getDataString());
			logger.debug(
							"Diff: " + diffText);
			String body = "<table class=\"diff\" border=\"0\" width=\"100%\">\n"
							+ "<tr>\n"
							+ "<th>Revision: " + old.getVersion() +
							"</th><th>Revision: " + diffPage.getVersion() +
							"</th>\n"
							+ "</tr>\n"
							+ "<tr>\n"
							+ "<td>Author: " + old.getAuthor() +
							"</td><td>Author: " + diffPage.getAuthor() +
							"</td>\n"
							+ "</tr>\n"
							+ "<tr>\n"
							+ "<td>Date: " + old.getDate() +
							"</td><td>Date: "
							+ diffPage.getDate() + "</td>\n"
							+ "</tr>\n"
							+ "<tr>\n"
							+ "<td>Text: " +
							WikiMarkup.nl2br(escapeHtml(old.getDataString())) +
							"</td><td>Text: " +
							WikiMarkup.nl2br(escapeHtml(diffPage.getDataString())) +
							"</td>\n"
							+ "</tr>\n"
							+ "<tr>\n"
							+ "<td colspan=\"2\">Diff:<br>\n " +
							WikiMarkup.nl2br(escapeHtml(diffText)) + "</td>\n"
							+ "</tr>\n"
							+ "<tr>\n"
							+ "<td colspan=\"2\">Visual-Diff:<br>\n " + 
							DiffUtils.visualDiff(old.getDataString(), diffPage.getDataString()) +
							"</td>\n"
							+ "</tr>"
							+ "</table>\n";

			return getInSpecialContext(articleName, body);
		}
		else {
			return getInSpecialContext(articleName, "Parameter Error. Check your input");
		}
	}

	/**
	 * Saves an edit, or merges it when a newer version was stored meanwhile. It returns the URL to
	 * send the browser to, not a page. The notice and merge buffer it sets are shown by that next
	 * page.
	 */
	String postPageWikiUpdate(String page,
					Map<String, String> argumentList) {
		logger.trace("processRequest() - POST Branch (Wiki Prefix): " +
						"Updating Entry. Credentials are as follows Pagename: " +
						page + ", Text: " +
						argumentList.get("source") + ", Version: " +
						argumentList.get("version"));
		// This is the version the editor was built from, taken from the VERSION field. A missing
		// or non-numeric value throws before anything is routed.
		int version = Integer.parseInt(argumentList.get("version"));

		// if the remote article was modified by another node, we have to do
		// a merge.
		// step 1.
		// get the latest copy of the same article
		MyMsgGetLatest msg = new MyMsgGetLatest(
						config.getMyApplication().getEndpoint().getId(),
						config.getMyStorageManager().computeId(page),
						page);
		config.getMyApplication().routeMyMsg(msg);
		// step 2.
		// wait for a reply (at most the configured network timeout).
		boolean updatedMeanwhile = false;
		// Polls every 200 ms until gotReplyToGetLatest reports a reply or getNetworkTimeout
		// seconds pass. With a timeout of 5, it gives up just after 5000 ms and continues with
		// whatever is stored locally.
		long startTime = config.getEnv().getTimeSource().currentTimeMillis();
		long currentTime = startTime;
		try {
			while (!config.getMyApplication().gotReplyToGetLatest(page)) {
				// wait a bit.
				currentTime = config.getEnv().getTimeSource().currentTimeMillis();
				if ((currentTime-startTime)>(config.getNetworkTimeout()*1000)) {
					logger.warn("Wiki:Update(page: " + page + ") - Timeout reached " +
									"after waiting " + config.getNetworkTimeout() +
									" second(s) for reply to getlatest.");
					break;
				}
				try {
					config.getEnv().getTimeSource().sleep(200);
				}
				catch (InterruptedException e) {
					logger.info("InterruptedException caught. Don't worry.", e);
				}
			}
			// step 2. continued:
			// check whether a newer version arrived meanwhile.
			if (config.getMyStorageManager().getArticle(page).getVersion() > version) {
				updatedMeanwhile=true;
			}
		}
		catch (ArticleNotFoundException anfe) {
			// as it is obviously not yet there, it can't be updated meanwhile.
			updatedMeanwhile=false;
		}

		// Built before the decision but stored only on the non-merge path. It carries the editor's
		// version number, the current date, the fixed author jHTTPd and type text/plain.
		MyWikiPage newPage = new MyWikiPage (
						page,
						Integer.parseInt(argumentList.get("version")),
						new Date(),
						"jHTTPd",
						"text/plain",
						argumentList.get("source").getBytes(),
						null);
		// step 3.
		// perform the merge (if necessary and send user to that page)
		// if no merge is necessary, just put the page.
		if (updatedMeanwhile) {
			// Three-way merge on the arrays from StringTools.stringToArray. The base is the
			// revision the editor started from, current is the newest stored text, and edit is the
			// submitted text.
			MergeUtil mergeUtil = new MergeUtil();

			String[] baseVersion = StringTools.stringToArray(
							config.getMyStorageManager().getArticle(page).
							getVersion(version).getDataString());
			String[] currentVersion = StringTools.stringToArray(
							config.getMyStorageManager().getArticle(page).getDataString());
			String[] editVersion = StringTools.stringToArray(
							argumentList.get("source"));
			String[] mergedText = mergeUtil.doMerge(baseVersion,
							currentVersion, editVersion);
      
			// On both outcomes the merged text goes to the buffer and the user is sent to the
			// conflict editor to review it. Nothing is stored on this path.
			if (mergeUtil.isConflicted()) {
				setNotice("ERROR. The " +
								"Article was updated meanwhile and Auto-Merge did " +
								"lead to conflicts.");
			}
			else {
				setNotice("NOTICE. The " +
								"article was updated meanwhile and an Auto-Merge was " +
								"successfull. Please check the result for consistency!");
			}
			setMergeEditBuffer(StringTools.arrayToString(mergedText));
			return Config.HTTP_PREFIX_WIKI + page + "?action=conflict_edit"; 
		}
		else {
			// A negative result from putArticle counts as failure and sends the user back to the
			// plain editor with an error notice.
			int result = config.getMyStorageManager().putArticle(newPage);

			if(result < 0) {
				setNotice("ERROR. Article wasn't replicated!");
				return Config.HTTP_PREFIX_WIKI + page + "?action=edit"; 
			}
			else {
				setNotice("Article saved!");
				return Config.HTTP_PREFIX_WIKI + page;
			}
		}
	}

	/**
	 * Dumps the whole full-text index. Each id key is shown with its keyword and the pages listed
	 * under it, every page followed by a comma.
	 */
	String getPageWikiFTSIndex() {
		StringBuilder sb = new StringBuilder();
		Map<Id, FTSIndexSet> index = config.getFtsIndex().getFtsIndex();

		Iterator<Id> iter = index.keySet().iterator();
		while(iter.hasNext()) {
			Id elem = iter.next();
			sb.append("Key: " + elem + ", Keyword: " +
							escapeHtml(index.get(elem).getKeyword()) + " - Pages: ");
			Iterator<String> iterator = index.get(elem).getPages().iterator();
			while(iterator.hasNext()) {
				String elem2 = iterator.next();
				sb.append(escapeHtml(elem2) + ", ");
			}
			sb.append("<br>\n");
		}

		return getInSpecialContext("Wiki:FTSIndex", sb.toString());
	}

	/**
	 * Reports this node's id and instance name, each network neighbor, the configured replication
	 * factor and the current replica candidates.
	 */
	String getPageWikiNetwork() {
		StringBuilder sb = new StringBuilder();
		sb.append("Network Status:<br>\n");
		sb.append("This nodes ID: ");
		sb.append(
						config.getMyApplication().getEndpoint().getId().toString());
		sb.append("<br>\n");
		sb.append("The Instance Name: ");
		sb.append(config.getMyApplication().getEndpoint().getInstance());
		sb.append("<br>\n");
		sb.append("Neighbors:<br>\n");
		List<NodeHandle> neighbors = config.getMyApplication().getEndpoint().
						networkNeighbors(Integer.MAX_VALUE);
		for(int i=0; i<neighbors.size(); i++) {
			sb.append(neighbors.get(i).toString());
			sb.append("<br>\n");
		}
		sb.append("Replication Factor: " + config.getReplicationFactor());
		sb.append("<br>\n");

		NodeHandleSet nhs = config.getMyApplication().getReplicaCandidates();
		for(int i=0; i<nhs.size(); i++) {
			sb.append("Replica: " + nhs.getHandle(i).getId());
			sb.append("<br>\n");
		}

		return getInSpecialContext("Wiki:Network", sb.toString());
	}

	/**
	 * Lists each locally stored article as a link made from the base URL plus its escaped title.
	 * Null slots in the array are skipped.
	 */
	String getPageWikiLocalCache() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ul>");
		MyWikiPage[] mwps = config.getMyStorageManager().getAll();
		for(int i = 0; i < mwps.length; i++) {
			if(mwps[i] != null) {
				sb.append("<li><a href=\"");
				sb.append(config.getBaseUrl());
				sb.append(escapeHtml(mwps[i].getTitle()));
				sb.append("\">");
				sb.append(escapeHtml(mwps[i].getTitle()));
				sb.append("</a>");
				sb.append(", Preview: ");
				sb.append("</li>");
			}
		}
		sb.append("</ul>");
		return getInSpecialContext("Wiki:LocalCache", sb.toString());
	}

	/**
	 * Prints the configuration values one per line. The args map only matters for the MIME-type
	 * list, which is shown or hidden together with a link to switch the other way.
	 */
	String getPageWikiConfig(Map<String, String> args) {
		StringBuilder sb = new StringBuilder();
		sb.append("Current Configuration:<br>\n");

		sb.append("HTTP-Port: ");
		sb.append(config.getHttpPort());
		sb.append("<br>\n");

		sb.append("ServerRoot: ");
		sb.append(config.getServerRoot());
		sb.append("<br>\n");

		sb.append("Default Charset: ");
		sb.append(config.getDefaultCharset());
		sb.append("<br>\n");

		sb.append("Default MIME-Type: ");
		sb.append(config.getMimeType());
		sb.append("<br>\n");

		sb.append("Directory List View: ");
		sb.append(config.isDirectoryListView());
		sb.append("<br>\n");

		sb.append("Pastry-Boot-Port: ");
		sb.append(config.getBootPort());
		sb.append("<br>\n");

		sb.append("Pastry-Boot-Address: ");
		sb.append(config.getBootAddress());
		sb.append("<br>\n");

		sb.append("Replication Factor: ");
		sb.append(config.getReplicationFactor());
		sb.append("<br>\n");

		sb.append("Simulation: ");
		sb.append(config.isSimulation());
		sb.append("<br>\n");

		sb.append("SimulateNodes: ");
		sb.append(config.getSimulateNodes());
		sb.append("<br>\n");

		sb.append("LogLevel: ");
		sb.append(config.getLogLevel());
		sb.append("<br>\n");

		sb.append("NetworkTimeout: ");
		sb.append(config.getNetworkTimeout());
		sb.append("<br>\n");

		// Only a value equal to "true", ignoring case, shows the list. Any other value gives the
		// Show link.
		if(args.containsKey("showmime") &&
						args.get("showmime".toLowerCase()).equalsIgnoreCase("true")) {
			sb.append("<a href=\"/wiki/Wiki:Config?showMime=false\">Hide Mime Types</a>" +
							"<br>\n");
			Map<String, String> mimeTypes = config.getMimeTypes();
			Set<String> extensions = mimeTypes.keySet();
			sb.append("<pre>Mime-Types:<br>\n");
			for(Iterator<String> iter = extensions.iterator(); iter.hasNext(); ) {
				String extension = iter.next();
				sb.append(extension);
				sb.append(" - ");
				sb.append(mimeTypes.get(extension));
				sb.append("\n");
			}
			sb.append("</pre>\n");
		}
		else {
			sb.append("<a href=\"/wiki/Wiki:Config?showMime=true\">Show Mime Types</a>" +
							"<br>\n");
		}

		return getInSpecialContext("Wiki:Config", sb.toString());
	}

	/**
	 * Lists the pages whose links point at the page parameter, each as a /wiki/ link. Without the
	 * parameter, the body is a short error line.
	 */
	String getPageWikiLinksTo(Map<String, String> args) {
		if(args.containsKey("page")) {
			String page = args.get("page");
			MyWikiPage mwp = config.getMyStorageManager().getArticle(page);
			Set<String> links = mwp.getIncomingLinks();
			logger.trace(
							"getPageWikiLinksTo(page: " + page + ") " +
							"Num incoming links: " + links.size() );
			StringBuilder sb = new StringBuilder();
			sb.append("<h3>Pages linking to " + escapeHtml(page) + ":</h3>\n<ul>\n");
			Iterator<String> iter = links.iterator();
			while(iter.hasNext()) {
				String el = iter.next();
				sb.append("<li><a href=\"/wiki/");
				sb.append(escapeHtml(el));
				sb.append("\">");
				sb.append(escapeHtml(el));
				sb.append("</a></li>\n");
			}
			sb.append("</ul>\n");
			return getInSpecialContext("Wiki:LinksTo", sb.toString());
		}
		else {
			return getInSpecialContext("Wiki:LinksTo", "Missing Parameter page=");
		}
	}

	/**
	 * Mirror of getPageWikiLinksTo using the article's outgoing links.
	 */
	String getPageWikiLinksFrom(Map<String, String> args) {
		if(args.containsKey("page")) {
			String page = args.get("page");
			MyWikiPage mwp = config.getMyStorageManager().getArticle(page);
			Set<String> links = mwp.getOutgoingLinks();
			StringBuilder sb = new StringBuilder();
			sb.append("<h3>Pages linked from " +
							escapeHtml(page) + ":</h3>\n<ul>\n");
			Iterator<String> iter = links.iterator();
			while(iter.hasNext()) {
				String el = iter.next();
				sb.append("<li><a href=\"/wiki/");
				sb.append(escapeHtml(el));
				sb.append("\">");
				sb.append(escapeHtml(el));
				sb.append("</a></li>\n");
			}
			sb.append("</ul>\n");
			return getInSpecialContext("Wiki:LinksFrom", sb.toString());
		}
		else {
			return getInSpecialContext("Wiki:LinksFrom", "Missing Parameter page=");
		}
	}

	/**
	 * Runs the query through FTSClient. A null result set gives an error line and an empty one
	 * gives "Nothing found.". Each hit shows a link, its preview and its PageRank.
	 */
	String getPageWikiFTSSearch(Map<String, String> args) {
		if(args.containsKey("searchString".toLowerCase())) {
			String query = args.get("searchString".toLowerCase());
			FTSClient ftsc = new FTSClient(config);
			ResultSet rs = ftsc.processSearchString(query);
			StringBuilder sb = new StringBuilder();
			if(rs != null) {
				sb.append("Your Query: " + escapeHtml(rs.getQuery()) + "<br>\n");
				logger.info("Query: " + rs.getQuery());
				logger.info("Corrected Query: " + rs.getCorrectedQuery());
				// When the corrected query differs from the query, ignoring case, a did-you-mean
				// link reruns the search with the corrected form.
				if(!rs.getQuery().equalsIgnoreCase(rs.getCorrectedQuery())) {
					sb.append("Did you mean: <a href=\"/wiki/Wiki:FTSSearch?searchString=" +
									escapeHtml(rs.getCorrectedQuery()) +"\">" +
									escapeHtml(rs.getCorrectedQuery()) +
									"</a>?<br>\n");
				}
				sb.append("<h4>Result of your Query:</h4>");
				if(rs.size() >= 1) {
					Iterator<Result> iter = rs.iterator();
					while(iter.hasNext()) {
						Result elem = iter.next();
						sb.append("<a href=\"/wiki/" + escapeHtml(elem.getPageName()) + "\">" +
										escapeHtml(elem.getPageName()) + "</a><br>\n");
						sb.append("<small>" + elem.getPreview() + "</small><br>\n");
						sb.append("<font color=\"green\">" + escapeHtml(elem.getPageName()) +
										" - PageRank: " + elem.getPageRank() +
										"</font><br>");
						sb.append("<br><br>\n");
					}
				}
				else {
					sb.append("Nothing found.");
				}
			}
			else {
				sb.append("Error while executing query!");
			}
			return getInSpecialContext("Wiki:FTSSearch", sb.toString());
		}
		else {
			return getInSpecialContext("Wiki:FTSSearch", "Missing Parameter searchString=");
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities; null is returned unchanged. For
	 * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Quotes are covered because the result
	 * also goes into attribute values.
	 */
	private static String escapeHtml(String s) {
		if(s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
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
}
