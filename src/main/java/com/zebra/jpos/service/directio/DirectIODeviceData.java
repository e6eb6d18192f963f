package com.zebra.jpos.service.directio;

/**
 * This class is a holder class for DirectIO output configurations.
 */
public class DirectIODeviceData {
	public long status;

	public int scannerCount;

	/**
	 * These are the scanner IDs returned by the call; scannerCount holds their count.
	 */
	public int[] scannerIDs;

	public String outXml;
}
