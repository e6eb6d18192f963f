package com.zebra.jpos.service.scanner;

import jpos.services.ScannerService111;

/**
 * ScannerService111 implementation. UnifiedPOS 1.11 adds nothing to the scanner interface.
 */
public class ScannerService111Impl extends ScannerService110Impl implements ScannerService111
{
	public ScannerService111Impl()
	{
	}
}
