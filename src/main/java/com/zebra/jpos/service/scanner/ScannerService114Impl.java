/*
 * Reports service version 1.14.0 for the UnifiedPOS 1.14 scanner interface through
 * getDeviceServiceVersion.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService114;

public class ScannerService114Impl extends ScannerService113Impl implements ScannerService114
{
	/**
	 * Hides ScannerService113Impl's field. This override returns 1014000, which is version 1.14.0.
	 */
	protected int _iServiceVer = 1014000;
	
	/**
	 * Without this override, the getter inherited from ScannerService113Impl would read that
	 * class's own hidden field and return 1013000.
	 */
	public int getDeviceServiceVersion()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		
		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// The exit log carries the version being returned.
		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _iServiceVer);

		return _iServiceVer;		
	}
}
