package org.mitatra.jp2pwiki.stats.records.operations;

/**
 * 
 * handler for all PutArticle-Records. Is the data container for high-level PutArticle-Operations
 *
 */
public class PutArticleStats extends AbstractOperationStats {}
