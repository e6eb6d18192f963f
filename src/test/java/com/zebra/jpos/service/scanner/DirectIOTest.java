/*
 * Exercises the service's directIO commands with a StringBuffer argument, with DirectIOData and
 * with DirectIODeviceData. The tests cover the tone, reset, status and not-on-file commands, the
 * scanner list, attribute get, set and store, firmware and configuration loads, contact health,
 * RTA alerts and an unknown opcode. Outcomes are checked through returned buffers, the status
 * fields, attribute reads and the directio events that follow.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zebra.jpos.service.directio.DirectIOData;
import com.zebra.jpos.service.directio.DirectIODeviceData;

import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The service's own directIO commands and the driver commands passed through.
 */
class DirectIOTest extends ServiceTest
{

	@BeforeEach
	void ready() throws Exception
	{
		// Every test starts with the Scanner entry open and ready.
		app.ready("Scanner");
	}

	/**
	 * Sends one command in DirectIOData form, where data[0] is the target scanner ID and inXML
	 * holds the command arguments. It asserts status 0 and returns outXml.
	 */
	private String pass(int opcode, int scanner, String argXml) throws Exception
	{
		DirectIOData data = new DirectIOData();
		data.inXML = argXml;
		app.scanner.directIO(opcode, new int[] { scanner }, data);
		assertEquals(0, data.status);
		return data.outXml;
	}

	@Test
	void toneAndNotOnFile() throws Exception
	{
		// The tone command sets attribute 6000 to "10" on both scanners 1 and 2. Command 508 then
		// sets it to "7" and leaves the device disabled.
		app.scanner.directIO(501, new int[] { SymScannerSvc.BEEP_ONCE }, null);
		assertEquals("10", app.attribute(1, 6000));
		assertEquals("10", app.attribute(2, 6000));
		app.scanner.directIO(508, new int[] { 0 }, null);
		assertEquals("7", app.attribute(1, 6000));
		assertFalse(app.scanner.getDeviceEnabled());
	}

	@Test
	void resetRebootsEachScannerAndWaits() throws Exception
	{
		// Starting at -1 proves that the reset writes 0 back into data[0].
		int[] data = { -1 };
		app.scanner.directIO(502, data, null);
		assertEquals(0, data[0]);
		assertTrue(app.scanner.getDeviceEnabled());
		assertTrue(app.next("directio").startsWith("directio 1 "));
	}

	@Test
	void statusBytes() throws Exception
	{
		StringBuffer status = new StringBuffer();
		app.scanner.directIO(503, new int[] { 0 }, status);
		// The status comes back as hexadecimal bytes, each followed by a space.
		assertEquals("04 08 03 00 ", status.toString());
	}

	@Test
	void scannerList() throws Exception
	{
		StringBuffer list = new StringBuffer();
		int[] data = { -1 };
		// Opcode 1 is tried in both forms. The StringBuffer receives the XML list, and
		// DirectIODeviceData receives the scanner IDs 1 and 2.
		app.scanner.directIO(1, data, list);
		assertEquals(0, data[0]);
		assertTrue(list.toString().contains("<scannerID>2</scannerID>"));
		DirectIODeviceData devices = new DirectIODeviceData();
		app.scanner.directIO(1, new int[] { 0 }, devices);
		assertArrayEquals(new int[] { 1, 2 }, devices.scannerIDs);
	}

	@Test
	void attributes() throws Exception
	{
		// Set (5004), store (5005), get (5001) and get-next (5002) on scanner 1 follow in this
		// order, so the reads must see the values just written.
		pass(5004, 1, "<attrib_list><attribute><id>613</id><datatype>B</datatype><value>4</value></attribute></attrib_list>");
		pass(5005, 1, "<attrib_list><attribute><id>614</id><datatype>S</datatype><value>today</value></attribute></attrib_list>");
		// Whitespace is removed because the returned attribute list may be indented.
		assertTrue(pass(5001, 1, "<attrib_list>613,614</attrib_list>").replaceAll("\\s", "").contains("<id>613</id><datatype>B</datatype><value>4</value></attribute><attribute><id>614</id>"));
		assertTrue(pass(5002, 1, "<attrib_list>613</attrib_list>").contains("<id>614</id>"));
		assertTrue(pass(5000, 1, "").contains("<value>FW-HS-100</value>"));
		// In the StringBuffer form the caller writes the whole inArgs XML, including the scanner
		// ID, and data[0] carries no ID.
		StringBuffer get = new StringBuffer("<inArgs><scannerID>2</scannerID><cmdArgs><arg-xml><attrib_list>534</attrib_list></arg-xml></cmdArgs></inArgs>");
		app.scanner.directIO(5001, new int[] { 0 }, get);
		assertTrue(get.toString().contains("<value>S0002</value>"));
	}

	@Test
	void firmwareUpdateStartsTheNewFirmware() throws Exception
	{
		pass(5016, 1, "<arg-string>/tmp/FW-HS-200.DAT</arg-string>");
		// A firmware load must raise events 0x0B through 0x0F. The scanner then detaches (directio
		// 1) and reattaches (directio 0), and attribute 20004 then reports the new version.
		for (int event = 0x0B; event <= 0x0F; event++)
		{
			String notification = app.next("directio");
			assertTrue(notification.startsWith("directio " + event + " { \"Firmware Load Event\": [<outArgs><scannerID>1</scannerID>"), notification);
		}
		String detached = app.next("directio");
		assertTrue(detached.startsWith("directio 1 "), detached);
		assertTrue(app.next("directio").startsWith("directio 0 "));
		assertEquals("FW-HS-200", app.attribute(1, 20004));
	}

	@Test
	void configurationLoadContactHealthAndAlerts() throws Exception
	{
		pass(5020, 2, "<arg-string>/tmp/config.SCNCFG</arg-string>");
		// A configuration load raises events 0x11 through 0x13 for scanner 2. RTA registration of
		// event 3 and the suspend flag must then show up in the state read by 5506.
		for (int event = 0x11; event <= 0x13; event++)
			assertTrue(app.next("directio").startsWith("directio " + event + " { \"Config Load Event\": [<outArgs><scannerID>2</scannerID>"));
		assertTrue(pass(5200, 2, "").contains("<device_class>Bioptic</device_class>"));
		pass(5501, 1, "<rta_event>3</rta_event>");
		pass(5505, 1, "<arg-bool>TRUE</arg-bool>");
		assertTrue(pass(5506, 1, "").contains("<registered><arg-xml><rta_event>3</rta_event></arg-xml></registered><suspended>true</suspended>"));
	}

	@Test
	void unknownOpcodeIsIllegal()
	{
		// Opcode 4242 is not a supported command, so the call fails with JPOS_E_ILLEGAL.
		JposException e = assertThrows(JposException.class, () -> app.scanner.directIO(4242, new int[] { 0 }, new StringBuffer()));
		assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
	}
}
