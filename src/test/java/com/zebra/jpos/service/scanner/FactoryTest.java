/*
 * Opens each logical name of jpos.xml and checks the version, device texts and state of the
 * service it gets, then closes it.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jpos.JposConst;
import jpos.Scanner;

import org.junit.jupiter.api.Test;

/**
 * Each factory of the shipped jpos.xml creates its service class, which describes
 * itself.
 */
class FactoryTest
{
	@Test
	void eachFactoryCreatesItsService() throws Exception
	{
		// Versions use the UnifiedPOS encoding major*1000000 + minor*1000 + build, so 1014000 is
		// 1.14.0 and 1012000 is 1.12.0.
		Object[][] entries = { { "Scanner", 1014000 }, { "Scanner113", 1013000 }, { "Scanner112", 1012000 }, { "SymScanner112", 1012000 } };
		for (Object[] entry : entries)
		{
			Scanner scanner = new Scanner();
			scanner.open((String) entry[0]);
			assertEquals(entry[1], scanner.getDeviceServiceVersion(), (String) entry[0]);
			// A freshly opened service is expected to be idle before any claim.
			assertEquals(JposConst.JPOS_S_IDLE, scanner.getState());
			assertTrue(scanner.getDeviceServiceDescription().startsWith("UnifiedPOS Compatible Serial/USB Scanner Service"));
			assertEquals("USB Scanner", scanner.getPhysicalDeviceName());
			assertEquals("Serial/USB Scanner", scanner.getPhysicalDeviceDescription());
			scanner.close();
			assertEquals(JposConst.JPOS_S_CLOSED, scanner.getState());
		}
	}
}
