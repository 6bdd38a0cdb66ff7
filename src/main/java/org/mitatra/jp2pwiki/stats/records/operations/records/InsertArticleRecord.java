/*
 * Adds no members; ConsoleStatistics.addOperationRecord routes it by type to InsertArticleStats.
 */
package org.mitatra.jp2pwiki.stats.records.operations.records;

public class InsertArticleRecord extends AbstractOperationRecord {}
