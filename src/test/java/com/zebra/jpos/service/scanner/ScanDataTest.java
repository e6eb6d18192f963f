/*
 * Feeds scans to the driver and checks the DataEvents the Harness listener records as "data
 * ScanData|ScanDataLabel|ScanDataType", under DecodeData, AutoDisable, DataEventEnabled,
 * FreezeEvents and the two clear methods.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * Scan data reaches the application as DataEvents.
 */
class ScanDataTest extends ServiceTest
{

	@Test
	void decodedDataWithTheBooklandPrefix() throws Exception
	{
		app.ready("Scanner");
		// Symbology 11 from scanner 2 is expected as type 104, with 978 put before the ten digits
		// in the label only; symbology 27 is expected as type 203.
		Harness.input("scan 2 11 0123456789", "scan 1 27 two d");
		assertEquals("data 0123456789|9780123456789|104", app.next("data"));
		assertEquals("data two d|two d|203", app.next("data"));
	}

	@Test
	void aListenerThatThrowsLosesOnlyItsEvent() throws Exception
	{
		AtomicBoolean thrown = new AtomicBoolean();
		// Added after the Harness listener and throws on the first event only; Harness must still
		// record both scans, so one failing listener must not stop later events.
		app.scanner.addDataListener(e -> {
			if (thrown.compareAndSet(false, true))
				throw new IllegalStateException("the application's listener fails");
		});
		app.ready("Scanner");
		Harness.input("scan 1 3 FAILS", "scan 1 3 NEXT");
		assertEquals("data FAILS|FAILS|110", app.next("data"));
		assertEquals("data NEXT|NEXT|110", app.next("data"));
	}

	@Test
	void decodeDataOffLeavesLabelAndType() throws Exception
	{
		app.ready("Scanner");
		app.scanner.setDecodeData(false);
		Harness.input("scan 1 3 RAW");
		assertEquals("data RAW||0", app.next("data"));
	}

	@Test
	void autoDisableTurnsTheDeviceOffAfterAScan() throws Exception
	{
		app.ready("Scanner");
		app.scanner.setAutoDisable(true);
		Harness.input("scan 1 3 ONCE");
		app.next("data");
		assertFalse(app.scanner.getDeviceEnabled());
	}

	@Test
	void eventsWaitForDataEventEnabledAndFreezeEvents() throws Exception
	{
		app.ready("Scanner");
		// Disabled, so both scans wait in the queue: DataCount reaches 2 yet no event arrives, and
		// with FreezeEvents on none arrives even after re-enabling.
		app.scanner.setDataEventEnabled(false);
		Harness.input("scan 1 3 FIRST", "scan 1 3 SECOND");
		app.awaitDataCount(2);
		assertNull(app.events.poll(500, TimeUnit.MILLISECONDS));
		app.scanner.setFreezeEvents(true);
		app.scanner.setDataEventEnabled(true);
		assertNull(app.events.poll(500, TimeUnit.MILLISECONDS));
		app.scanner.setFreezeEvents(false);
		// Once unfrozen they arrive in scan order; the Harness listener re-enables
		// DataEventEnabled after each, which lets the second one follow.
		assertEquals("data FIRST|FIRST|110", app.next("data"));
		assertEquals("data SECOND|SECOND|110", app.next("data"));
	}

	@Test
	void clearInputAndClearInputProperties() throws Exception
	{
		app.ready("Scanner");
		Harness.input("scan 1 3 KEPT");
		app.next("data");
		app.scanner.clearInputProperties();
		assertEquals(0, app.scanner.getScanData().length);
		assertEquals(0, app.scanner.getScanDataType());
		app.scanner.setDataEventEnabled(false);
		Harness.input("scan 1 3 DROPPED");
		app.awaitDataCount(1);
		app.scanner.clearInput();
		assertEquals(0, app.scanner.getDataCount());
	}
}
