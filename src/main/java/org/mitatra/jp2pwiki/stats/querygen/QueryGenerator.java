package org.mitatra.jp2pwiki.stats.querygen;

/**
 * Produces search strings. RandomContentGenerator also implements this interface.
 */
public interface QueryGenerator
{
	/*
	 * Generates the next query with 1 search term
	 */
	public String getNextQuery();

	
	/*
	 * Generates the next query with n search terms
	 */
	public String getNextQuery(int length);
}
