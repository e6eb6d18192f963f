package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The loader creates the service from jpos.xml, and a barcode reaches the application.
 */
class LoaderTest
{
	private final Harness app = new Harness();

	@BeforeEach
	void input() throws Exception
	{
		Harness.newInput();
	}

	@AfterEach
	void close() throws Exception
	{
		app.close();
	}

	@Test
	void barcodeReachesTheApplication() throws Exception
	{
		app.ready("Scanner");
		Harness.input("scan 1 3 ABC-123");
		assertEquals("data ABC-123|ABC-123|110", app.next("data"));
		assertEquals(1014000, app.scanner.getDeviceServiceVersion());
	}
}
