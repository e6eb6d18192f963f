/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Driver events. JCoreScanner calls every listener in its csevents list on its own event thread.
 */
public interface ICSEvents
{
	void onDecodeDataEvent(int eventType, String scanData);

	/** status 0: attached, 1: detached. */
	void onPnpEvent(int status, String scanData);

	/** Firmware update (0x0B-0x10) and configuration load (0x11-0x13) progress. */
	void onScannerRMDEvent(int eventType, String statusMsg);

	/** eventType 2000: alert notification. */
	void OnScannerNotificationEvent(int eventType, String statusMsg);

	/** eventType 15: driver connection, eventData 0 lost, 1 back. */
	void onIOEvent(int eventType, int eventData);
}
