/*
 * Runs as a background thread that buffers scanner power-state status events in a doubly linked
 * list and passes them one at a time to a sink. AddTail turns a raw power status (0 online, 1
 * off/offline) into a StatusUpdateEvent only when notification is enabled, the device is claimed
 * and enabled, and the shared power state in SymScannerSvc actually changes. run polls and, while
 * notification is enabled, removes the head and passes it to PowerNotificationEventHandler.
 * stopThread starts true, so run's loop executes only if it is false when checked.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposConst;
import jpos.events.StatusUpdateEvent;

public class ScannerStatusEventQueue extends Thread
{
	protected boolean stopThread = true;
	private ScannerStatusEventSink statusEventSink;
	protected boolean powNotificationEnabled;
	protected boolean deviceEnabled;
	protected boolean deviceClaimed;
	private ScannerStatusEventQueueEntry eventSeqHead;
	private ScannerStatusEventQueueEntry eventSeqTail;        
	protected int numEvents;
	protected int pnpStatusEvents;
    
    protected ScannerStatusEventQueue(ScannerStatusEventSink statusEventSink)
    {  
    	this.statusEventSink = statusEventSink;
    	powNotificationEnabled  = false;
    	deviceEnabled    = false;
    	eventSeqHead     = null;
    	eventSeqTail     = null;
    	numEvents        = 0;
    	pnpStatusEvents  = 0;
    }
       
    public void run()
    {
    	try
    	{
    		while (stopThread == false)
    		{            
    			// wait releases this monitor and returns after at most 100 ms, so queued events
    			// reach the sink with up to that delay.
    			synchronized(this){ wait(100);};
    			
    			ScannerStatusEventQueueEntry entry = eventSeqHead;
    			if ((powNotificationEnabled) && (entry != null))
    			{
    				RemoveHead(); 
    				// raise the event
    				statusEventSink.PowerNotificationEventHandler(entry);
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}      
    }
   
	protected void AddTail(Object source, int powStatus)
	{	
		// Stack frame 1 is the current method, so its name (AddTail) tags the log entries.
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+',methodName, false, new Object[] { source, powStatus });
		
		// Nothing is queued while notifications are off or the device is unclaimed.
		if ((powNotificationEnabled == false) || (deviceClaimed == false))
		{
			JCoreLogger.Log('-', methodName, false, new Object[] { });
			return;
		}
		ScannerStatusEventQueueEntry entry = null;

		// no event is queued while the device is not enabled
		if (powStatus == 0)
		{
			if (deviceEnabled == true)
			{
				// Comparing against the shared power state suppresses repeats: two calls with
				// status 0 queue one ONLINE event, since the second finds the state already
				// online.
				if(SymScannerSvc._iPowerState != JposConst.JPOS_PS_ONLINE)
				{
					SymScannerSvc._iPowerState = JposConst.JPOS_PS_ONLINE;

					StatusUpdateEvent event = new StatusUpdateEvent(source, JposConst.JPOS_SUE_POWER_ONLINE);
					// Type 3 entries are also counted in pnpStatusEvents.
					entry = new ScannerStatusEventQueueEntry(event, 3, JposConst.JPOS_PS_ONLINE);
					ScannerCimPropertyLogger.logPowerStateControlServiceVersion(SymScannerSvc._iPowerState, SymScannerSvc._iServiceVer );
				}
			}
		}
		else if (powStatus == 1)
		{

			if (deviceEnabled == true)
			{
				if(SymScannerSvc._iPowerState != JposConst.JPOS_PS_OFF_OFFLINE)
				{
					SymScannerSvc._iPowerState = JposConst.JPOS_PS_OFF_OFFLINE;
					
					StatusUpdateEvent event = new StatusUpdateEvent(source, JposConst.JPOS_SUE_POWER_OFF_OFFLINE);
					entry = new ScannerStatusEventQueueEntry(event, 3, JposConst.JPOS_PS_OFF_OFFLINE);
					ScannerCimPropertyLogger.logPowerStateControlServiceVersion(SymScannerSvc._iPowerState, SymScannerSvc._iServiceVer );
				}
			}
		}            
            
		// List links and counters change under the same monitor that RemoveHead uses.
		synchronized(this)
		{               
			if(entry != null)
			{
				entry.entrySeqNext = null;
				// A null tail means the list is empty, so the entry becomes both head and tail.
				if (eventSeqTail == null)
				{
					eventSeqHead = entry;
					entry.entrySeqPrevious = null;
				}
				else
				{
					entry.entrySeqPrevious = eventSeqTail;
					eventSeqTail.entrySeqNext = entry;
				}
				eventSeqTail = entry;
				numEvents++;
				if(entry.eventType == 3)
				{
					pnpStatusEvents++;                      
				} 
			}
		} 
		JCoreLogger.Log('-', methodName, false, new Object[] { });
	}
	
	protected ScannerStatusEventQueueEntry RemoveHead()
	{
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+',methodName, false, new Object[] { });

		ScannerStatusEventQueueEntry entry = null;
		synchronized(this)
		{
			entry = eventSeqHead;
                    
			if (entry != null) 
			{
				eventSeqHead = entry.entrySeqNext;
				entry.entrySeqNext = null;
				// Clearing the tail when the last entry leaves lets the next AddTail start a fresh
				// list.
				if (eventSeqHead == null)
				{
					eventSeqTail = null;
				}
				else 
				{
					eventSeqHead.entrySeqPrevious = null;
				}
				numEvents--;
				if(entry.eventType == 3)
				{
					pnpStatusEvents--;
				}
			}
                   
		}
		JCoreLogger.Log('-', methodName, false, new Object[] { entry==null?"null":"ScannerStatusEventQueueEntry", "powState=",entry==null?null:entry.powState,"eventType=",entry==null?null:entry.eventType });
		return entry;
	}

}
