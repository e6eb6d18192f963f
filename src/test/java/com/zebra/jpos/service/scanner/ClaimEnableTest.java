/*
 * Checks that claim and release work, that an exclusive claim blocks a second harness, and that
 * DeviceEnabled controls delivery of scan data. Each test drives the inherited app harness. A
 * second harness, other, is created for every test and closed after it, whether or not the test
 * opened it.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Claim and release, the exclusive claim level, DeviceEnabled.
 */
class ClaimEnableTest extends ServiceTest
{
	private final Harness other = new Harness();

	@AfterEach
	void closeOther() throws Exception
	{
		other.close();
	}

	@Test
	void claimAndRelease() throws Exception
	{
		app.scanner.open("Scanner");
		app.scanner.claim(1000);
		assertTrue(app.scanner.getClaimed());
		// A second claim by the holder that already has the claim fails with JPOS_E_CLAIMED.
		JposException again = assertThrows(JposException.class, () -> app.scanner.claim(1000));
		assertEquals(JposConst.JPOS_E_CLAIMED, again.getErrorCode());
		app.scanner.release();
		assertFalse(app.scanner.getClaimed());
	}

	@Test
	void exclusiveClaimKeepsTheScannerFromTheOtherDevice() throws Exception
	{
		other.scanner.open("ScannerShared");
		app.scanner.open("ScannerExclusive");
		other.scanner.claim(1000);
		// The order matters here. The exclusive entry's claim must fail while other holds its
		// claim through the shared entry, and it succeeds only after other releases.
		assertThrows(JposException.class, () -> app.scanner.claim(1000));
		assertFalse(app.scanner.getClaimed());
		other.scanner.release();
		app.scanner.claim(1000);
		assertTrue(app.scanner.getClaimed());
	}

	@Test
	void deviceEnabledTurnsTheScannerOnAndOff() throws Exception
	{
		app.ready("Scanner");
		app.scanner.setDeviceEnabled(false);
		Harness.input("scan 1 3 HELD");
		// While the device is disabled, no event may arrive within one second of the scan.
		assertNull(app.events.poll(1, TimeUnit.SECONDS));
		app.scanner.setDeviceEnabled(true);
		assertTrue(app.scanner.getDeviceEnabled());
		// The scan made while disabled is expected to arrive as data once the device is enabled
		// again.
		assertEquals("data HELD|HELD|110", app.next("data"));
	}

	@Test
	void enablingWithoutClaimFails() throws Exception
	{
		app.scanner.open("Scanner");
		JposException e = assertThrows(JposException.class, () -> app.scanner.setDeviceEnabled(true));
		assertEquals(JposConst.JPOS_E_NOTCLAIMED, e.getErrorCode());
	}
}
