/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses.
 *
 * The simulated scanners are read from the file named by the system property
 * jniscanner.scanners, one scanner a line:
 *     id type model serial firmware [detached] [attributeId=datatype:value ...]
 * What the scanners do comes from the text named by jniscanner.input ("-" for standard input),
 * read once the service registers for events, one event a line:
 *     scan N symbology text      a barcode read by scanner N (held until N is attached and enabled)
 *     detach N / attach N        scanner N unplugged / plugged in
 *     disconnect / reconnect     the driver connection lost / back
 *     alert N id type data1 data2  an alert notification of scanner N
 *     sleep ms                   a pause
 */
package com.zebra.jpos.jniscanner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JCoreScanner
{
	public static JCoreScanner jcoreScanner = new JCoreScanner();

	public List<ICSEvents> csevents = new CopyOnWriteArrayList<ICSEvents>();
	public boolean isWndowsSystem = System.getProperty("os.name").toLowerCase().startsWith("win");
	public boolean isRegistered = false;

	static final int ATTR_MODEL = 533;
	static final int ATTR_SERIAL = 534;
	static final int ATTR_FIRMWARE = 20004;
	static final int ATTR_DEVICE_CLASS = 20007;
	static final int ATTR_GOOD_SCANS = 15109;
	static final int ATTR_RESET_STATISTIC = 5006;

	/** One simulated scanner. */
	static class Scanner
	{
		int id;
		String type;
		boolean attached = true;
		boolean enabled = true;
		String hostMode = "";
		String lastAction = "";
		String pendingFirmware;
		boolean alertsSuspended;
		final Set<String> alertRegistrations = new LinkedHashSet<String>();
		/** attribute id to {datatype, value} */
		final Map<Integer, String[]> attributes = new TreeMap<Integer, String[]>();

		String get(int attributeId)
		{
			String[] attribute = attributes.get(attributeId);
			return attribute == null ? "" : attribute[1];
		}
	}

	private final Map<Integer, Scanner> scanners = new TreeMap<Integer, Scanner>();
	private boolean opened;
	private boolean inputEnded;
	private InputStream input;
	private ExecutorService eventThread;

	/** Loads the simulated scanners, unless a driver session is open. */
	public synchronized void Initiate()
	{
		if (opened)
			return;
		scanners.clear();
		String file = System.getProperty("jniscanner.scanners");
		try
		{
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
			{
				String[] field = line.trim().split("\\s+");
				if (line.trim().isEmpty() || field[0].startsWith("#"))
					continue;
				Scanner scanner = new Scanner();
				scanner.id = Integer.parseInt(field[0]);
				scanner.type = field[1];
				scanner.attributes.put(ATTR_MODEL, new String[] { "S", field[2] });
				scanner.attributes.put(ATTR_SERIAL, new String[] { "S", field[3] });
				scanner.attributes.put(ATTR_FIRMWARE, new String[] { "S", field[4] });
				scanner.attributes.put(ATTR_GOOD_SCANS, new String[] { "D", "0" });
				for (int i = 5; i < field.length; i++)
				{
					if (field[i].equals("detached"))
					{
						scanner.attached = false;
						continue;
					}
					String[] attribute = field[i].split("[=:]", 3);
					scanner.attributes.put(Integer.parseInt(attribute[0]), new String[] { attribute[1], attribute[2] });
				}
				scanners.put(scanner.id, scanner);
			}
		}
		catch (Exception e)
		{
			System.err.println("jniscanner stand-in: cannot read the scanners file '" + file + "' (system property jniscanner.scanners): " + e);
			scanners.clear();
		}
	}

	public synchronized void Open(OpenArgStruct args)
	{
		// The service opens all scanner types; it filters them itself.
		args.status = scanners.isEmpty() ? 1 : 0;
		if (args.status == 0)
		{
			opened = true;
			inputEnded = false;
			eventThread = Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, "jniscanner-events");
				thread.setDaemon(true);
				return thread;
			});
		}
	}

	public synchronized void Close(ArgStruct args)
	{
		opened = false;
		args.status = 0;
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				// the reader ends either way
			}
			input = null;
		}
		if (eventThread != null)
			eventThread.shutdown();
		notifyAll();
	}

	public synchronized void GetScanners(GetScannerArgStruct args)
	{
		List<Scanner> attached = attachedScanners();
		args.status = opened ? 0 : 1;
		args.scannerCount = attached.size();
		args.scannerIDs = new int[attached.size()];
		for (int i = 0; i < attached.size(); i++)
			args.scannerIDs[i] = attached.get(i).id;
		args.outXml = scannersXml(attached);
	}

	/**
	 * Runs one command; returns its status, which is also left in args.status.
	 */
	public synchronized int ExecCommand(ArgStruct args)
	{
		String in = args.inXml == null ? "" : args.inXml;
		args.outXml = "";
		args.status = 0;
		if (!opened)
			return (int) (args.status = 1);
		if (args.opcode == ArgStruct.REGISTER_FOR_EVENTS)
		{
			startInput();
			return 0;
		}
		if (args.opcode == ArgStruct.GET_DEVICE_TOPOLOGY)
		{
			args.outXml = scannersXml(attachedScanners());
			return 0;
		}
		Scanner scanner = scanners.get(parseInt(tag(in, "scannerID")));
		if (scanner == null || !scanner.attached)
			return (int) (args.status = 1);
		String argXml = tag(in, "arg-xml");
		StringBuilder body = new StringBuilder();
		switch (args.opcode)
		{
			case ArgStruct.DEVICE_SCAN_ENABLE:
			case ArgStruct.DEVICE_SCAN_DISABLE:
				scanner.enabled = args.opcode == ArgStruct.DEVICE_SCAN_ENABLE;
				notifyAll();
				return 0;
			case ArgStruct.DEVICE_SWITCH_HOST_MODE:
				scanner.hostMode = tag(in, "arg-string");
				return 0;
			case ArgStruct.SET_ACTION:
				scanner.lastAction = tag(in, "arg-int");
				return 0;
			case ArgStruct.REBOOT_SCANNER:
				restart(scanner);
				return 0;
			case ArgStruct.START_NEW_FIRMWARE:
				if (scanner.pendingFirmware == null)
					return (int) (args.status = 1);
				scanner.attributes.put(ATTR_FIRMWARE, new String[] { "S", scanner.pendingFirmware });
				scanner.pendingFirmware = null;
				restart(scanner);
				return 0;
			case 5000:
				for (Integer id : scanner.attributes.keySet())
					body.append(attributeXml(scanner, id));
				break;
			case 5001:
				for (String id : tag(in, "attrib_list").split(","))
					if (scanner.attributes.containsKey(parseInt(id)))
						body.append(attributeXml(scanner, parseInt(id)));
				break;
			case 5002:
				Integer next = ((TreeMap<Integer, String[]>) scanner.attributes).higherKey(parseInt(tag(in, "attrib_list")));
				if (next == null)
					return (int) (args.status = 1);
				body.append(attributeXml(scanner, next));
				break;
			case 5004:
			case 5005:
				Matcher attribute = Pattern.compile("<id>(.*?)</id>\\s*<datatype>(.*?)</datatype>\\s*<value>(.*?)</value>", Pattern.DOTALL).matcher(argXml);
				while (attribute.find())
				{
					int id = parseInt(attribute.group(1));
					if (id == ATTR_RESET_STATISTIC)
					{
						// writing a statistic's id to 5006 resets that statistic
						id = parseInt(attribute.group(3));
						if (!scanner.attributes.containsKey(id))
							return (int) (args.status = 1);
						scanner.attributes.put(id, new String[] { scanner.attributes.get(id)[0], "0" });
					}
					else
						scanner.attributes.put(id, new String[] { attribute.group(2).trim(), attribute.group(3).trim() });
					body.append(attributeXml(scanner, id));
				}
				break;
			case 5016:
			case 5017:
				scanner.pendingFirmware = Paths.get(tag(in, "arg-string")).getFileName().toString().replaceFirst("\\.[^.]*$", "");
				progress(scanner, new int[] { 0x0B, 0x0C, 0x0D, 0x0E, 0x0F }, tag(in, "arg-string"));
				return 0;
			case 5020:
				progress(scanner, new int[] { 0x11, 0x12, 0x13 }, tag(in, "arg-string"));
				return 0;
			case 5200:
				args.outXml = reply(scanner, "<response><opcode>5200</opcode><device_class>" + scanner.get(ATTR_DEVICE_CLASS)
						+ "</device_class><attached>" + scanner.attached + "</attached></response>");
				return 0;
			case 5501:
			case 5504:
				scanner.alertRegistrations.add(argXml);
				break;
			case 5502:
				scanner.alertRegistrations.remove(argXml);
				break;
			case 5505:
				scanner.alertsSuspended = argXml.toLowerCase().contains("true") || argXml.contains(">1<");
				break;
			case 5500:
			case 5503:
			case 5506:
				break;
			default:
				return (int) (args.status = 1);
		}
		if (args.opcode >= 5500)
		{
			body.append("<registered>");
			for (String registration : scanner.alertRegistrations)
				body.append("<arg-xml>").append(registration).append("</arg-xml>");
			body.append("</registered><suspended>").append(scanner.alertsSuspended).append("</suspended>");
			args.outXml = reply(scanner, "<response><opcode>" + args.opcode + "</opcode>" + body + "</response>");
		}
		else
			args.outXml = reply(scanner, "<response><opcode>" + args.opcode + "</opcode><attrib_list>" + body + "</attrib_list></response>");
		return 0;
	}

	/**
	 * For the host application: waits until the input has been read to its end and its events
	 * have been handed to the listeners.
	 */
	public void waitForInputEnd() throws Exception
	{
		ExecutorService events;
		synchronized (this)
		{
			while (!inputEnded)
				wait();
			events = eventThread;
		}
		events.submit(() -> null).get();
	}

	private void startInput()
	{
		String source = System.getProperty("jniscanner.input");
		if (source == null || input != null)
			return;
		try
		{
			input = source.equals("-") ? System.in : new FileInputStream(source);
		}
		catch (IOException e)
		{
			System.err.println("jniscanner stand-in: cannot read the input '" + source + "': " + e);
			return;
		}
		final BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		Thread thread = new Thread(() -> readInput(reader), "jniscanner-input");
		thread.setDaemon(true);
		thread.start();
	}

	private void readInput(BufferedReader reader)
	{
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] field = line.trim().split("\\s+", 4);
				if (line.trim().isEmpty() || field[0].startsWith("#"))
					continue;
				if (field[0].equals("sleep"))
					Thread.sleep(Long.parseLong(field[1]));
				else if (!event(field))
					System.err.println("jniscanner stand-in: input line not understood: " + line);
			}
		}
		catch (Exception e)
		{
			// the input was closed with the driver session
		}
		synchronized (this)
		{
			inputEnded = true;
			notifyAll();
		}
	}

	private synchronized boolean event(String[] field) throws InterruptedException
	{
		if (!opened)
			return true;
		switch (field[0])
		{
			case "disconnect":
			case "reconnect":
				final int data = field[0].equals("disconnect") ? 0 : 1;
				post(listener -> listener.onIOEvent(15, data));
				return true;
		}
		Scanner scanner = field.length > 1 ? scanners.get(parseInt(field[1])) : null;
		if (scanner == null)
			return false;
		switch (field[0])
		{
			case "scan":
				while (opened && !(scanner.attached && scanner.enabled))
					wait();
				if (opened)
					decode(scanner, Integer.parseInt(field[2]), field.length > 3 ? field[3] : "");
				return true;
			case "detach":
			case "attach":
				pnp(scanner, field[0].equals("attach"));
				return true;
			case "alert":
				final String alert = field.length > 3 ? field[3] : "";
				if (!scanner.alertsSuspended)
				{
					String[] value = (field[2] + " " + alert + " - - -").split("\\s+");
					final String xml = reply(scanner, "<modelnumber>" + scanner.get(ATTR_MODEL) + "</modelnumber><serialnumber>" + scanner.get(ATTR_SERIAL)
							+ "</serialnumber><rta><id>" + value[0] + "</id><type>" + value[1] + "</type><data-1>" + value[2] + "</data-1><data-2>" + value[3]
							+ "</data-2><raw-data>" + escape(field[2] + " " + alert) + "</raw-data></rta>");
					post(listener -> listener.OnScannerNotificationEvent(2000, xml));
				}
				return true;
		}
		return false;
	}

	private void decode(Scanner scanner, int symbology, String text)
	{
		StringBuilder label = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8))
			label.append(label.length() == 0 ? "" : " ").append(String.format(isWndowsSystem ? "0x%02x" : "%02X", b & 0xFF));
		scanner.attributes.get(ATTR_GOOD_SCANS)[1] = String.valueOf(parseInt(scanner.get(ATTR_GOOD_SCANS)) + 1);
		final String xml = reply(scanner, "<scandata><modelnumber>" + scanner.get(ATTR_MODEL) + "</modelnumber><serialnumber>" + scanner.get(ATTR_SERIAL)
				+ "</serialnumber><GUID>" + guid(scanner) + "</GUID><datatype>" + symbology + "</datatype><datalabel>" + label + "</datalabel></scandata>");
		post(listener -> listener.onDecodeDataEvent(1, xml));
	}

	private void pnp(Scanner scanner, boolean attach)
	{
		scanner.attached = attach;
		if (attach)
			scanner.enabled = true;
		notifyAll();
		final int status = attach ? 0 : 1;
		final String xml = "<outArgs><arg-xml><status>" + status + "</status><scanners><scanner type=\"" + scanner.type + "\"><scannerID>" + scanner.id
				+ "</scannerID><modelnumber>" + scanner.get(ATTR_MODEL) + "</modelnumber><serialnumber>" + scanner.get(ATTR_SERIAL)
				+ "</serialnumber></scanner></scanners></arg-xml></outArgs>";
		post(listener -> listener.onPnpEvent(status, xml));
	}

	/** A reboot: the scanner goes away and comes back a moment later. */
	private void restart(final Scanner scanner)
	{
		pnp(scanner, false);
		eventThread.submit(() -> {
			Thread.sleep(300);
			synchronized (JCoreScanner.this)
			{
				if (opened)
					pnp(scanner, true);
			}
			return null;
		});
	}

	private void progress(Scanner scanner, int[] events, String file)
	{
		for (int i = 0; i < events.length; i++)
		{
			final int event = events[i];
			final String xml = reply(scanner, "<file>" + escape(file) + "</file><progress>" + (100 * i / (events.length - 1)) + "</progress>");
			post(listener -> listener.onScannerRMDEvent(event, xml));
		}
	}

	private interface Event
	{
		void send(ICSEvents listener);
	}

	/** Hands an event to every listener on the event thread. */
	private void post(final Event event)
	{
		eventThread.submit(() -> {
			for (ICSEvents listener : csevents)
			{
				try
				{
					event.send(listener);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private List<Scanner> attachedScanners()
	{
		List<Scanner> attached = new ArrayList<Scanner>();
		for (Scanner scanner : scanners.values())
			if (scanner.attached)
				attached.add(scanner);
		return attached;
	}

	private static String scannersXml(List<Scanner> list)
	{
		StringBuilder xml = new StringBuilder("<scanners>");
		for (Scanner scanner : list)
			xml.append("<scanner type=\"").append(scanner.type).append("\"><scannerID>").append(scanner.id).append("</scannerID><serialnumber>")
					.append(escape(scanner.get(ATTR_SERIAL))).append("</serialnumber><GUID>").append(guid(scanner)).append("</GUID><modelnumber>")
					.append(escape(scanner.get(ATTR_MODEL))).append("</modelnumber><firmware>").append(escape(scanner.get(ATTR_FIRMWARE)))
					.append("</firmware></scanner>");
		return xml.append("</scanners>").toString();
	}

	private static String attributeXml(Scanner scanner, int id)
	{
		String[] attribute = scanner.attributes.get(id);
		return "<attribute><id>" + id + "</id><datatype>" + attribute[0] + "</datatype><value>" + escape(attribute[1]) + "</value></attribute>";
	}

	private static String reply(Scanner scanner, String argXml)
	{
		return "<outArgs><scannerID>" + scanner.id + "</scannerID><arg-xml>" + argXml + "</arg-xml></outArgs>";
	}

	private static String guid(Scanner scanner)
	{
		return UUID.nameUUIDFromBytes(scanner.get(ATTR_SERIAL).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
	}

	/** The text of the first element of that name, "" when there is none. */
	private static String tag(String xml, String name)
	{
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	private static int parseInt(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
