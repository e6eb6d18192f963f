/*
 * Buffers DirectIO events for a scanner service in a doubly linked FIFO and delivers them from its
 * own thread to a ScannerDirectIOEventSink. Producers call AddTail, AddEventToTail or
 * AddCustomSymbologyErrorEventToTail. Each builds a DirectIOEvent, wraps it in an entry and
 * appends it under the queue's monitor. run wakes on notifyEvent or every 100 ms, takes the head
 * through RemoveHead and hands it to the sink. Events are accepted only while
 * directIOEventsEnabled and deviceClaimed are both true, and dispatched only while
 * directIOEventsEnabled holds.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposConst;
import jpos.events.DirectIOEvent;

public class ScannerDirectIOEventQueue extends Thread
{
	/**
	 * The asynchronous event dispatching thread.  It looks at the event queue and
	 * dispatches events to directIOEventSink 
	 */
	protected volatile boolean stopThread = true;

	// This interface implementation is used to deliver events to the control
	private ScannerDirectIOEventSink directIOEventSink;

	// Event queue head,  tail and count
	private ScannerDirectIOEventQueueEntry eventSeqHead;
	/**
	 * Head and tail are null together when the queue is empty; appending to an empty queue sets
	 * both to the new entry.
	 */
	private ScannerDirectIOEventQueueEntry eventSeqTail;
	/**
	 * numEvents and the two per-kind counters change only inside synchronized (this).
	 * pnpDirectIOEvents is raised only by AddTail and directIOEvents only by AddEventToTail, while
	 * RemoveHead lowers both for every DirectIO entry.
	 */
	protected int numEvents;

	// Count on pnp events in event queue
	protected int pnpDirectIOEvents;

	// Count on direct io events in event queue
	protected int directIOEvents;

	/**
	 * Checked by the producers and by run; clearing it stops new events from being queued and
	 * leaves queued ones in place without dropping them.
	 */
	protected boolean directIOEventsEnabled;
	//If device is enabled 
	protected boolean deviceEnabled;
	/**
	 * Defaults to false, so nothing is queued until it is set true.
	 */
	protected boolean deviceClaimed;
	/**
	 * Used only for the wait/notify handshake between notifyEvent and run, separate from the
	 * queue's own monitor, so waking the thread never contends with appends.
	 */
	private final Object statusEventLock = new Object();


	protected ScannerDirectIOEventQueue(ScannerDirectIOEventSink directIOEventSink)
	{
		this.stopThread = true;
		this.directIOEventSink = directIOEventSink;

		directIOEventsEnabled = true;
		deviceEnabled = false;
		eventSeqHead = null;
		eventSeqTail = null;
		numEvents = 0;
		pnpDirectIOEvents = 0;
		directIOEvents = 0;

	}

	/**
	 * Wakes the dispatch thread early; without it a queued event waits up to 100 ms for the timed
	 * wait to expire.
	 */
	public void notifyEvent() {

		synchronized(statusEventLock) {
			statusEventLock.notify();
		}

	}

	public void run()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		try
		{
			while (!stopThread)
			{
				synchronized(statusEventLock) {
					// At most one event is dispatched per wake-up, so with five queued events and
					// no notifyEvent calls the queue takes about 500 ms to drain.
					statusEventLock.wait(100L);
				}

				// The sink receives this local reference, and the callback runs outside both
				// monitors, so a slow handler does not block producers.
				ScannerDirectIOEventQueueEntry eventSeqHead = this.eventSeqHead;

				// Check for events to be delivered
				if (directIOEventsEnabled && (eventSeqHead != null))
				{
					RemoveHead();
					JCoreLogger.Log('#', funcName, false, eventSeqHead.jposEvent.getSource(),"ScannerDirectIOEventDispatch");
					directIOEventSink.DirectIOEventHandler(eventSeqHead);
				}
			}
		} catch (InterruptedException ex)
		{
			JCoreLogger.Log('*', funcName, false, ex);
			// Restores the interrupt flag as the loop ends; any other exception also ends the
			// thread, after printing its stack trace.
			Thread.currentThread().interrupt();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void AddTail(Object source,int eventNumber, String data)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		JCoreLogger.Log('+', funcName, false, source, eventNumber);

		JCoreLogger.Log('#', funcName, false, source, "ScannerDirectIOEventQueue AddTail called");
		// Both gates must hold; otherwise the event is dropped and only logged.
		if ((directIOEventsEnabled) && (deviceClaimed))
		{
			ScannerDirectIOEventQueueEntry directIOEventEntry=null;
			// Allocate a new entry and add it to the queue tail
			DirectIOEvent newEvent=null;
			// Only event numbers 0 and 1 produce an entry. 0 becomes DirectIOEvent(source, 0, 0,
			// data) with power state online, and 1 becomes DirectIOEvent(source, 1, 1, data) with
			// power state off-offline. Any other number leaves the entry null, which is logged
			// below.
			if(eventNumber==0){
				newEvent = new DirectIOEvent(source,0,0,data);
				if(newEvent!=null)
					JCoreLogger.Log('#', funcName, false, source, "DirectIOEvent != null");
				else
					JCoreLogger.Log('#', funcName, false, source, "DirectIOEvent == null");
				directIOEventEntry = new ScannerDirectIOEventQueueEntry(newEvent,
						ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO,JposConst.JPOS_PS_ONLINE);
			}else if(eventNumber==1){
				newEvent = new DirectIOEvent(source,1,1,data);
				directIOEventEntry = new ScannerDirectIOEventQueueEntry(newEvent,
						ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO,JposConst.JPOS_PS_OFF_OFFLINE);
			}

			// Linking and counting use the same monitor RemoveHead takes, so head, tail and counts
			// change together.
			synchronized (this)
			{
				if (directIOEventEntry != null)
				{

					directIOEventEntry.entrySeqNext = null;

					if (eventSeqTail == null)
					{
						eventSeqHead = directIOEventEntry;
						directIOEventEntry.entrySeqPrevious = null;
					}else
					{
						directIOEventEntry.entrySeqPrevious = eventSeqTail;
						eventSeqTail.entrySeqNext = directIOEventEntry;
					}

					eventSeqTail = directIOEventEntry;

					++numEvents;

					if (directIOEventEntry.eventType == ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO)
					{
						++pnpDirectIOEvents;

					}
				}
				else
				{
					JCoreLogger.Log('#', funcName, false, source, "directIOEventEntry == null");	
				}
				JCoreLogger.Log('#', funcName, false, source, "numEvents : " + numEvents,"    pnpDirectIOEvents : " + pnpDirectIOEvents);
			}
			JCoreLogger.Log('-', funcName, false, source);	
		}
		else
		{
			JCoreLogger.Log('#', funcName, false, source, "!directIOEventsEnabled || !deviceClaimed");
			JCoreLogger.Log('-', funcName, false, source);	
		}
	}
	/**
	 * Works like AddTail, but passes eventNumber through with 0 as the second argument and always
	 * marks the entry online. The entry is built only while deviceEnabled, so events arriving
	 * while the device is disabled are logged and dropped.
	 */
	protected void AddEventToTail(Object source,int eventNumber, String data)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		JCoreLogger.Log('+', funcName, false, source, eventNumber);

		JCoreLogger.Log('#', funcName, false, source, "ScannerDirectIOEventQueue AddTail called");
		if ((directIOEventsEnabled) && (deviceClaimed))
		{
			ScannerDirectIOEventQueueEntry directIOEventEntry=null;
			// Allocate a new entry and add it to the queue tail
			DirectIOEvent newEvent=null;
			if(deviceEnabled)
			{
				newEvent = new DirectIOEvent(source,eventNumber,0,data);

				if(newEvent!=null)
					JCoreLogger.Log('#', funcName, false, source, "DirectIOEvent != null");
				else
					JCoreLogger.Log('#', funcName, false, source, "DirectIOEvent == null");


				directIOEventEntry = new ScannerDirectIOEventQueueEntry(newEvent,
						ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO,JposConst.JPOS_PS_ONLINE);
			}


			synchronized (this)
			{
				if (directIOEventEntry != null)
				{

					directIOEventEntry.entrySeqNext = null;

					if (eventSeqTail == null)
					{
						eventSeqHead = directIOEventEntry;
						directIOEventEntry.entrySeqPrevious = null;
					}else
					{
						directIOEventEntry.entrySeqPrevious = eventSeqTail;
						eventSeqTail.entrySeqNext = directIOEventEntry;
					}

					eventSeqTail = directIOEventEntry;

					++numEvents;

					if (directIOEventEntry.eventType == ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO)
					{
						++directIOEvents;

					}
				}
				else
				{
					JCoreLogger.Log('#', funcName, false, source, "directIOEventEntry == null");	
				}
				JCoreLogger.Log('#', funcName, false, source, "numEvents : " + numEvents,"    DirectIOEvents : " + directIOEvents);
			}
			JCoreLogger.Log('-', funcName, false, source);	
		}
		else
		{
			JCoreLogger.Log('#', funcName, false, source, "!directIOEventsEnabled || !deviceClaimed");
			JCoreLogger.Log('-', funcName, false, source);	
		}
	}
	/**
	 * Queues a DirectIO event numbered with the custom-symbology-error code, subject to the same
	 * claimed and enabled gates as AddEventToTail.
	 */
	protected void AddCustomSymbologyErrorEventToTail(Object source,String data) {
		AddEventToTail(source,ZebraCustomScanDataType.DIO_EVENT_CUSTOM_SYMBOLOGY_ERROR,data);
	}



	// Removes the head entry of the eventSeq
	protected ScannerDirectIOEventQueueEntry RemoveHead()
	{
		// Returns null when the queue is empty. Otherwise it unlinks the head, clears its next
		// link, promotes the following entry and clears the tail when the last entry leaves.
		ScannerDirectIOEventQueueEntry eventSeqEntry;
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		synchronized (this)
		{
			eventSeqEntry = eventSeqHead;
			if (eventSeqEntry != null)
			{
				JCoreLogger.Log('+', funcName, false, eventSeqEntry.jposEvent.getSource());
				JCoreLogger.Log('#', funcName, false, eventSeqEntry.jposEvent.getSource(), "ScannerDirectIOEventQueue RemoveHead called");
				eventSeqHead = eventSeqEntry.entrySeqNext;
				eventSeqEntry.entrySeqNext = null;

				if (eventSeqHead == null)
				{
					eventSeqTail = null;
				}else
				{
					eventSeqHead.entrySeqPrevious = null;
				}

				--numEvents;

				if (eventSeqEntry.eventType == ScannerDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO)
				{
					// Both counters are lowered for a DirectIO entry whichever method queued it,
					// and each guard keeps its counter from going negative.
					if (pnpDirectIOEvents != 0)
					{
						--pnpDirectIOEvents;
					}
					if (directIOEvents != 0)
					{
						--directIOEvents;
					}
				}
				JCoreLogger.Log('-', funcName, false, eventSeqEntry.jposEvent.getSource(),"ScannerDirectIOEventQueueEntry","powState=",eventSeqEntry.powState,"eventType=",eventSeqEntry.eventType);	

			}
		}
		return eventSeqEntry;
	}
}
