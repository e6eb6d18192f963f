package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

//---------------------------------------------------------------------------
// class: ScanEventQueue
// Description: This class implements a thread / queue for scan data events
//---------------------------------------------------------------------------
class ScanEventQueue extends Thread
{
    /**
     * Guards the linked list, the counters and the freeze and data-enabled flags. It is also the
     * monitor the queue thread waits on, so a notify here wakes that thread.
     */
    private final Object queueLock = new Object();

    // private field declarations
    private ScanEventQueueEntry _seqeHead;
    private ScanEventQueueEntry _seqeTail;

    private ScanEventSink _ses;

    protected int _iNumEvents;    // number of queue entries
    protected int _iDataEvents;   // number of data events
    protected int _iErrorEvents;  // number of error events

    /**
     * Read by the queue thread outside queueLock, hence volatile. It starts true, so run() returns
     * at once unless it is cleared before the thread starts.
     */
    protected volatile boolean _fStopThread;

    protected boolean _fEnabled;
    protected boolean _fDataEventEnabled;
    protected boolean _fFreezeEvents;   // freezeEvents prop
    
    /**
     * Static, so it affects every queue instance. While true, AddTail passes entries straight to
     * the health-check handler and never queues them.
     */
    public static boolean isHealthCheck = false;

    //---------------------------------------------------------------------------
    // Method: ScanEventQueue
    // Description: Constructor
    //---------------------------------------------------------------------------
    protected ScanEventQueue(ScanEventSink ses)
    {
        _ses = ses;
        _seqeHead = null;
        _seqeTail = null;
        _iNumEvents = 0;
        _iDataEvents = 0;
        _iErrorEvents = 0;
        _fStopThread = true;
        _fEnabled = false;
        _fDataEventEnabled = false;
        _fFreezeEvents = false;
    }
    
    /**
     * Wakes the queue thread early from its timed wait so it rechecks the head of the queue.
     */
    public void notifyEvent()
    {
    	synchronized (queueLock) 
    	{
    		queueLock.notify();
		}
    }
    
    public void waitForEvent(long ms) throws InterruptedException
    {
    	synchronized (queueLock) 
    	{
    		queueLock.wait(ms);
		}
    }

    /**
     * Notifies only when the value actually changes, so repeated calls with the same value do not
     * wake the thread.
     */
    public void setFreezeEvents(boolean aFreezeEvents)
    {
    	synchronized (queueLock)
    	{
    		if (_fFreezeEvents != aFreezeEvents)
            {
                _fFreezeEvents = aFreezeEvents;
                queueLock.notify();
            }
		}
    }

    //---------------------------------------------------------------------------
    // Method: run
    // Description: Implements the queue thread
    //---------------------------------------------------------------------------
    public void run()
    {
        try
        {
            boolean fDispatch;
            ScanEventQueueEntry seqe;
            // Without a notify the thread still wakes every 5 seconds, so a missed notify delays
            // dispatch by at most that long.
            int delay = 5000;

            // event loop
            while (!_fStopThread)
            {
            	synchronized (queueLock) 
            	{
            		queueLock.wait(delay);
				}
            	
                // Checked right after waking so that a stop request does not dispatch one more
                // event.
                if (_fStopThread) {
                	return;
                }
                
                // Back to the long wait. It is shortened below only when more data can be sent at
                // once.
                delay = 5000;
                
                // event dispatching is being held off, so go back to waiting
                if (_fFreezeEvents) {
                	// While frozen, entries stay queued. Unfreezing through setFreezeEvents
                	// notifies the thread so dispatch resumes.
                	continue;                	
                }
                    
                // determine if an event is present that can be dispatched
                seqe = _seqeHead;
                fDispatch = false;
                synchronized (queueLock)
                {
                	// A data entry goes out only while data events are enabled, and other types go
                	// out regardless. A held-back data entry at the head also holds back every
                	// entry behind it.
                	fDispatch = (seqe != null) && (_fDataEventEnabled || (seqe._iEventType != ScanEventQueueEntry.EVENT_TYPE_DATA)) ? true : false;
                	if (seqe != null)
                	{
                		if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_DATA)
                		{
                			// auto-disable data events after the one being delivered
                			_fDataEventEnabled = false;
                		}
                		
                	}
				}  
                
                if (!fDispatch)
                {
                	//no event to dispatched
                    continue;
                }
                else
                {
                	// The head was only inspected above. It is unlinked here, and only when it is
                	// about to be dispatched.
                	RemoveHead();
                }

                // event is to be dispatched now, so dispatch it
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    new Object[]{seqe._jpe.getSource(), "BarcodeEventDispatch before"});

                // dispatch event; a handler that throws loses this event only
                try {
                    _ses.ScanEventHandler(seqe);
                } catch (RuntimeException ex) {
                    JCoreLogger.Log('*', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{ex});
                }
                
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    new Object[]{seqe._jpe.getSource(), "BarcodeEventDispatch after"});
                
                seqe = null;

