/*
 * Opens and closes one scanner with tracing on, then reads the CIM file, expected to hold the
 * power state code and two versions, and the trace log for the claim and enable calls.
 */
package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The trace file and the CIM property file that src/test/resources/jpos_trace.properties
 * turns on.
 */
class TraceTest
{
	@Test
	void callsAreTracedAndPowerStateWrittenToTheCimFile() throws Exception
	{
		File cim = new File("/var/log/zebra-scanner/jpos/jpos_cim_properties.log");
		cim.getParentFile().mkdirs();
		// Not a ServiceTest, so it makes its own driver input and closes the device itself.
		Harness.newInput();
		Harness app = new Harness().ready("Scanner");
		// 2001 while the device is enabled; close turns it into 2004.
		assertEquals("2001:1.15.0:1.12.0", new String(Files.readAllBytes(cim.toPath()), StandardCharsets.UTF_8));
		app.close();
		assertEquals("2004:1.15.0:1.12.0", new String(Files.readAllBytes(cim.toPath()), StandardCharsets.UTF_8));
		String trace = new String(Files.readAllBytes(new File("target/trace/jpos_scanner.log.0").toPath()), StandardCharsets.UTF_8);
		assertTrue(trace.contains(" | JAVAPOS | Scanner | Scanner | - | - | - | NOTICE | - | 0 | claim" + System.lineSeparator()));
		assertTrue(trace.contains(" | JAVAPOS | Scanner | Scanner | - | - | - | + | setEnabled | [jpos.Scanner@"));
	}
}
