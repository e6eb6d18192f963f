package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jpos.JposConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.services.EventCallbacks;

/**
 * The Class ReadWeightAsyncModeThread.
 */
class ReadWeightAsyncModeThread implements Runnable, ReceiveAsyncErrorResponse {
	
	/** The access lock. */
	Lock accessLock = null;
	
	/** The schedule read. */
	Condition scheduleRead = null;

	/** The posted error event sequence numbers. */
	Map<Long, Integer> postedErrorEventSequenceNumbers = null;

	/** The timeout. */
	int timeout;
	
	/** The scale index. */
	int scaleIndex;

	/** The is terminate requested. */
	volatile boolean bIsTerminateRequested = false;

	/** A read scheduled and not yet started; set and cleared under accessLock. */
	boolean bIsReadScheduled = false;

	/** The arg struct. */
	private ArgStruct argStruct = null;
	
	/** The scale service impl. */
	private ScaleServiceImpl scaleServiceImpl = null;

	/** The event callbacks. */
	public EventCallbacks eventCallbacks = null;

	/**
	 * Receive async error response.
	 *
	 * @param sequenceNumber the sequence number
	 * @param errorCode the error code
	 */
	@Override
	public void receiveAsyncErrorResponse(long sequenceNumber, int errorCode) {
		int extendedErrorCode = 0;

		// Only sequence numbers recorded by run when it posted an error event are acted on; others
		// are ignored.
		if (postedErrorEventSequenceNumbers.containsKey(sequenceNumber)) {
			// Found the sequence number

			// Scheduled timeout unit
			int iScheduledTimeout;

			switch (errorCode) {
			// JPOS_ER_RETRY repeats the read with the timeout stored when the event was posted.
			// Any other response only drops the entry.
			case JposConst.JPOS_ER_RETRY:
				// Reschedule the read weight operation with the posted timeout
				iScheduledTimeout = postedErrorEventSequenceNumbers.get(sequenceNumber);
				// This returns false without scheduling if the worker is mid-read and holds the
				// lock. The entry is removed either way.
				scheduleReadWeight(iScheduledTimeout);
				break;

			default:
				break;
			}

			// Remove the sequence number
			postedErrorEventSequenceNumbers.remove(sequenceNumber);
		}
	}

