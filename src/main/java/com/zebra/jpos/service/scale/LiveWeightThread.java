package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * The Class LiveWeightThread.
 */
public class LiveWeightThread implements Runnable {

	/** The thread access lock. */
	Lock threadAccessLock = null;
	
	/** The read weigh request condition. */
	Condition readWeighRequestCondition = null;

	/** The thread termination requested. */
	// Indicate the thread termination is requested
	private volatile boolean threadTerminationRequested = false;

	/** The delay between two reads. Time (in ms) to wait after doing one read */
	private final int DELAY_BETWEEN_TWO_READS = 500;

	/** The constant zero. */
	private final int CONSTANT_ZERO = 0;

	// Time between two read weight operation
	/** The delay between two reads. */
	int delayBetweenTwoReads = DELAY_BETWEEN_TWO_READS;

	/** The scale index. */
	// Scale on which this thread should perform live weight readings
	int scaleIndex = 0;

	/** The scale service implementation. */
	ScaleServiceImpl scaleServiceImpl = null;

	/** The stable scale weight. */
	// Stable scale weight
	private int stableScaleWeight = CONSTANT_ZERO;

	/** The event callbacks. */
	// Event callbacks for posting events on scale notifying status
	private EventCallbacks eventCallbacks = null;

	// Argument structure for CoreScanner SDK
	/** The arg struct. */
	private ArgStruct argStruct = null;

	/** The previous scale weigth status. */
	// Flag to mark status changes
	private int previous_scale_weigth_status = -1;

	/** The previous weight. */
	private int previous_weight = 0;

	/**
	 * Instantiates a new live weight thread.
	 */
	public LiveWeightThread() {
		// Initialize the fields
		this.delayBetweenTwoReads = DELAY_BETWEEN_TWO_READS;
		// This constructor creates no lock or condition, so run, scheduleReadWeight and
		// terminateTheThread need an instance made with the four-argument constructor.
		this.scaleIndex = 0;
	}

	/**
	 * Instantiates a new live weight thread.
	 *
	 * @param delayBetweenTwoReads the delay between two reads
	 * @param scaleIndex           the scale index
	 * @param scaleServiceImpl     the scale service implementation
	 * @param eventCallbacks       the event callbacks
	 */
	public LiveWeightThread(int delayBetweenTwoReads, int scaleIndex, ScaleServiceImpl scaleServiceImpl,
			EventCallbacks eventCallbacks) {
		// Initialize the fields.
		this.delayBetweenTwoReads = delayBetweenTwoReads;
		this.scaleIndex = scaleIndex;
		this.scaleServiceImpl = scaleServiceImpl;
		this.eventCallbacks = eventCallbacks;

		// The condition belongs to this lock, so signal may only be called while this lock is
		// held; otherwise it throws IllegalMonitorStateException.
		threadAccessLock = new ReentrantLock();
		readWeighRequestCondition = threadAccessLock.newCondition();
	}

	/**
	 * Terminate the thread.
	 */
	public void terminateTheThread() {
		// Request the thread termination under the lock.
		try {
			// The flag is volatile, so run sees it without the lock. Taking the lock makes the
			// request wait for a read cycle in progress to release it, and run acts on the flag at
			// its next pass.
			threadAccessLock.lock();
			threadTerminationRequested = true;
		}
		// Safe unlock during any exception
		finally {
			threadAccessLock.unlock();
		}
	}

	/**
	 * Gets the thread termination requested.
	 *
	 * @return the thread termination requested
	 */
	public boolean getThreadTerminationRequested() {
		// Volatile read without the lock, so it may be called from any thread.
		return this.threadTerminationRequested;
	}

	/**
	 * Schedule read weight.
	 *
	 * @param delayBetweenTwoReads the delay between two reads
	 * @return true, if successful
	 */
	public boolean scheduleReadWeight(int delayBetweenTwoReads) {
		// tryLock returns false at once instead of blocking while run holds the lock during a
		// read. Callers must retry. A new delay applies from the next pause.
		if (threadAccessLock.tryLock()) {
			try {
				// Set the delay between two read operations
				this.delayBetweenTwoReads = delayBetweenTwoReads;
				// run never awaits this condition, so the signal wakes no one in this class. The
				// delay field is the only effect.
				readWeighRequestCondition.signal();
			} finally {
				threadAccessLock.unlock();
			}
			return true;
		} else {
			return false;
		}
	}

