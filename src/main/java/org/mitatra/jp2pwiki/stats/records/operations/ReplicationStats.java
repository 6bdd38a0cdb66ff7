package org.mitatra.jp2pwiki.stats.records.operations;

/**
 * 
 * handler for all Replication-Records. Is the data container for high-level replication-Operations
 *
 */
public class ReplicationStats extends AbstractOperationStats {}
