/*
 * Checks retrieveStatistics and resetStatistics over the scanners the driver reports, the refusal
 * of updateStatistics, and that the firmware methods leave everything as it was.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Statistics, and the firmware methods that are not supported.
 */
class StatisticsTest extends ServiceTest
{

	@BeforeEach
	void ready() throws Exception
	{
		app.ready("Scanner");
	}

	/**
	 * The single array element carries the request, a comma list of names or categories with ""
	 * for all, and is replaced with the XML reply.
	 */
	private String statistics(String names) throws JposException
	{
		String[] statistics = { names };
		app.scanner.retrieveStatistics(statistics);
		return statistics[0];
	}

	@Test
	void retrieveAndResetStatistics() throws Exception
	{
		assertTrue(app.scanner.getCapStatisticsReporting());
		assertTrue(app.scanner.getCapUpdateStatistics());
		Harness.input("scan 1 3 A", "scan 1 3 B", "scan 2 3 C");
		for (int i = 0; i < 3; i++)
			app.next("data");
		// GoodScanCount is summed over both scanners, 2 + 1 = 3, while device facts are listed per
		// scanner and comma-joined in scanner id order.
		String xml = statistics("");
		assertTrue(xml.contains("<Event><Parameter><Name>GoodScanCount</Name><Value>3</Value></Parameter></Event>"), xml);
		assertTrue(xml.contains("<ModelName>HS4000-SR,TT7000</ModelName><SerialNumber>S0001,S0002</SerialNumber>"
				+ "<ManufactureDate>12Jan2024,20Mar2023</ManufactureDate><MechanicalRevision>A,C</MechanicalRevision>"
				+ "<FirmwareRevision>FW-HS-100,FW-TT-210</FirmwareRevision><Interface>USB,SERIAL</Interface>"), xml);
		// A named statistic with no value, here Weight, is expected with an empty Value element.
		assertTrue(statistics("M_,Weight").contains("<Event><Parameter><Name>Weight</Name><Value></Value></Parameter></Event>"));
		app.scanner.resetStatistics("GoodScanCount");
		assertTrue(statistics("U_").contains("<Name>GoodScanCount</Name><Value>0</Value>"));
		// One unknown name, Foo, is expected to fail the reset with JPOS_E_EXTENDED.
		JposException e = assertThrows(JposException.class, () -> app.scanner.resetStatistics("U_,Foo"));
		assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
		assertThrows(JposException.class, () -> statistics("Good-Scans"));
	}

	@Test
	void aScannerWithoutDeviceClassIsCounted() throws Exception
	{
		// Closed first because JCoreScanner.Initiate reloads the scanners file only while no
		// driver session is open, and Close also closes the old input, hence the new one below.
		app.close();
		Path scanners = Files.createTempFile("scanners", ".txt");
		// One scanner with no attribute tokens, so it has no device class attribute (20007); it
		// must still be counted.
		Files.write(scanners, "1 SNAPI HS4000-SR S0001 FW-HS-100\n".getBytes(StandardCharsets.UTF_8));
		String file = System.setProperty("jniscanner.scanners", scanners.toString());
		try
		{
			Harness.newInput();
			app.ready("Scanner");
			Harness.input("scan 1 3 A");
			app.next("data");
			assertTrue(statistics("U_").contains("<Name>GoodScanCount</Name><Value>1</Value>"));
		}
		finally
		{
			System.setProperty("jniscanner.scanners", file);
		}
	}

	@Test
	void updateStatisticsIsRefused()
	{
		JposException e = assertThrows(JposException.class, () -> app.scanner.updateStatistics("GoodScanCount=5"));
		assertEquals(JposConst.JPOS_E_FAILURE, e.getErrorCode());
	}

	@Test
	void firmwareMethodsAreNotSupported() throws Exception
	{
		// Both caps are false, and both calls are expected to return without error, leave result
		// at -1 and keep the firmware revisions unchanged.
		assertFalse(app.scanner.getCapCompareFirmwareVersion());
		assertFalse(app.scanner.getCapUpdateFirmware());
		int[] result = { -1 };
		app.scanner.compareFirmwareVersion("/tmp/FW-HS-200.DAT", result);
		app.scanner.updateFirmware("/tmp/FW-HS-200.DAT");
		assertEquals(-1, result[0]);
		assertTrue(statistics("").contains("<FirmwareRevision>FW-HS-100,FW-TT-210</FirmwareRevision>"));
	}
}
