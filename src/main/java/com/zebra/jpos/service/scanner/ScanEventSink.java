package com.zebra.jpos.service.scanner;

/**
 * Callbacks from ScanEventQueue. ScanEventHandler runs on the queue thread without the queue lock
 * held.
 */
interface ScanEventSink {
    // Fires off a Scan event
    void ScanEventHandler(ScanEventQueueEntry item);
    void ScanEventHandlerHealthCheck(ScanEventQueueEntry item);
    void ScanDataReceived();
}
