package org.mitatra.jp2pwiki.stats.contentgen;

import org.mitatra.jp2pwiki.storage.MyWikiPage;

/**
 * Source of pages to insert. RandomContentGenerator builds a new random page on every call.
 */
public interface ContentGenerator
{
	/*
	 * Generates the next Wiki-Page to be inserted into
	 * the Wiki
	 */
	public MyWikiPage getNextEntry();
}
