/*
 * Implements the UnifiedPOS 1.2 scanner properties over state inherited from SymScannerSvc.
 * AutoDisable, DecodeData and the scan data, label and type are plain fields that are read or
 * written directly. DataEventEnabled, DataCount and the pending events belong to the queue
 * _seqEvents, which other code shares. Each method brackets its work with '+' and '-' log calls. A
 * closed service, or for clearInput an unowned device, is reported through JCoreLogger error logs.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService12;

/**
 * Scanner property getters and setters over SymScannerSvc state. Data events are held in
 * _seqEvents.
 */
public class ScannerService12Impl extends SymScannerSvc implements ScannerService12
{
	public boolean getAutoDisable()
	{
		// funcName is this method's own name, read from the stack so that the '+' and '-' logs
		// match. The same line opens every method below.
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getAutoDisable");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _fAutoDisable);
		return _fAutoDisable;
	}

	public void setAutoDisable(boolean fAutoDisable)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource(), fAutoDisable);
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "setAutoDisable");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// In this class, only getAutoDisable reads the stored value back.
		this._fAutoDisable = fAutoDisable;

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
	}

	public int getDataCount()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getDataCount");

		// This getter has no closed check, and it reads the count without taking the _seqEvents
		// lock that setDataEventEnabled holds.
		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _seqEvents._iDataEvents);

		// Reads the queued data event count straight from _seqEvents.
		return _seqEvents._iDataEvents;
	}

	public boolean getDataEventEnabled()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getDataEventEnabled");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _seqEvents._fDataEventEnabled);

		// This is the same queue flag that setDataEventEnabled changes under the queue lock, not a
		// field of this service.
		return _seqEvents._fDataEventEnabled;
	}

	public void setDataEventEnabled(boolean fDataEventEnabled)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource(), fDataEventEnabled);
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "setDataEventEnabled");

		// When not open, nothing changes and the method returns.
		if (!_fOpened)
		{
			// Unlike the other closed checks in this class, this one logs with code 0 rather than
			// JPOS_E_CLOSED.
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, 0, _ecbs.getEventSource(), "Service is not open");
			JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
			return;
		}

		// Locks _seqEvents so the flag change and the pending-count check see one consistent queue
		// state.
		synchronized (_seqEvents)
		{
			// Setting the same value again is a no-op and wakes nothing.
			if (fDataEventEnabled != _seqEvents._fDataEventEnabled)
			{
				// For example, enabling while three data events are queued and events are not
				// frozen stores true and then calls notifyEvent. Disabling stores false and
				// notifies nothing.
				_seqEvents._fDataEventEnabled = fDataEventEnabled;

				// Wakes the dispatcher only when delivery just became possible: enabled, not
				// frozen, and at least one data event waiting.
				if (fDataEventEnabled && !_seqEvents._fFreezeEvents && (_seqEvents._iDataEvents > 0))
				{
					_seqEvents.notifyEvent();
				}
			}
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
	}

	public boolean getDecodeData()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getDecodeData");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _fDecodeData);
		return _fDecodeData;
	}

	public void setDecodeData(boolean fDecodeData)
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource(), fDecodeData);
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "setDecodeData");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}
		this._fDecodeData = fDecodeData;
		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
	}

	public byte[] getScanData()
	{		
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getScanData");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// new String decodes the bytes with the platform default charset, for the log only. The
		// returned bytes are not converted.
		JCoreLogger.Log('-', funcName, true, _ecbs.getEventSource(), new String(_abScanData));

		// Returns the stored array itself, so a caller writing into it changes what later reads
		// see.
		return _abScanData;
	}

	public byte[] getScanDataLabel()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getScanDataLabel");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// As in getScanData, the label bytes are decoded with the default charset only for
		// logging. The stored array itself is returned, so a caller's writes reach this field.
		JCoreLogger.Log('-', funcName, true, _ecbs.getEventSource(), new String(_abScanDataLabel));

		return _abScanDataLabel;
	}

	public int getScanDataType()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "getScanDataType");

		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}

		// Logs the numeric type together with its name from ScannerBarcodeType.
		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource(), _iScanDataType + "(" + ScannerBarcodeType.getBarcodeTypeName(_iScanDataType) + ")");

		return _iScanDataType;
	}

	public void clearInput()
	{
		String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, _ecbs.getEventSource());
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, _ecbs.getEventSource(), "clearInput");

		// The checks run in order: the closed check first, then ownership, where an unclaimed
		// device and one claimed by another instance get different error codes.
		if (!_fOpened)
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, _ecbs.getEventSource(), "Service is not open");
		}
		else if (!_fDeviceOwner)
		{
			// _fClaimed being true while _fDeviceOwner is false is taken to mean another control
			// instance holds the claim.
			if (!_fClaimed)
			{
				JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, _ecbs.getEventSource(), "Device is not claimed");
			}
			else
			{
				JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED, _ecbs.getEventSource(), "Device is already claimed by another control instance");
			}
		}

		// Only the queue is cleared here. This method does not itself touch the scan data, label
		// or type, which clearInputProperties resets.
		_seqEvents.Clear();

		JCoreLogger.Log('-', funcName, false, _ecbs.getEventSource());
	}
}
