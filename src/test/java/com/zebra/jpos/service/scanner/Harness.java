package com.zebra.jpos.service.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Scanner;

/**
 * Feeds the driver stand-in through standard input and records what reaches the application.
 */
class Harness
{
	private static PipedOutputStream feed;
	final Scanner scanner = new Scanner();
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	/** A new standard input for the next driver session, which reads it. */
	static void newInput() throws IOException
	{
		System.setProperty("jniscanner.input", "-");
		feed = new PipedOutputStream();
		System.setIn(new PipedInputStream(feed, 1 << 16));
	}

	static void input(String... lines) throws IOException
	{
		for (String line : lines)
			feed.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		feed.flush();
	}

	Harness()
	{
		scanner.addDataListener(e -> {
			try
			{
				events.add("data " + new String(scanner.getScanData(), StandardCharsets.ISO_8859_1) + "|"
						+ new String(scanner.getScanDataLabel(), StandardCharsets.ISO_8859_1) + "|" + scanner.getScanDataType());
				scanner.setDataEventEnabled(true);
			}
			catch (JposException ex)
			{
				events.add("error " + ex.getErrorCode());
			}
		});
		scanner.addStatusUpdateListener(e -> events.add("status " + e.getStatus()));
		scanner.addDirectIOListener(e -> events.add("directio " + e.getEventNumber() + " " + e.getObject()));
	}

	/** Opens, claims and enables the device with DecodeData and DataEventEnabled on. */
	Harness ready(String logicalName) throws JposException
	{
		scanner.open(logicalName);
		scanner.claim(1000);
		scanner.setDeviceEnabled(true);
		scanner.setDecodeData(true);
		scanner.setDataEventEnabled(true);
		return this;
	}

	/** The value of a scanner's attribute, read with the 507 XML directIO command. */
	String attribute(int scannerId, int attributeId) throws JposException
	{
		StringBuffer xml = new StringBuffer("<inArgs><opcode>5001</opcode><scannerID>" + scannerId + "</scannerID><cmdArgs><arg-xml><attrib_list>"
				+ attributeId + "</attrib_list></arg-xml></cmdArgs></inArgs>");
		int[] data = { 0 };
		scanner.directIO(507, data, xml);
		assertEquals(1, data[0]);
		return xml.toString().replaceAll("(?s).*<value>(.*)</value>.*", "$1");
	}

	/** Waits until DataCount reaches the count. */
	void awaitDataCount(int count) throws Exception
	{
		for (int i = 0; i < 100 && scanner.getDataCount() != count; i++)
			Thread.sleep(50);
		assertEquals(count, scanner.getDataCount());
	}

	String next() throws InterruptedException
	{
		String event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event, "no event arrived");
		return event;
	}

	/** The first event that starts with the prefix; the others stay queued. */
	String next(String prefix) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			for (String event : events)
				if (event.startsWith(prefix) && events.remove(event))
					return event;
			Thread.sleep(50);
		}
		return fail("no " + prefix + " event among " + events);
	}

	void close() throws JposException
	{
		if (scanner.getState() != jpos.JposConst.JPOS_S_CLOSED)
			scanner.close();
	}
}
