package org.mitatra.jp2pwiki.stats.records.operations.records;

/**
 * Abstract record of one high-level operation like insert or put: it measures
 * the time between start() and stop().
 *
 */
public abstract class AbstractOperationRecord {

	/**
	 * start and stop time in milliseconds
	 */
	private long startTime = 0;
	private long stopTime = 0;

	/**
	 * marks the start of the operation
	 */
	public void start() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * marks the end of the operation
	 */
	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	/**
	 * returns the time the operation took
	 * @return milliseconds between start() and stop()
	 */
	public long duration() {
		return stopTime - startTime;
	}

}
