/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Reply of JCoreScanner.GetScanners: the attached scanners.
 */
public class GetScannerArgStruct
{
	public long status;
	public int scannerCount;
	public int[] scannerIDs = new int[0];
	public String outXml = "";
}
