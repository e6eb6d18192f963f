/*
 * Adds the UnifiedPOS 1.10 clearInputProperties to the 1.9 service. It resets the scan data, label
 * and data type, but leaves the events still queued in _seqEvents alone, unlike clearInput.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService110;

public class ScannerService110Impl extends ScannerService19Impl implements ScannerService110
{
	public void clearInputProperties()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "clearInputProperties");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// Empty arrays rather than null, so getScanData and getScanDataLabel can still build their
		// log strings.
		_abScanData = new byte[0];
		_abScanDataLabel = new byte[0];
		// getScanDataType looks up a type of 0 by name, the same as any other value, when it logs
		// it.
		_iScanDataType = 0;

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
	}
}
