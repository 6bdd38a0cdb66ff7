package org.mitatra.jp2pwiki.stats;

import java.util.Vector;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

/**
 * Holds three FIFO pools, each locked on its own Vector, so adding to one kind of pool never waits
 * on another.
 */
public class StatisticsProcessQueue
{
	// Local Storage for Incoming Messages
	private Vector<MsgPoolEntry> incomingMsgPool = null;
	
	// Local Storage for Outgoing Messages
	private Vector<MsgPoolEntry> outgoingMsgPool = null;
	
	// Local Storage for Forward Messages
	private Vector<MsgPoolEntry> forwardMsgPool = null;
	
	public StatisticsProcessQueue()
	{
		// Initialize Message Pools
		this.incomingMsgPool = new Vector<MsgPoolEntry>();
		this.outgoingMsgPool = new Vector<MsgPoolEntry>();
		this.forwardMsgPool = new Vector<MsgPoolEntry>();
	}
	
	/*
	 * Adds an incoming message to the process queue
	 */
	public void addIncomingMessage(MyAbstractMessage msg)
	{
		// Producers lock the pool itself, which is the same monitor the getNext methods take.
		synchronized(this.incomingMsgPool)
		{
			// Add to Message Pool
			incomingMsgPool.add(new MsgPoolEntry(msg));
		}
	}


	/*
	 * Adds an outgoing message to the process queue
	 */
	public void addOutgoingMessage(MyAbstractMessage msg)
	{
		synchronized(this.outgoingMsgPool)
		{
			// Add to Message Pool
			outgoingMsgPool.add(new MsgPoolEntry(msg));
		}
	}

	
	/*
	 * Adds a forward message to the process queue
	 */
	public void addForwardMessage(MyAbstractMessage msg)
	{
		synchronized(this.forwardMsgPool)
		{
			// Add to Message Pool
			forwardMsgPool.add(new MsgPoolEntry(msg));
		}
	}
	

	/*
	 * Gets the size of the incoming message pool
	 */
	public int getIncomingQueueSize()
	{
		// This read is not locked. The size can change before the next getNext call, which then
		// returns null.
		return this.incomingMsgPool.size();
	}
	

	/*
	 * Gets the size of the outgoing message pool
	 */
	public int getOutgoingQueueSize()
	{
		return this.outgoingMsgPool.size();
	}
	
	
	/*
	 * Gets the size of the forward message pool
	 */
	public int getForwardQueueSize()
	{
		return this.forwardMsgPool.size();
	}
	

	/*
	 * Gets the next incoming message
	 */
	public MyAbstractMessage getNextIncomingMessage()
	{
		// The size check, the read and the removal run under one lock, so two consumers can never
		// take the same head entry.
		synchronized(this.incomingMsgPool)
		{
			// Check for empty array
			if(incomingMsgPool.size() > 0)
			{
				// Get First Element
				MyAbstractMessage m = incomingMsgPool.get(0).getMsg();
				
				// Remove from array
				incomingMsgPool.remove(0);
				
				return m;
			}
		}
		// Null means the pool was empty when the lock was taken.
		return null;
	}


	/*
	 * Gets the next outgoing message
	 */
	public MyAbstractMessage getNextOutgoingMessage()
	{
		synchronized(this.outgoingMsgPool)
		{
			// Check for empty array
			if(outgoingMsgPool.size() > 0)
			{
				// Get First Element
				MyAbstractMessage m = outgoingMsgPool.get(0).getMsg();
				
				// Remove from array
				outgoingMsgPool.remove(0);
				
				return m;
			}
		}
		return null;
	}

	
	/*
	 * Gets the next forward message
	 */
	public MyAbstractMessage getNextForwardMessage()
	{
		synchronized(this.forwardMsgPool)
		{
			// Check for empty array
			if(forwardMsgPool.size() > 0)
			{
				// Get First Element
				MyAbstractMessage m = forwardMsgPool.get(0).getMsg();
				
				// Remove from array
				forwardMsgPool.remove(0);
				
				return m;
			}
		}
		return null;
	}
}
