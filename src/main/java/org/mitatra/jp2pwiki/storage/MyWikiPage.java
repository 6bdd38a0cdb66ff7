package org.mitatra.jp2pwiki.storage;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.utils.DiffUtils;
import org.mitatra.jp2pwiki.utils.StringTools;

import patch.PatchUtils;

/**
 * A WikiPage represents an article or post with data content and metadata like
 * the date, an author, a title and some more
 * 
 * Storage is like a linked list, where the newer version points to the older
 * version; older text revisions are stored as diffs
 * 
 */
public class MyWikiPage {
	/**
	 * Shared by all pages; the trace calls below build their message strings before log4j checks
	 * the level.
	 */
	static Logger logger = Logger.getLogger(MyWikiPage.class);

	private final String articleName;
	private final int version;
	private final byte[] data;
	private final Date date;
	private final String author;
	private final String contentType;
	/**
	 * Points to the next older revision, or is null for the oldest one; for text pages the older
	 * revision's data holds a diff, not full text.
	 */
	private final MyWikiPage lastRevision;
	/**
	 * The two link sets are not part of equals or hashCode, so pages that differ only in their
	 * links compare equal.
	 */
	private final Set<String> outgoingLinks;
	private final Set<String> incomingLinks;

	/**
	 * Starts the page with two fresh, empty link sets.
	 */
	public MyWikiPage(String articleName, int version, Date date, String author, String ct, byte[] data, MyWikiPage lastRevision) {
		this(articleName, version, date, author, ct, data, lastRevision, new HashSet<String>(), new HashSet<String>());
	}

	public MyWikiPage(String articleName, int version, Date date, String author, String ct, byte[] data, MyWikiPage lastRevision, Set<String> incomingLinks, Set<String> outgoingLinks) {
		// Name, author and content type are lower-cased and trimmed, so "Main " and "main" give
		// the same articleName, and a null for any of them throws NullPointerException.
		this.articleName = articleName.toLowerCase().trim();
		// A version of zero or below is stored as 1.
		if (version > 0) {
			this.version = version;
		} else {
			this.version = 1;
		}
		this.date = date;
		this.author = author.toLowerCase().trim();
		this.contentType = ct.toLowerCase().trim();
		// The byte array and the link sets are kept by reference, so later changes made by the
		// caller show through.
		this.data = data;
		this.lastRevision = lastRevision;
		this.incomingLinks = incomingLinks;
		this.outgoingLinks = outgoingLinks;
	}

	/**
	 * Returns a new head whose version is this version plus one, whatever version newRevision
	 * carries. This page becomes its predecessor, and this page's link sets carry over while
	 * newRevision's are dropped.
	 */
	public MyWikiPage addNewRevision(MyWikiPage newRevision) {
		MyWikiPage thisRev = null;
		
		// Only a text page followed by a text revision is diffed. Types are already lower-cased, so
		// "Text/Plain" passes too.
		if (newRevision.getContentType().startsWith("text") && this.getContentType().startsWith("text")) {
			// The stored diff has to turn the newer text back into this page's text, because
			// getVersion patches the newer text with it while walking back.
			String newDiff = DiffUtils.diff(new String(newRevision.getData()), new String(this.getData()));
			logger.trace("addNewRevision(version: " + (this.getVersion() + 1) + ") - Diff:\n" + newDiff);
			thisRev = new MyWikiPage(this.getArticleName(), this.getVersion(), this.getDate(), this.getAuthor(), this.getContentType(), newDiff.getBytes(), this.getLastRevision());
		} else {
			// Non-text data is kept whole.
			thisRev = new MyWikiPage(this.getArticleName(), this.getVersion(), this.getDate(), this.getAuthor(), this.getContentType(), this.getData(), this.getLastRevision());
		}

		int newVersion = this.getVersion() + 1;
		return new MyWikiPage(newRevision.getArticleName(), newVersion, newRevision.getDate(), newRevision.getAuthor(), newRevision.getContentType(), newRevision.getData(), thisRev,
				this.getIncomingLinks(), this.getOutgoingLinks());
	}

	public MyWikiPage setIncomingLinks(Set<String> incomingLinks) {
		logger.trace("setIncomingLinks for "+this.getArticleName()+" to: "+StringTools.setToString(incomingLinks));
		return new MyWikiPage(this.getArticleName(), this.getVersion(), this.getDate(), this.getAuthor(), this.getContentType(), this.getData(), this.getLastRevision(), incomingLinks,
				this.getOutgoingLinks());
	}

	public MyWikiPage setOutgoingLinks(Set<String> outgoingLinks) {
		logger.trace("setOutgoingLinks "+this.getArticleName()+" to: "+StringTools.setToString(outgoingLinks));
		return new MyWikiPage(this.getArticleName(), this.getVersion(), this.getDate(), this.getAuthor(), this.getContentType(), this.getData(), this.getLastRevision(), this.getIncomingLinks(),
				outgoingLinks);
	}

