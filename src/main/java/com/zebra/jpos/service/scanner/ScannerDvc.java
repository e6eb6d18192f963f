/*
 * Device operations a scanner service relies on: open and close, enable state, parameters,
 * identity strings, power state and scanner count.
 */
package com.zebra.jpos.service.scanner;

import java.util.Set;

public interface ScannerDvc
{
	boolean open();
	void close();
	boolean setEnabled(boolean fEnabled);
	boolean getEnabled();
	void SetParam(Set objectMap);
	String getModelNumber();
	String getSerialNumber();
	String getFirmwareVersion();
	void setPowerState();
	int getScannerCount();
}
