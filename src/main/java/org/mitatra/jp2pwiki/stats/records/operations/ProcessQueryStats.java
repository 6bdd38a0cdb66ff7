package org.mitatra.jp2pwiki.stats.records.operations;

/**
 * 
 * handler for all query-processing Records. Is the data container for high-level query-processing-Operations
 *
 */
public class ProcessQueryStats extends AbstractOperationStats {}
