/*
 * Node of the doubly linked event queue, carrying a JposEvent, its event type and the power state
 * recorded when it was queued. The constructor reads the event's source for logging, so the event
 * must be non-null.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.events.JposEvent;

class ScannerDirectIOEventQueueEntry
{
	protected ScannerDirectIOEventQueueEntry entrySeqNext;
	protected ScannerDirectIOEventQueueEntry entrySeqPrevious;
	protected JposEvent jposEvent;
	
	protected int eventType;

	// Event types
	public static final int EVENT_TYPE_DIRECT_IO = 1;
	
	public int powState;

	
	protected ScannerDirectIOEventQueueEntry(JposEvent jposEvent, int eventType,int powState)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		JCoreLogger.Log('#', funcName, false, jposEvent.getSource(), "ScannerDirectIOEventQueueEntry eventType : " + eventType , " powState : " + powState);

		this.jposEvent = jposEvent;
		this.eventType = eventType;
		entrySeqNext = null;
		entrySeqPrevious = null;
		this.powState = powState;

	}



}