	/**
	 * Schedule read weight.
	 *
	 * @param delayBetweenTwoReads the delay between two reads
	 * @return true, if successful
	 */
	public boolean scheduleReadWeight(int delayBetweenTwoReads) {
		// run releases the lock inside await, so this succeeds while the worker waits and fails
		// while a read holds the lock.
		if (accessLock.tryLock()) {
			try {
				// Set the timeout interval for this read operation
				timeout = delayBetweenTwoReads;
				// A condition keeps no memory of signals, so the flag keeps the request for a
				// worker that is not yet blocked in await.
				bIsReadScheduled = true;
				scheduleRead.signal();
			} finally {
				accessLock.unlock();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Request terminate thread.
	 */
	public void requestTerminateThread() {
		// Set the flag before locking so a read loop in progress sees it and breaks. lock then
		// blocks until the worker releases the lock, and the signal wakes it from await to exit.
		this.bIsTerminateRequested = true;
		accessLock.lock();
		try {
			scheduleRead.signal();
		} finally {
			accessLock.unlock();
		}
	}

	/**
	 * Instantiates a new read weight async mode thread.
	 *
	 * @param argStruct the arg struct
	 * @param scaleIndex the scale index
	 * @param scaleServiceImpl the scale service impl
	 * @param eventCallbacks the event callbacks
	 */
	public ReadWeightAsyncModeThread(ArgStruct argStruct, int scaleIndex, ScaleServiceImpl scaleServiceImpl,
			EventCallbacks eventCallbacks) {

		this.argStruct = argStruct;
		this.scaleIndex = scaleIndex;
		accessLock = new ReentrantLock();
		scheduleRead = accessLock.newCondition();
		this.scaleServiceImpl = scaleServiceImpl;
		this.eventCallbacks = eventCallbacks;

		// Written by this worker and by the application's error responses.
		postedErrorEventSequenceNumbers = new ConcurrentHashMap<Long, Integer>();
	}

	/**
	 * Run.
	 */
	@Override
	public void run() {
		boolean bContinueOperation = true;
		int rc = -1;
		// Filled by the parse call; only index 0 is used as the weight.
		int[] arrScaleWeights = new int[10];

		while (bContinueOperation) {
			// If the lock is busy, an error is printed and the loop retries at once.
			if (accessLock.tryLock()) {
				try {
					// await gives up the lock while waiting and takes it back before returning. A
					// request or termination made before the wait is not waited for.
					while (!this.bIsReadScheduled && !this.bIsTerminateRequested) {
						scheduleRead.await();
					}
					this.bIsReadScheduled = false;

					if (this.bIsTerminateRequested) {
						bContinueOperation = false;
					} else {
						// Error locus and error response of the posted error event.
						int errorLocus = JposConst.JPOS_EL_INPUT;
						int errorResponse = JposConst.JPOS_ER_CLEAR;

						long start_time_stamp = 0;
						long check_time_stamp = 0;

						/*
						 * This is for handling Read Weight Timeout feature.
						 */
						this.scaleServiceImpl.isAsyncTimeoutExceeded = false;
						// Both flags are set before the first read, so ScaleServiceImpl can see a
						// read is in progress and its timeout state is reset.
						this.scaleServiceImpl.isReadWeightInProgress = true;
						start_time_stamp = System.currentTimeMillis();

						// Reads repeat until the timeout passes, rc is 6, rc is 5 with zeroValid,
						// or termination is requested. The check follows each read, so a slow read
						// can overrun. Example: timeout 2000, start 1000, check 3001 gives 2001 >
						// 2000 and ends the loop. JPOS_FOREVER never expires.
						do {
							// Do Read Weight.
							ScaleService12Impl.invokeCorescannerReadWeight(this.scaleIndex, argStruct);

							// Parse the response and get the status
							rc = ScaleService12Impl.parseCorescannerReadWeightOutXmlAndGetWeight(argStruct,
									arrScaleWeights, this.scaleServiceImpl.zeroValid);

							// Get the current time stamp
							check_time_stamp = System.currentTimeMillis();

							// Now Check whether the timeout exceeded after read.
							if ((JposConst.JPOS_FOREVER != timeout)
									&& check_time_stamp - start_time_stamp > timeout) {
								/*
								 * Time expired so make the flag isAsyncTimeoutExceeded to true.
								 */
								this.scaleServiceImpl.isAsyncTimeoutExceeded = true;
							}

							/*
							 * Stop reading when the thread termination is requested.
							 */
							if (this.bIsTerminateRequested) {
								break;
							}
						} while (!this.scaleServiceImpl.isAsyncTimeoutExceeded
								&& (rc != 6)
								&& !(5 == rc && this.scaleServiceImpl.zeroValid));

						// Outside async mode the timeout flag is forced true after the loop,
						// whatever the reads returned.
						if (!this.scaleServiceImpl.asyncMode) {
							this.scaleServiceImpl.isAsyncTimeoutExceeded = true;
						}
						// Push the result of the read in the event queue.
						ErrorEvent errorEvent = null;
						ScaleEventQueueEntry errorEventQueueEntry = null;
						DataEvent okEvent = null;
						ScaleEventQueueEntry okEventQueueEntry = null;
						long postedErrEventSequenceNumber = 0;
						boolean isDataEventInQueue = false;

						// Entries of type 0 are the data entries this class creates; one still
						// queued makes each error path post an extra INPUT_DATA event first.
						for (int i = 0; i < ScaleServiceImpl._queue.size(); i++) {
							if (ScaleServiceImpl._queue.get(i).iEventType == 0) {
								isDataEventInQueue = true;
								break;
							}
						}

						// rc 0–4, and 5 without zeroValid, post error events and set state 4. rc
						// 6, and 5 with zeroValid, post a data event and set state 2. Any other rc
						// sets state 4 and posts nothing.
						switch (rc) {

						// ===================================================================================
						case 0:
							// With a data event pending, first post an error event for the input data.
							if (isDataEventInQueue) {
								// The pending-data case posts two events in order: INPUT_DATA with
								// CONTINUEINPUT, then the INPUT/CLEAR event below.
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_DISABLED, 0,
										JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								// Error events are queued as entry type 2 with a zero value.
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
								errorLocus = JposConst.JPOS_EL_INPUT;
								errorResponse = JposConst.JPOS_ER_CLEAR;
							}

							errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_DISABLED, 0, errorLocus,
									errorResponse);
							// Get the sequence number of the posted error event
							postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
							// Add the sequence number of the posted error event and ReadWeight timeout
							// value
							postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
							errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
							this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 4;
							// ===================================================================================

							break;

						// ===================================================================================
						case 1:
							// With a data event pending, first post an error event for the input data.
							if (isDataEventInQueue) {
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0,
										JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
								errorLocus = JposConst.JPOS_EL_INPUT;
								errorResponse = JposConst.JPOS_ER_CLEAR;
							}

							errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0, errorLocus,
									errorResponse);
							// Get the sequence number of the posted error event
							postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
							// Add the sequence number of the posted error event and ReadWeight timeout
							// value
							postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
							errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
							this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 4;
							// ===================================================================================

							break;
						// ===================================================================================
						case 2:
							// With a data event pending, first post an error event for the input data.
							if (isDataEventInQueue) {
								// rc 2 reports extended code 201 and rc 3 reports 202; rc 0, 1, 4
								// and 5 use plain error codes.
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_EXTENDED, 201,
										JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
								errorLocus = JposConst.JPOS_EL_INPUT;
								errorResponse = JposConst.JPOS_ER_CLEAR;
							}

							errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_EXTENDED, 201, errorLocus,
									errorResponse);
							// Get the sequence number of the posted error event
							postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
							// Add the sequence number of the posted error event and ReadWeight timeout
							// value
							postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
							errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
							this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 4;
							// ===================================================================================

							break;
						// ===================================================================================

						case 3:
							// With a data event pending, first post an error event for the input data.
							if (isDataEventInQueue) {
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_EXTENDED, 202,
										JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
								errorLocus = JposConst.JPOS_EL_INPUT;
								errorResponse = JposConst.JPOS_ER_CLEAR;
							}

							errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_EXTENDED, 202, errorLocus,
									errorResponse);
							// Get the sequence number of the posted error event
							postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
							// Add the sequence number of the posted error event and ReadWeight timeout
							// value
							postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
							errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
							this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 4;
							// ===================================================================================

							break;

						// ===================================================================================
						case 4:
							// With a data event pending, first post an error event for the input data.
							if (isDataEventInQueue) {
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0,
										JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
								errorLocus = JposConst.JPOS_EL_INPUT;
								errorResponse = JposConst.JPOS_ER_CLEAR;
							}

							errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0, errorLocus,
									errorResponse);
							// Get the sequence number of the posted error event
							postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
							// Add the sequence number of the posted error event and ReadWeight timeout
							// value
							postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
							errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
							this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 4;
							// ===================================================================================

							break;

						// ===================================================================================
						case 5: {
							/*
							 * When rc is zero weight and zeroValid is true return the value as data.
							 */
							if (this.scaleServiceImpl.zeroValid) {
								// Form and push data event into event queue
								okEvent = new DataEvent(eventCallbacks, arrScaleWeights[0]);
								// Type 0 entries carry the weight as their value; this is the type
								// the scan above looks for.
								okEventQueueEntry = new ScaleEventQueueEntry(okEvent, 0, arrScaleWeights[0]);
								this.scaleServiceImpl.scaleEventQueue.enqueue(okEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 2;
							} else {
								// With a data event pending, first post an error event for the input data.
								if (isDataEventInQueue) {
									errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0,
											JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
									// Get the sequence number of the posted error event
									postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
									// Add the sequence number of the posted error event and ReadWeight timeout
									// value
									postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
									errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
									this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
									// Update the service state
									this.scaleServiceImpl.state = 4;
									errorLocus = JposConst.JPOS_EL_INPUT;
									errorResponse = JposConst.JPOS_ER_CLEAR;
								}

								// Weight is zero but zeroValid is false -> post an error event
								errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_TIMEOUT, 0, errorLocus,
										errorResponse);
								// Get the sequence number of the posted error event
								postedErrEventSequenceNumber = errorEvent.getSequenceNumber();
								// Add the sequence number of the posted error event and ReadWeight timeout
								// value
								postedErrorEventSequenceNumbers.put(postedErrEventSequenceNumber, timeout);
								errorEventQueueEntry = new ScaleEventQueueEntry(errorEvent, 2, 0);
								this.scaleServiceImpl.scaleEventQueue.enqueue(errorEventQueueEntry);
								// Update the service state
								this.scaleServiceImpl.state = 4;
							}

						}
							break;
						// ===================================================================================

						case 6: {
							// Add the weight to scaleEventQueueEntry
							// Form and push data event into event queue
							okEvent = new DataEvent(eventCallbacks, arrScaleWeights[0]);
							okEventQueueEntry = new ScaleEventQueueEntry(okEvent, 0, arrScaleWeights[0]);
							this.scaleServiceImpl.scaleEventQueue.enqueue(okEventQueueEntry);
							// Update the service state
							this.scaleServiceImpl.state = 2;

						}
							break;

						// ===================================================================================

						default: {
							// Update the service state
							this.scaleServiceImpl.state = 4;
						}
						}

						// Cleared on every path that finishes a read, including the ones that post
						// nothing.
						this.scaleServiceImpl.isReadWeightInProgress = false;
					}

				} catch (InterruptedException e) {
					// An interrupt ends the worker.
					Thread.currentThread().interrupt();
					bContinueOperation = false;
					this.scaleServiceImpl.isReadWeightInProgress = false;
				} catch (Exception e) {
					// A failed read or parse is posted as a failure error event. The loop keeps
					// running.
					this.scaleServiceImpl.isReadWeightInProgress = false;
					this.scaleServiceImpl.scaleEventQueue.enqueue(new ScaleEventQueueEntry(
							new ErrorEvent(eventCallbacks, JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT, JposConst.JPOS_ER_CLEAR), 2, 0));
					this.scaleServiceImpl.state = 4;
				} finally {
					// Unlock in finally covers the termination path too, so requestTerminateThread
					// never stays blocked after the worker exits.
					accessLock.unlock();
				}
			} else {
				System.err.println("Async wait thread failed acquire the lock");
			}
		}
	}
}
