package example;

import com.zebra.jpos.jniscanner.JCoreScanner;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;

/**
 * The host application's part: opens the logical device named on the command line through the
 * JavaPOS control, prints every event, and closes the device once the driver stand-in's input has
 * ended.
 */
public class ScannerExample
{
	public static void main(String[] args) throws Exception
	{
		final Scanner scanner = new Scanner();
		scanner.addDataListener(event -> {
			try
			{
				System.out.println("DataEvent: ScanData=\"" + new String(scanner.getScanData()) + "\" ScanDataLabel=\""
						+ new String(scanner.getScanDataLabel()) + "\" ScanDataType=" + scanner.getScanDataType());
				scanner.setDataEventEnabled(true);
			}
			catch (JposException e)
			{
				System.out.println("DataEvent: " + e.getMessage());
			}
		});
		scanner.addStatusUpdateListener(event -> System.out.println("StatusUpdateEvent: " + event.getStatus()));
		scanner.addDirectIOListener(event -> System.out.println("DirectIOEvent: " + event.getEventNumber() + " " + event.getObject()));

		scanner.open(args.length > 0 ? args[0] : "Scanner");
		scanner.claim(1000);
		scanner.setPowerNotify(JposConst.JPOS_PN_ENABLED);
		scanner.setDeviceEnabled(true);
		scanner.setDecodeData(true);
		scanner.setDataEventEnabled(true);
		System.out.println("Opened " + scanner.getPhysicalDeviceName() + " (" + scanner.getDeviceServiceDescription().trim() + ")");

		JCoreScanner.jcoreScanner.waitForInputEnd();
		scanner.release();
		scanner.close();
		System.out.println("Closed");
	}
}
