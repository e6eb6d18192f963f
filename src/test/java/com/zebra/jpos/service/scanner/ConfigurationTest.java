/*
 * Checks the service against the entries in the test jpos.xml. The covered cases are a missing
 * service class, filters that match no scanner, properties read at open, custom symbology types,
 * hot swap and label identifier formats. Each test opens a named entry through the harness and
 * compares the delivered event strings, which have the form "kind payload".
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

import org.junit.jupiter.api.Test;

/**
 * Creating, opening, scan data, custom symbology types and device events as the jpos.xml
 * properties of src/test/resources/jpos-test.xml set them.
 */
class ConfigurationTest extends ServiceTest
{
	static
	{
		// This is set in the static initializer so the property is in place before any test of
		// this class opens a device.
		System.setProperty("jpos.config.populatorFile", "src/test/resources/jpos-test.xml");
	}


	@Test
	void entryWithoutServiceClass()
	{
		// The JavaPOS XML grammar requires serviceClass, so the entry is registered by hand.
		JposEntry entry = new SimpleEntry();
		entry.addProperty("logicalName", "NoServiceClass");
		entry.addProperty("factoryClass", ScannerServiceFactory.class.getName());
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry("NoServiceClass", entry);
		// The entry has a logical name and factory class but no service class, so open must fail
		// with JPOS_E_NOSERVICE.
		JposException e = assertThrows(JposException.class, () -> app.scanner.open("NoServiceClass"));
		assertEquals(JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
	}

	@Test
	void noScannerMatchesTheFilters() throws Exception
	{
		Harness other = new Harness().ready("Configured");
		JposException e = assertThrows(JposException.class, () -> app.scanner.open("NoMatchingScanner"));
		assertEquals(JposConst.JPOS_E_NOHARDWARE, e.getErrorCode());
		// The harness opened earlier must still receive scans after the failed open.
		Harness.input("scan 1 3 STILL");
		assertEquals("data STILL|STILL|110", other.next("data"));
		other.close();
	}

	@Test
	void openReadsTheEntry() throws Exception
	{
		app.ready("Configured");
		assertEquals("Counter Scanner", app.scanner.getPhysicalDeviceName());
		assertEquals("The scanner at the counter", app.scanner.getPhysicalDeviceDescription());
		assertEquals("7", app.attribute(1, 613));
		assertEquals("03Feb2024", app.attribute(1, 614));
		app.scanner.directIO(501, new int[] { SymScannerSvc.BEEP_ONCE }, null);
		// The same tone command gives "10" under the plain Scanner entry in DirectIOTest, so "21"
		// shows that the configured entry changes the tone value.
		assertEquals("21", app.attribute(1, 6000));
		// With data events off, the scan stays queued and counts toward DataCount. Release must
		// then clear the count to 0.
		app.scanner.setDataEventEnabled(false);
		Harness.input("scan 1 3 QUEUED");
		app.awaitDataCount(1);
		app.scanner.release();
		assertEquals(0, app.scanner.getDataCount());
	}

	@Test
	void customSymbologyTypes() throws Exception
	{
		app.ready("Configured");
		// Opening this entry reports its invalid custom value as directio event 5000, which
		// reverts ZEBRA_UDI_CODE to 702.
		assertEquals("directio 5000 {\"eventName\":\"CustomSymbologyConfigError\",\"property\":\"ZEBRA_UDI_CODE\",\"defaultValue\":702,"
				+ "\"message\":\"Invalid custom value defined, reverting ZEBRA_UDI_CODE to default 702\"}", app.next("directio"));
		// Scan types 198, 204 and 224 are expected to come out as the configured types 801, 702
		// and 601.
		Harness.input("scan 1 198 MULTI", "scan 1 204 UDI", "scan 1 224 RFID");
		assertEquals("data MULTI|MULTI|801", app.next("data"));
		assertEquals("data UDI|UDI|702", app.next("data"));
		assertEquals("data RFID|RFID|601", app.next("data"));
	}

	@Test
	void hotSwapTakesANewScanner() throws Exception
	{
		app.ready("Configured");
		// Attaching scanner 3 must first raise a directio 0 event that describes the new device.
		// Only after that is its scan delivered.
		Harness.input("attach 3", "scan 3 3 NEW");
		assertEquals("directio 0 { \"devices\": [{\"type\":\"SNAPI\", \"model\":\"CR4000-SR\", \"serial\":\"S0003\" }]}", app.next("directio 0"));
		assertEquals("data NEW|NEW|110", app.next("data"));
	}

	@Test
	void labelIdentifiers() throws Exception
	{
		// Each case gives the entry name, the scan input "type data", and the expected label for
		// that entry's label format.
		String[][] cases = { { "IbmLabel", "3 ID", "ID\0\030\013" }, { "NcrLabel", "3 ID", "B3ID" },
				{ "Ncr1DLabel", "3 ID", "B3ID" }, { "Ncr1DLabel", "27 ID", "ID\0" + "2\013" },
				{ "Ncr2DLabel", "27 ID", "]d0ID" }, { "Ncr2DLabel", "3 ID", "ID\0\030\013" } };
		for (String[] c : cases)
		{
			// Input is reset before each case so a scan from the previous harness cannot leak into
			// the next one.
			Harness.newInput();
			Harness app = new Harness().ready(c[0]);
			Harness.input("scan 1 " + c[1]);
			// The trailing "|number" is stripped before comparing. For example, "data B3ID|ID|110"
			// becomes "data B3ID|ID". The case name is the failure message.
			assertEquals("data " + c[2] + "|ID", app.next("data").replaceAll("\\|[0-9]+$", ""), c[0] + " " + c[1]);
			app.close();
		}
	}
}
