package com.zebra.jpos.serviceonscanner;

import com.zebra.jpos.jniscanner.ArgStruct;
import com.zebra.jpos.jniscanner.GetScannerArgStruct;
import com.zebra.jpos.jniscanner.JCoreScanner;
import com.zebra.jpos.jniscanner.OpenArgStruct;
import com.zebra.log.scanner.JCoreLogger;

import jpos.JposConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 *Base class for scanner JavaPOS services.
 *<p>
 *Holds the common device properties and the argument structures passed to the native scanner layer.
 */
public abstract class SvcAbstractService implements JposServiceInstance, BaseService
{
	protected boolean capCompareFirmwareVersion = false;
	protected int capPowerReporting;
	protected boolean capStatisticsReporting = false;
	protected boolean capUpdateFirmware = false;
	protected boolean capUpdateStatistics = false;
	protected String checkHealthText = "";
	protected boolean claimed = false;
	protected int dataCount;
	protected int outputID;
	protected int powerState;

	/**
	 * Static, so one value is shared by every service instance in the JVM, and each constructor
	 * resets it to JPOS_S_IDLE.
	 */
	public static volatile int state = 1;
	protected String deviceControlDescription = "";
	protected int deviceControlVersion;
	protected String deviceServiceDescription = "";
	/**
	 * Encoded as major * 1000000 + minor * 1000 + build, so 1013000 reads as version 1.13.0.
	 */
	protected int deviceServiceVersion = 1013000;
	protected String physicalDeviceDescription = "";
	protected String physicalDeviceName = "";

	protected EventCallbacks eventCallBacks = null;
	protected boolean autoDisable = false;
	protected boolean dataEventEnabled = false;
	protected boolean deviceEnabled = false;
	protected boolean freezeEvents = false;
	protected int powerNotify;

	protected JposEntry jposEntry = null;

	/**
	 * These three structures are created once per instance and reused for every native call made
	 * through it.
	 */
	protected OpenArgStruct openArgStruct = null; //to store open's parameters
	protected ArgStruct argStruct = null;// pass this object to JNI for common
	protected GetScannerArgStruct getScannerArgStruct = null;// used for getScanners call

/**
*Whether the device has been opened.
*/
	public volatile boolean isOpen;

	public SvcAbstractService()
	{
		// Field initializers have already run and left these null, so every new instance gets its
		// own fresh structures.
		if(openArgStruct == null)
			openArgStruct =  new OpenArgStruct();
		if(argStruct == null)
			argStruct =  new ArgStruct();
		if(getScannerArgStruct == null)
			getScannerArgStruct =  new GetScannerArgStruct();

		// The native layer is initiated on every construction, before the device is opened.
		JCoreScanner.jcoreScanner.Initiate();
		isOpen = false;
		state = JposConst.JPOS_S_IDLE;
	}
	/**
	*To get checkHealth text.
	*@return checkHealthText String property representing checkHealth text.
	*/
	public String getCheckHealthText()
	{
		// Connection state is checked before open state, so a disconnected device is logged as
		// JPOS_E_NOHARDWARE ahead of JPOS_E_CLOSED; the field is returned after the checks.
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});

		return checkHealthText;
	}

	/**
	*To get claimed status of device to different applications. If device is 'claimed' by one application,
	*no other application can interact with that device.
	*@return claimed Boolean property representing claimed status of device.
	*/
	public boolean getClaimed()
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return claimed;
	}

	/**
	*To get whether the device is enabled.
	*@return deviceEnabled Boolean property representing device state/status.
	*/
	public boolean getDeviceEnabled() 
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		// Unlike the other getters, this one also requires the device to be claimed.
		if(!claimed)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOTCLAIMED,new Object[]{"Device not claimed"});

		return deviceEnabled;
	}

	/**
	*To get description of the device service.
	*@return deviceServiceDescription String property representing description of the device service.
	*/
	public String getDeviceServiceDescription() 
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return deviceServiceDescription;
	}

	/**
	*To get version of device service.
	*@return deviceServiceVersion integer property representing version of device service.
	*/
	public int getDeviceServiceVersion() 
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return deviceServiceVersion;
	}

	/**
	*Property used by application to freeze event processing.
	*@return freezeEvents Boolean property representing state of event processing.
	*/
	public boolean getFreezeEvents() 
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return freezeEvents;
	}

	/**
	*To get  description of physical device.
	*@return physicalDeviceDescription String property representing description of actual device on which application currently interacting.
	*/
	public String getPhysicalDeviceDescription()
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return physicalDeviceDescription;
	}

	/**
	*To get name of the physical device.
	*@return physicalDeviceName String property representing name of the actual device on which application currently interacting.
	*/
	public String getPhysicalDeviceName() 
	{
		if(state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_NOHARDWARE,new Object[]{"Device not connected"});

		if(!isOpen)	
			JCoreLogger.Log(true,JCoreLogger.JCL_ERROR,JposConst.JPOS_E_CLOSED,new Object[]{"Device not opened"});
	
		return physicalDeviceName;
	}

	/**
	*To get current state of device.
	*@return state integer property representing state of device.
	*/
	public int getState() 
	{
		// No checks here, so the state can be read before open and while disconnected.
		return state;
	}

	/**
	*Implementation of JposServiceInstance method deleteInstance(). Does nothing here.
	*/
	public void deleteInstance() 
	{
	}

	/**
	 * Package-private; the entry stays null until the service is created through this package.
	 */
	void setJposEntry(JposEntry jEntry)
	{
		jposEntry = jEntry;
	}

	JposEntry getJposEntry()
	{
		return jposEntry;
	}
	/**
	 * Resets this instance's argStruct so values from an earlier native call do not carry into the
	 * next.
	 */
	protected void clearArgStruct() {
		argStruct.clearArgStruct();	
	}
}
