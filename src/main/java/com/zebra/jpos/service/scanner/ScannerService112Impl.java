/*
 * Reports service version 1.12.0 through getDeviceServiceVersion, which returns this class's
 * _iServiceVer.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService112;

public class ScannerService112Impl extends ScannerService111Impl implements ScannerService112
{
	/**
	 * Version encoding is major*1000000 + minor*1000 + build, so 1012000 is 1.12.0.
	 */
	protected int _iServiceVer = 1012000;

	public int getDeviceServiceVersion()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		// Unlike the 1.13 and 1.14 getters, the entry log here also carries the version.
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource(), "getDeviceServiceVersion : " + _iServiceVer);

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _iServiceVer);
		// A subclass that redeclares _iServiceVer does not change this result, because the read
		// resolves to this class's field.
		return _iServiceVer;
	}
}