	// End of scheduleReadWeight()

	/**
	 * Gets the scale weight.
	 *
	 * @return the scale weight
	 */
	public int getScaleWeight() {
		return this.stableScaleWeight;
	}

	// End of getScaleWeight()

	/**
	 * This is LiveWeightThread implementation.
	 */
	@Override
	public void run() {
		boolean bContinueOperation = true;

		while (bContinueOperation) {
			// When the lock is busy the loop spins straight back without sleeping until it can
			// take the lock.
			if (threadAccessLock.tryLock()) {
				{
					// Signal the read weight request condition
					readWeighRequestCondition.signal();

					// Check if the thread terminate request is received
					if (threadTerminationRequested) {
						// Leave the loop and end the thread, releasing the lock for later callers
						bContinueOperation = false;
						threadAccessLock.unlock();
					} else {
						// Read the scale weight
						ScaleWeight scaleWeight = scaleServiceImpl.ReadWeight(scaleIndex);

						if (null != scaleWeight) {
							// An event is posted only when the status changes, or when status
							// stays 11 and the weight moves. Example: status 11 with weights 100,
							// 100, 120 posts for the first and third reads only.
							if ((previous_scale_weigth_status != scaleWeight.getStatus())
									|| (scaleWeight.getStatus() == 11
											&& previous_weight != scaleWeight.getWeight())) {
								// Only status 11 publishes the read weight; every other status
								// publishes 0.
								if (scaleWeight.getStatus() == 11) {
									previous_weight = scaleWeight.getWeight();
									scaleServiceImpl.setScaleLiveWeight(scaleWeight.getWeight());
									stableScaleWeight = scaleWeight.getWeight();
								} else {
									scaleServiceImpl.setScaleLiveWeight(0);
									stableScaleWeight = CONSTANT_ZERO;
								}
								// Record the status after publishing, so the next read compares
								// against this one.
								previous_scale_weigth_status = scaleWeight.getStatus();

								// Form and queue status event
								StatusUpdateEvent statusEvent = new StatusUpdateEvent(eventCallbacks,
										scaleWeight.getStatus());
								// Status updates are queued as entry type 3 with a zero value.
								ScaleEventQueueEntry statusEventQueueEntry = new ScaleEventQueueEntry(statusEvent,
										3, CONSTANT_ZERO);
								scaleServiceImpl.scaleEventQueue.enqueue(statusEventQueueEntry);
							}
						} else {
							// A null reading is treated as status 15; only the first null in a row
							// posts an event.
							if (previous_scale_weigth_status != 15) {
								scaleServiceImpl.setScaleLiveWeight(0);
								stableScaleWeight = CONSTANT_ZERO;
								previous_scale_weigth_status = 15;

								// Form and queue status event
								StatusUpdateEvent statusEvent = new StatusUpdateEvent(eventCallbacks, 15);
								ScaleEventQueueEntry statusEventQueueEntry = new ScaleEventQueueEntry(statusEvent,
										3, CONSTANT_ZERO);
								scaleServiceImpl.scaleEventQueue.enqueue(statusEventQueueEntry);
							}
						}

						// Release before sleeping so scheduleReadWeight and terminateTheThread can
						// get the lock during the pause.
						threadAccessLock.unlock();

						// Wait before the next weight read.
						try {
							// The delay is read here, so a value set by scheduleReadWeight applies
							// to the next pause. An interrupt is only logged; only the termination
							// flag ends the loop.
							Thread.sleep(delayBetweenTwoReads);
						} catch (InterruptedException e) {
							Logger.getLogger(LiveWeightThread.class.getName()).log(Level.SEVERE, null, e);
						}
					}
				}
			}

		} // End of while (bContinueOperation)
	}

}
// End of class LiveWeightThread
