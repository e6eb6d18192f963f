package com.zebra.jpos.service.scale;

import com.zebra.log.scale.JCoreLogger;

import jpos.JposConst;
import jpos.events.DirectIOEvent;

/**
 * The Class ScaleDirectIOEventQueue.
 */
public class ScaleDirectIOEventQueue extends Thread {

	// Flag indicating whether or not this thread is to be stopped
	/** The stop thread. */
	protected boolean stopThread = true;

	// Callback interface
	/** The direct IO event sink. */
	private ScaleDirectIOEventSink directIOEventSink;

	// State fields
	/** The direct IO events enabled. */
	protected boolean directIOEventsEnabled;

	/** The device enabled. */
	protected boolean deviceEnabled;

	/** The device claimed. */
	protected boolean deviceClaimed;

	// Event queue
	/** The event sequence head. */
	private ScaleDirectIOEventQueueEntry eventSeqHead;

	/** The event sequence tail. */
	private ScaleDirectIOEventQueueEntry eventSeqTail;

	/** The num events. */
	protected int numEvents;

	// Event counters
	/** The direct IO events. */
	protected int directIOEvents;

	/**
	 * Instantiates a new scale Direct IO event queue.
	 *
	 * @param directIOEventSink the direct IO event sink
	 */
	protected ScaleDirectIOEventQueue(ScaleDirectIOEventSink directIOEventSink) {
		// stopThread starts true, so run returns at once unless it is set false before start.
		this.directIOEventSink = directIOEventSink;
		// deviceClaimed starts false, so AddEventToTail drops every event until it is set.
		this.directIOEventsEnabled = true;
		this.deviceEnabled = false;
		this.eventSeqHead = null;
		this.eventSeqTail = null;
		this.numEvents = 0;
		this.directIOEvents = 0;
	}

	/* Main execution body for this thread */
	/**
	 * Run.
	 */
	@Override
	public void run() {
		// Index 1 of the stack trace is the method making the call, here run.
		JCoreLogger.Log('#', Thread.currentThread().getStackTrace()[1].getMethodName(),
				false, new Object[] { "ScaleDirectIOEventQueue thread started" });

		ScaleDirectIOEventQueueEntry directIOEventEntry;

		try {
			// Repeat continuously until requested to stop
			while (!stopThread) {
				synchronized (this) {
					// Wait for 100 milliseconds
					this.wait(100);
				}
				// Get the head element of the event queue
				directIOEventEntry = eventSeqHead;
				// While events are disabled, entries stay queued and are delivered once
				// re-enabled.
				if (directIOEventsEnabled && directIOEventEntry != null) {
					// Dequeue the head event
					RemoveHead();

					// Send the event to the registered listener; one that throws loses this event only
					try {
						directIOEventSink.ScaleDirectIOEventHandler(directIOEventEntry);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Adds a directIO event to the tail of the event queue
	/**
	 * Adds the event to tail.
	 *
	 * @param source  the source
	 * @param powerId the power id
	 * @param data    the data
	 */
	protected void AddEventToTail(Object source, int powerId, String data) {

		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { source, powerId });
		JCoreLogger.Log('#', methodName, false,
				new Object[] { "ScaleDirectIOEventQueue AddTail called" });

		ScaleDirectIOEventQueueEntry directIOEventEntry;
		DirectIOEvent directIOEvent;
		directIOEventEntry = null;
		directIOEvent = null;

		// Events are kept only when enabled and claimed. Claimed but not enabled leaves the entry
		// null, and it is only logged.
		if (!directIOEventsEnabled || !deviceClaimed) {
			JCoreLogger.Log('#', methodName, false,
					new Object[] { "!directIOEventsEnabled || !deviceClaimed" });
			JCoreLogger.Log('-', methodName, false, new Object[] {});
			return;
		} else if (deviceEnabled) {
			// Create a directIO event

			directIOEvent = new DirectIOEvent(source, powerId, 0, data);
			if (directIOEvent != null) {
				JCoreLogger.Log('#', methodName, false,
						new Object[] { "DirectIOEvent != null" });
			} else {
				JCoreLogger.Log('#', methodName, false,
						new Object[] { "DirectIOEvent == null" });
			}

			// Every entry records JPOS_SUE_POWER_ONLINE as its power state, whatever powerId is.
			directIOEventEntry = new ScaleDirectIOEventQueueEntry(directIOEvent,
					ScaleDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO, JposConst.JPOS_SUE_POWER_ONLINE);

		}

		// Same monitor as run's wait and RemoveHead, so links and counters change under one lock.
		synchronized (this) {
			// Add the created entry, if any, to the end of the event queue
			if (directIOEventEntry != null) {
				// Append the entry to the tail of the event queue
				directIOEventEntry.entrySeqNext = null;

				// Head and tail are null together; a null tail means the queue is empty.
				if (eventSeqTail == null) {
					// The queue is empty; the entry becomes the head as well.
					eventSeqHead = directIOEventEntry;
					directIOEventEntry.entrySeqPrevious = null;
				} else {
					directIOEventEntry.entrySeqPrevious = eventSeqTail;
					eventSeqTail.entrySeqNext = directIOEventEntry;
				}

				eventSeqTail = directIOEventEntry;

				// Update queue counters
				numEvents++;
				if (directIOEventEntry.eventType == ScaleDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO) {
					directIOEvents++;

				}
			} else {
				JCoreLogger.Log('#', methodName, false,
						new Object[] { "directIOEventEntry == null" });
			}

			JCoreLogger.Log('#', methodName, false,
					new Object[] { "numEvents : " + numEvents, "    DirectIOEvents : " + directIOEvents });

		}

		JCoreLogger.Log('-', methodName, false, new Object[] {});
		return;
	}

	// Removes the event entry at the head of the event queue
	/**
	 * Removes the head.
	 *
	 * @return the scale direct IO event queue entry
	 */
	protected ScaleDirectIOEventQueueEntry RemoveHead() {

		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		JCoreLogger.Log('+', methodName, false, new Object[] {});
		JCoreLogger.Log('#', methodName, false,
				new Object[] { "ScaleDirectIOEventQueueEntry RemoveHead called" });

		ScaleDirectIOEventQueueEntry entry;

		synchronized (this) {
			// Get the head element of the event queue, if present, and update
			// the head reference
			entry = eventSeqHead;
			// On an empty queue the head stays null and no counters change.
			if (entry != null) {
				eventSeqHead = entry.entrySeqNext;
				entry.entrySeqNext = null;

				if (eventSeqHead == null) {
					// The queue is now empty and the tail must therefore be set
					// to
					// NULL.
					eventSeqTail = null;
				} else {
					eventSeqHead.entrySeqPrevious = null;
				}

				// Update queue statistics
				numEvents--;
				if (entry.eventType == ScaleDirectIOEventQueueEntry.EVENT_TYPE_DIRECT_IO) {
					// The guard keeps the counter from going below zero.
					if (directIOEvents != 0)
						directIOEvents--;
				}
			}
		}

		JCoreLogger.Log('-', methodName, false, new Object[] {
				"ScaleDirectIOEventQueueEntry", "powState=", entry.powState, "eventType=",
				entry.eventType });
		return entry;
	}

}
// End of ScaleDirectIOEventQueue
