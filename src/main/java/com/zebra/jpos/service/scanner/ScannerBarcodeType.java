package com.zebra.jpos.service.scanner;

import java.lang.reflect.Field;

import jpos.ScannerConst;

/**
 * Names of the UnifiedPOS ScanDataType values.
 */
public class ScannerBarcodeType
{
	private static final String PREFIX = "SCAN_SDT_";

	/**
	 * Returns the name of the ScannerConst SCAN_SDT_ constant that holds the type, without its
	 * prefix, for example "UPCA" for 101, or "UNKNOWN" when no constant holds it.
	 */
	public static String getBarcodeTypeName(int scanDataType)
	{
		for (Field field : ScannerConst.class.getFields())
		{
			try
			{
				if (field.getName().startsWith(PREFIX) && field.getInt(null) == scanDataType)
				{
					return field.getName().substring(PREFIX.length());
				}
			}
			catch (IllegalAccessException e)
			{
				// public constants are always readable
			}
		}
		return "UNKNOWN";
	}
}
