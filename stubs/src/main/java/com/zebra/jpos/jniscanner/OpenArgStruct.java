/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Request and reply of JCoreScanner.Open.
 */
public class OpenArgStruct
{
	public static final short SCANNER_TYPES_ALL = 0;
	public static final short SCANNER_TYPE_NIXMODB = 1;
	public static final short SCANNER_TYPE_IBMHID = 2;
	public static final short SCANNER_TYPE_SNAPI = 3;
	public static final short SCANNER_TYPE_IBMTT = 4;
	public static final short SCANNER_TYPE_USBOPOS = 5;
	public static final short SCANNER_TYPE_SSI = 6;
	public static final short SCANNER_TYPE_SSI_BT = 7;
	public static final short SCANNER_TYPE_VDI = 8;

	public short[] ScannerTypes;
	public int lengthOfArray;
	public long status;
}
