/*
 * Adds no members; ConsoleStatistics.addOperationRecord routes it by type to ProcessQueryStats.
 */
package org.mitatra.jp2pwiki.stats.records.operations.records;

public class ProcessQueryRecord extends AbstractOperationRecord {}
