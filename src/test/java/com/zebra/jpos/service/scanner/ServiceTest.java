package com.zebra.jpos.service.scanner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A test of the service through one application: each test gets a new driver input, and the
 * device is closed after it.
 */
abstract class ServiceTest
{
	final Harness app = new Harness();

	@BeforeEach
	void newInput() throws Exception
	{
		Harness.newInput();
	}

	@AfterEach
	void closeApp() throws Exception
	{
		app.close();
	}
}