                synchronized (queueLock)
                {
                    // if dispatching hasn't frozen, and data event's enabled,
                    // AND there's more data,
                    // run the queue loop again without going to wait
                	if (!_fFreezeEvents && _fDataEventEnabled && _seqeHead != null) {
                		// Uses 1 ms instead of 5000 so back-to-back data entries go out with no
                		// full wait, once the handler has enabled data events again.
                		delay = 1;
                	}
				}
            } // event loop
        }
        catch (java.lang.InterruptedException e)
        {
        	// An interrupt during the wait ends the queue thread. Entries still queued stay in the
        	// list.
        	JCoreLogger.Log('*', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{e});

        	// thread's ready to exit, so have the runtime note it
        	Thread.currentThread().interrupt();
        	return;
        }
        catch (Exception ex)
        {
        	// Any other exception ends the thread; it is logged, not rethrown.
        	JCoreLogger.Log('*', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{ex});
		}
    }

    //---------------------------------------------------------------------------
    // Method: AddTail
    // Description: adds an entry to the tail of the queue
    //---------------------------------------------------------------------------
    protected void AddTail(ScanEventQueueEntry seqe)
    {
    	String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
    	JCoreLogger.Log('+', methodName, true, new Object[]{seqe._jpe.getSource(), seqe, "ScanEventQueue"});

    	if (seqe == null)
    	{
    		JCoreLogger.Log('-', methodName, false, new Object[]{seqe._jpe.getSource()});
    		return;
    	}

    	synchronized (queueLock)
    	{
    		// In health-check mode the entry is handed to the health-check handler under the lock,
    		// and it is never linked into the list or counted.
    		if (isHealthCheck)
    		{
    			_ses.ScanEventHandlerHealthCheck(seqe);
    		}
    		else
    		{
    			// notify the sink that scan data has arrived
    			if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_DATA)
    			{
    				boolean fDiscard = !_fEnabled;
    				_ses.ScanDataReceived();
    				if (fDiscard) {}
    			}

    			// init the new entry's links to NULL
    			seqe._seqeNext = null;

    			// if the queue's empty, make this entry the head / tail
    			if (_seqeTail == null)
    			{
    				// An empty queue is detected by a null tail. Head and tail are either both
    				// null or both set.
    				_seqeHead = seqe;
    				seqe._seqePrev = null;
    			}
    			else // otherwise, tack it onto the tail
    			{
    				seqe._seqePrev = _seqeTail;
    				_seqeTail._seqeNext = seqe;
    			}

    			// make this entry the tail entry
    			_seqeTail = seqe;

    			// now increase the overall event counters
    			_iNumEvents += 1;

    			// Per-type counters mirror the entries in the list, and RemoveHead decrements them
    			// the same way. DirectIO and status entries count only in _iNumEvents.
    			if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_DATA) {
    				_iDataEvents += 1;
    			} else if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_ERROR) {
    				_iErrorEvents += 1;
    			}

    			// if event dispatching hasn't been held off, notify the queue thread
    			if (!_fFreezeEvents) {
    				queueLock.notify();
    			}
    		}
    	}

    	JCoreLogger.Log('-', methodName, false, new Object[]{seqe._jpe.getSource(), "ScanEventQueue"});
    }

    //---------------------------------------------------------------------------
    // Method: RemoveHead
    // Description: removes the head entry from the queue and
    //              returns a pointer to it
    //---------------------------------------------------------------------------
    protected ScanEventQueueEntry RemoveHead()
    {
    	String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
    	ScanEventQueueEntry seqe;
    	synchronized (queueLock)
    	{
    		seqe = _seqeHead;

    		if (seqe != null)
    		{
    			JCoreLogger.Log('+', methodName, false, new Object[]{seqe._jpe.getSource(), "ScanEventQueue"});


    			// Unlinks the head in both directions so the returned entry keeps no references
    			// into the queue.
    			_seqeHead = seqe._seqeNext;
    			seqe._seqeNext = null;
    			if (_seqeHead == null) {
    				_seqeTail = null; //  tail = head
    			} else {
    				_seqeHead._seqePrev = null;
    			}
    			
    			// now decrease the overall event counters
    			_iNumEvents -= 1;

    			if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_DATA) {
    				_iDataEvents -= 1;
    			} else if (seqe._iEventType == ScanEventQueueEntry.EVENT_TYPE_ERROR) {
    				_iErrorEvents -= 1;
    			}    			
    			JCoreLogger.Log('-', methodName, false, new Object[]{seqe._jpe.getSource(), "ScanEventQueue"});
    		}
		}

        // Null when the queue was empty.
        return seqe;
    }

    //---------------------------------------------------------------------------
    // Method: Clear
    // Description: removes all events from the queue
    //---------------------------------------------------------------------------
    protected void Clear()
    {
    	// The lock is reentrant, so RemoveHead's own synchronized block does not block here.
    	// Holding it across the loop also keeps entries from being added mid-clear.
    	synchronized (queueLock) 
    	{
    		while (RemoveHead() != null) {};
		}
    }
}
