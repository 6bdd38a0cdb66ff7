/*
 * Polls the queues returned by config.getSpq() forever, handing at most one incoming, one outgoing
 * and one forwarded message per pass to the Statistics taken from the same Config when the thread
 * was built.
 */
package org.mitatra.jp2pwiki.stats;

import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.stats.statsprocessor.Statistics;

public class StatisticProcessThread implements Runnable
{
	private Config config = null;
	private Statistics stats = null;
	
	public StatisticProcessThread(Config config)
	{
		this.config = config;
		this.stats = config.getStats();
	}
	
	public void run()
	{
		while(true)
		{
			try
			{
				// The short pause stops the loop from spinning on empty queues; an interrupt is
				// only printed and polling goes on.
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// Incoming Messages?
			if(config.getSpq().getIncomingQueueSize() > 0)
			{
				stats.processIncomingMessage(config.getSpq().getNextIncomingMessage());
			}
			
			// Outgoing Messages?
			if(config.getSpq().getOutgoingQueueSize() > 0)
			{
				stats.processOutgoingMessage(config.getSpq().getNextOutgoingMessage());
			}
			
			// Forwarded Messages?
			if(config.getSpq().getForwardQueueSize() > 0)
			{
				stats.processForwardMessage(config.getSpq().getNextForwardMessage());
			}
		}
	}
}
