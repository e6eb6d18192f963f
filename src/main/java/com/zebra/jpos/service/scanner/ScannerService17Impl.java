package com.zebra.jpos.service.scanner;

import jpos.services.ScannerService17;

/**
 * ScannerService17 implementation. UnifiedPOS 1.4 to 1.7 add nothing to the scanner interface.
 */
public abstract class ScannerService17Impl extends ScannerService13Impl implements ScannerService17 {
}
