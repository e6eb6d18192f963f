package com.zebra.jpos.service.scanner;

/**
 * Called on the status queue thread, one entry per call, after unlinking.
 */
interface ScannerStatusEventSink
{
	void PowerNotificationEventHandler(ScannerStatusEventQueueEntry entry);
}
