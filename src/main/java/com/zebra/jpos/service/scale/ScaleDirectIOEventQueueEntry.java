package com.zebra.jpos.service.scale;

import com.zebra.log.scale.JCoreLogger;

import jpos.events.JposEvent;

/**
 * The Class ScaleDirectIOEventQueueEntry.
 */
class ScaleDirectIOEventQueueEntry {

	// Event attributes
	/** The jpos event. */
	protected JposEvent jposEvent;

	/** The event type. */
	protected int eventType;

	/** The entry seq next. */
	protected ScaleDirectIOEventQueueEntry entrySeqNext;

	/** The entry seq previous. */
	protected ScaleDirectIOEventQueueEntry entrySeqPrevious;

	// Create event types
	/** The Constant EVENT_TYPE_DIRECT_IO. */
	public final static int EVENT_TYPE_DIRECT_IO = 3; // DIRECTIO event

	/** The pow state. */
	public int powState;

	/**
	 * Instantiates a new scale direct IO event queue entry.
	 *
	 * @param evt       the evt
	 * @param eventType the event type
	 * @param powState  the pow state
	 */
	protected ScaleDirectIOEventQueueEntry(JposEvent evt, int eventType, int powState) {

		JCoreLogger.Log('#', Thread.currentThread().getStackTrace()[1].getMethodName(),
				false, new Object[] { "ScaleDirectIOEventQueueEntry eventType : " + eventType,
						" powState : " + powState });

		// Links start null; the queue sets them on insert and clears them on removal.
		jposEvent = evt;
		this.eventType = eventType;
		entrySeqNext = null;
		entrySeqPrevious = null;
		this.powState = powState;

	}

}
