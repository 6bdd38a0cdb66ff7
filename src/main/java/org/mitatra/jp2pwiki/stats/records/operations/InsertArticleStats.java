package org.mitatra.jp2pwiki.stats.records.operations;

/**
 * 
 * handler for all InsertArticle-Records. Is the data container for high-level InsertArticle-Operations
 *
 */
public class InsertArticleStats extends AbstractOperationStats {}
