/*
 * Adds no members; ConsoleStatistics.addOperationRecord routes it by type to PutArticleStats.
 */
package org.mitatra.jp2pwiki.stats.records.operations.records;

public class PutArticleRecord extends AbstractOperationRecord {}
