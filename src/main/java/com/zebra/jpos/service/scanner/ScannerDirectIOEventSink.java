/*
 * Callback through which the queue thread hands each dequeued entry to its consumer.
 */
package com.zebra.jpos.service.scanner;

interface ScannerDirectIOEventSink
{
	void DirectIOEventHandler(ScannerDirectIOEventQueueEntry eventSeqEntry);
}
