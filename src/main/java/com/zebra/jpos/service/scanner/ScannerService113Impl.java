/*
 * Reports the device service version for the JavaPOS 1.13 service interface, overriding the
 * inherited field with 1013000.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService113;

public class ScannerService113Impl extends ScannerService112Impl implements ScannerService113
{
	protected int _iServiceVer = 1013000;
	
	public int getDeviceServiceVersion()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();

		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		
		// When the service is closed, the code reports JPOS_E_CLOSED through the logger and still
		// returns the version, with no throw statement of its own.
		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _iServiceVer);

		return _iServiceVer;		
	}
}
