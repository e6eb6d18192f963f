/*
 * Checks how plug, connection and alert events reach the application: lines fed through
 * Harness.input drive the driver, and the StatusUpdate and DirectIO events are read back from the
 * Harness queue. Power notification is switched on before the device is enabled.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Device events and power reporting.
 */
class EventsTest extends ServiceTest
{
	private static final String S1 = "{ \"devices\": [{\"type\":\"SNAPI\", \"model\":\"HS4000-SR\", \"serial\":\"S0001\" }]}";
	private static final String S2 = "{ \"devices\": [{\"type\":\"NIXMODB\", \"model\":\"TT7000\", \"serial\":\"S0002\" }]}";

	@BeforeEach
	void ready() throws Exception
	{
		app.scanner.open("Scanner");
		app.scanner.claim(1000);
		assertEquals(JposConst.JPOS_PR_STANDARD, app.scanner.getCapPowerReporting());
		// Must come before setDeviceEnabled: powerNotifyIsRefusedWhileEnabled expects this same
		// call to fail with JPOS_E_ILLEGAL once the device is enabled.
		app.scanner.setPowerNotify(JposConst.JPOS_PN_ENABLED);
		app.scanner.setDeviceEnabled(true);
		app.scanner.setDecodeData(true);
		app.scanner.setDataEventEnabled(true);
	}

	@Test
	void detachAndAttachWithPowerNotify() throws Exception
	{
		assertEquals("status 2001", app.next());
		assertEquals(JposConst.JPOS_PS_ONLINE, app.scanner.getPowerState());
		Harness.input("detach 1");
		assertEquals("directio 1 " + S1, app.next());
		Harness.input("detach 2");
		// With no scanner left, a DirectIO event and a 2004 (JPOS_SUE_POWER_OFF_OFFLINE) status
		// both follow in no fixed order, so each is taken by prefix while the other stays queued.
		assertEquals("directio 1 " + S2, app.next("directio"));
		assertEquals("status 2004", app.next("status"));
		assertEquals(JposConst.JPOS_PS_OFF_OFFLINE, app.scanner.getPowerState());
		Harness.input("attach 2");
		assertEquals("directio 0 " + S2, app.next("directio"));
		assertEquals("status 2001", app.next("status"));
	}

	@Test
	void powerNotifyIsRefusedWhileEnabled()
	{
		JposException e = assertThrows(JposException.class, () -> app.scanner.setPowerNotify(JposConst.JPOS_PN_DISABLED));
		assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
	}

	@Test
	void driverConnectionLostAndBack() throws Exception
	{
		Harness.input("disconnect", "detach 2", "sleep 300");
		Thread.sleep(1000);
		// While the connection is down, even disabling the device is expected to fail, with code
		// 108.
		JposException e = assertThrows(JposException.class, () -> app.scanner.setDeviceEnabled(false));
		assertEquals(108, e.getErrorCode());
		Harness.input("reconnect");
		assertEquals("directio 1 " + S2, app.next("directio"));
		// The driver holds a scan until scanner 2 is attached and enabled, so both lines can be
		// sent together.
		Harness.input("attach 2", "scan 2 3 BACK");
		assertEquals("directio 0 " + S2, app.next("directio"));
		assertEquals("data BACK|BACK|110", app.next("data"));
	}

	@Test
	void alertNotification() throws Exception
	{
		// Scanner 1 raises alert id 7, type 2, with data 10 and 20; its reply is expected as
		// DirectIO event 2000 inside a JSON "RTA Event" array.
		Harness.input("alert 1 7 2 10 20");
		String alert = app.next("directio");
		assertTrue(alert.startsWith("directio 2000 { \"RTA Event\": [<outArgs><scannerID>1</scannerID>"), alert);
		assertTrue(alert.contains("<rta><id>7</id><type>2</type><data-1>10</data-1><data-2>20</data-2>"), alert);
	}
}