	/**
	 * get version, rebuilt by applying the stored diffs of the older revisions
	 * 
	 * @param version
	 * @return the requested version or null if it does not exist
	 */
	public MyWikiPage getVersion(int version) {
		// A version above the current one, or below 1, gives null.
		if (this.version < version || version <= 0) {
			return null;
		} else {
			MyWikiPage currentRevision = this;
			byte[] currentData = currentRevision.getData();

			// Each step moves to the older node and applies its stored diff to the running text.
			// For example, going from version 3 to version 1, version 2's diff gives the version 2
			// text, then version 1's diff gives the version 1 text. An older revision that
			// addNewRevision kept whole (a non-text page or revision) is taken as it is. The walk
			// also stops when the chain ends.
			while (currentRevision.getVersion() > version && currentRevision.getLastRevision() != null) {
				boolean diffed = currentRevision.getContentType().startsWith("text") && currentRevision.getLastRevision().getContentType().startsWith("text");
				currentRevision = currentRevision.getLastRevision();

				logger.trace("getVersion(articleName: " + this.articleName + ", version: " + version + ") - currentText (before patch):\n" + new String(currentData));

				logger.trace("getVersion(articleName: " + this.articleName + ", version: " + version + ") - diff:\n" + new String(currentRevision.getData()));

				currentData = diffed ? PatchUtils.patch(new String(currentRevision.getData()), new String(currentData)).getBytes() : currentRevision.getData();

				logger.trace("getVersion(articleName: " + this.articleName + ", version: " + version + ") - currentText (after patch):\n" + new String(currentData));
			}
			
			// The result has no history and empty link sets. Date, author and content type come
			// from the revision where the walk stopped. Asking for the current version returns a
			// copy without history.
			return new MyWikiPage(this.articleName, version, currentRevision.getDate(), currentRevision.getAuthor(), currentRevision.getContentType(), currentData, null);
		}
	}

	/**
	 * get content of current version
	 * 
	 * @return byte array of content
	 */
	public byte[] getContent() {
		// Returns the field itself, which may be null, unlike getData.
		return data;
	}

	/**
	 * get articleName of current version
	 * 
	 * @return
	 */
	public String getTitle() {
		return articleName;
	}

	@Override
	public String toString() {
		// Recurses through every older revision, so the string grows with the history and ends
		// with one closing bracket per revision.
		String ret = "[ MyWikiPage, Title: " + articleName + ", Version: " + version + ", " + " Date: " + date + ", Author: " + author + ", Content-type: " + contentType + ", Content: " + new String(this.getData()) + " |  Revisions: ";
		if (lastRevision != null) {
			ret += lastRevision.toString();
		}
		ret += "]";
		return ret;
	}

	/**
	 * 
	 * Helper method for a nicer representation of the content
	 * 
	 * @param noNewLines
	 *            remove linebreaks from content
	 * @param maxLength
	 *            maximum length of the returned string
	 * @return
	 */

	public String toString(boolean noNewLines, int maxLength) {
		String returned = toString();
		// maxLength only applies when line breaks are removed; otherwise the full string is
		// returned.
		if (noNewLines) {
			returned = StringTools.removeLineBreaks(returned, maxLength);
		}
		return returned;
	}

	/**
	 * 
	 * Helper method for a nicer representation of the content
	 * 
	 * @param noNewLines
	 *            remove linebreaks from content
	 * @return
	 */
	public String toString(boolean noNewLines) {
		// Integer.MAX_VALUE is passed as maxLength.
		return toString(noNewLines, Integer.MAX_VALUE);

	}

	public String getArticleName() {
		return articleName;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentType() {
		if (contentType != null) {
			return contentType;
		}
		// Never returns null.
		return "";
	}

	public byte[] getData() {
		if (this.data != null) {
			return data;
		}
		// Null data reads as an empty array, so callers can build a string without checking for
		// null.
		return "".getBytes();
	}

	public String getDataString() {
		// Decodes with the platform default charset, like the other byte and String conversions in
		// this class.
		return new String(getData());
	}

	public Date getDate() {
		return date;
	}

	public MyWikiPage getLastRevision() {
		return lastRevision;
	}

	public int getVersion() {
		return this.version;
	}

	@Override
	public int hashCode() {
		// hashCode and equals cover the same fields, lastRevision included, so both walk the whole
		// revision chain.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((articleName == null) ? 0 : articleName.hashCode());
		result = PRIME * result + ((author == null) ? 0 : author.hashCode());
		result = PRIME * result + ((contentType == null) ? 0 : contentType.hashCode());
		result = PRIME * result + Arrays.hashCode(data);
		result = PRIME * result + ((date == null) ? 0 : date.hashCode());
		result = PRIME * result + ((lastRevision == null) ? 0 : lastRevision.hashCode());
		result = PRIME * result + version;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MyWikiPage other = (MyWikiPage) obj;
		if (articleName == null) {
			if (other.articleName != null)
				return false;
		} else if (!articleName.equals(other.articleName))
			return false;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (contentType == null) {
			if (other.contentType != null)
				return false;
		} else if (!contentType.equals(other.contentType))
			return false;
		// Arrays.equals compares the array contents, not identity.
		if (!Arrays.equals(data, other.data))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (lastRevision == null) {
			if (other.lastRevision != null)
				return false;
		} else if (!lastRevision.equals(other.lastRevision))
			return false;
		if (version != other.version)
			return false;
		return true;
	}

	public Set<String> getIncomingLinks() {
		return incomingLinks;
	}

	public Set<String> getOutgoingLinks() {
		return outgoingLinks;
	}

}
