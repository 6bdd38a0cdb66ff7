/*
 * Inherits all ConsoleStatistics counting and averaging unchanged, adding no members.
 */
package org.mitatra.jp2pwiki.stats.statsprocessor;

public class FileStatistics extends ConsoleStatistics {
}
