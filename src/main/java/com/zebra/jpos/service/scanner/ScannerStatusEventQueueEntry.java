package com.zebra.jpos.service.scanner;

import jpos.events.JposEvent;

/**
 * Doubly linked queue node of ScannerStatusEventQueue. Its links are cleared here and relinked
 * under the queue's monitor.
 */
class ScannerStatusEventQueueEntry
{
	protected ScannerStatusEventQueueEntry entrySeqNext;
	protected ScannerStatusEventQueueEntry entrySeqPrevious;
	protected JposEvent jposEvent;
	protected int eventType;
	public int powState;

	protected ScannerStatusEventQueueEntry(JposEvent jposEvent, int eventType, int powState)
	{
		this.jposEvent = jposEvent;
		this.eventType = eventType;
		this.powState = powState;
		entrySeqNext = null;
		entrySeqPrevious = null;
	}
}
