package org.mitatra.jp2pwiki.stats.records.operations;

import java.util.Iterator;
import java.util.Vector;

import org.mitatra.jp2pwiki.stats.records.operations.records.AbstractOperationRecord;

/**
 * Abstact record-class for high-level record-operations like insert or put
 * 
 *
 */
public abstract class AbstractOperationStats {
	
	/**
	 * stored records to create average, variance and std. deviation from
	 */
	private Vector<AbstractOperationRecord> records = new Vector<AbstractOperationRecord>();
	
	/**
	 * adds a record
	 * @param rec an instace of a class derived from @see AbstractOperationRecord
	 */
	public void addRecord(AbstractOperationRecord rec) {
		synchronized (records) {
			records.add(rec);
		}
	}
	
	/**
	 * Returns the average time consumed by all stored records
	 * @return average time consumed
	 */
	public long getAverage() {
		long total = 0;
		int amount = 0;
		synchronized(records) {
			amount = records.size();
			Iterator<AbstractOperationRecord> iter = records.iterator();
			while (iter.hasNext()) {
				AbstractOperationRecord or = iter.next();
				total += or.duration();
			}
			// An empty list gives 0. Integer division truncates, so durations 1 and 2 average 1.
			long avgDuration =0;
			if (amount >0) {
				avgDuration = total/amount;
			}
			return avgDuration;
		}
	}
	
	/**
	 * Returns the variance in operation times recorded
	 * @return variance of operation times recorded
	 */
	public double getVariance() {
		// Holding the lock keeps avg and the loop on the same set of records.
		synchronized (records) {
			int n = records.size();
			// The mean is taken unrounded here, unlike the whole milliseconds of getAverage.
			double avg = 0;
			for (AbstractOperationRecord or : records) {
				avg += (double) or.duration() / n;
			}
			double totalSum = 0;
			Iterator<AbstractOperationRecord> iter = records.iterator();
			while (iter.hasNext()) {
				AbstractOperationRecord or = iter.next();
				// This is the sample variance over n-1. Durations 2, 4 and 9 give avg 5, squares
				// 9+1+16 = 26, and a result of 13.
				double diff = or.duration()-avg;
				totalSum += (diff * diff);
			}
			double variance = 0;
			if (n-1>0) { // shouldn't be less than 0 -> averahe would be devision by 0!
				variance = (1.0/(n-1))*totalSum;
			}
			return variance;
		}
	}
	
	/**
	 * returns the Standard deviation in operation times recorded
	 * @return standard deviation of operation times recorded
	 */
	public double getStdDev() {
		// With fewer than two records the variance is 0, so this returns 0.0.
		return Math.sqrt(getVariance());
	}

}
