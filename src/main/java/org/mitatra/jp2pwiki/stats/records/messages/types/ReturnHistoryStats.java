/*
 * Adds no members; counting and size summing come from AbstractPerMsgStats.
 */
package org.mitatra.jp2pwiki.stats.records.messages.types;

public class ReturnHistoryStats extends AbstractPerMsgStats {}
