/*
 * Implements a JavaPOS scanner device service on top of a ScanEventQueue and a USBScannerWin32
 * device object. open looks up the logical name in the JposServiceLoader registry, resets every
 * property to its default, turns the ScannerType, port and serial properties into a ScannerConfig,
 * and starts the queue. claim polls every 500 ms, building a device from that config, the queue
 * and the callbacks' event source until one opens or the timeout passes; release and close undo
 * these steps in reverse. The queue object serves as the monitor for all state changes, and its
 * flags hold the enabled and frozen state. Queued entries come back through ScanEventHandler,
 * which fills the ScanData properties and fires the matching event on the callbacks stored by
 * open.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jni.OpenArgStruct;
import com.zebra.jpos.service.SvcDirectIO;
import com.zebra.jpos.service.log.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * Acts as the ScanEventSink of its own queue: the constructor hands this instance to
 * ScanEventQueue so the queue can reach ScanDataReceived and ScanEventHandler.
 */
public class SymScannerSvc implements JposConst, ScanEventSink {

	/** Version of the service */
	protected static final int _iServiceVer = 1012000;

	/** Claimed flag */
	// But we should make sure, that in different instances of service
	// we have the same value, so let it be static
	protected static boolean _fClaimed = false;

	/** Service properties */

	/** Auto Disable property */
	protected boolean _fAutoDisable = false;

	/** Compare Firmware Version capability */
	protected boolean _fCapCompareFWVer = false;

	/** Statistics Reporting capability */
	protected boolean _fCapStatsReporting = false;

	/** Update Firmware capability */
	protected boolean _fCapUpdateFW = false;

	/** Update Statistics capability */
	protected boolean _fCapUpdateStats = false;

	/** Decode Data property */
	protected boolean _fDecodeData = false;

	/** Claimed flag. Indicates ownership of the device */
	protected boolean _fDeviceOwner = false;

	/** Flag: Claimed flag. Indicates ownership of the device is available */
	protected boolean _fDeviceOwnerAvailable = false;

	/** Flag: Is the service open? */
	protected boolean _fOpened = false;

	/** Health Check Text */
	protected String _strHealthText = "";

	/** Physical Device Description */
	protected String physicalDeviceDescription = null;

	/** Physical Device Name */
	protected String physicalDeviceName = null;

	/** Service Description */
	protected String _strServiceDesc = "UnifiedPOS Compatible Serial/USB Scanner Service Driver, (C) 2016 Example Devices Co. All rights reserved.";

	/** ScanData property */
	protected byte _abScanData[] = new byte[0];

	/** ScanDataLabel property */
	protected byte _abScanDataLabel[] = new byte[0];

	/** State */
	protected int _iState = JPOS_S_CLOSED;

	/** Power Reporting capability */
	protected int _iCapPowerReporting = JPOS_PR_NONE;

	/** Power Notify property */
	protected int _iPowerNotify = JPOS_PN_DISABLED;

	/** Power State property */
	protected static int _iPowerState = JPOS_PS_UNKNOWN;

	/** ScanDataType property */
	protected int _iScanDataType = 0;

	/** Event queue */
	protected ScanEventQueue _seqEvents = null;

	/** JPOS configuration entry */
	protected JposEntry _jpe = null;

	/** Callbacks instance */
	protected EventCallbacks _ecbs = null;

	/** Scanner device instance */
	protected ScannerDvc _scnDvc = null;

	/** Scanner configuration instance */
	protected ScannerConfig _scnCfg = null;

	/**
	 * Set by claim when it finds the claim already held and releases it first; release reads it to
	 * skip disabling the device during that re-claim. claim resets it to false on every call.
	 */
	protected boolean _alreadyClaimed = false;

    /**
     * Canonical names that getScannerTypeProp returns and open compares against to pick an
     * OpenArgStruct scanner type; SSI_BT has no branch in open, so it selects SCANNER_TYPES_ALL
     * there.
     */
    final String SCANNER_TYPE_ALL_STR        = "ALL";
    final String SCANNER_TYPE_SNAPI_STR      = "SNAPI";
    final String SCANNER_TYPE_SSI_STR        = "SSI";
    final String SCANNER_TYPE_IBMHID_STR     = "USBIBMHID";
    final String SCANNER_TYPE_NIXMODB_STR    = "NIXMODB";
    final String SCANNER_TYPE_IBMTT_STR      = "USBIBMTT";
    final String SCANNER_TYPE_SSI_BT_STR     = "SSI_BT";
    final String SCANNER_TYPE_OPOS_STR       = "USBOPOS";

	/**
	 * The queue is built here rather than in open because nearly every method synchronizes on it,
	 * and the same queue object is reused across later close and open calls.
	 */
	public SymScannerSvc() {
		_seqEvents = new ScanEventQueue(this);
		_scnCfg = new ScannerConfig("COM1:", 9600, 8, 1, 1);
	}

	/**
	 * Like the other property getters, fails with JPOS_E_CLOSED before open; it returns the text
	 * from the last successful checkHealth, or the empty string that open resets it to.
	 */
	public String getCheckHealthText() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _strHealthText;
	}

	/**
	 * Returns the static flag, so it reads true when any instance of this service holds the claim,
	 * not only this one.
	 */
	public boolean getClaimed() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _fClaimed;
	}

	/**
	 * The enabled state lives on the event queue, so the queue and this service read one shared
	 * flag.
	 */
	public boolean getDeviceEnabled() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _seqEvents._fEnabled;
	}

	public void setDeviceEnabled(boolean enabled) throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		// Ownership is per instance while _fClaimed is static: the static flag decides whether the
		// caller gets NOTCLAIMED (nobody holds the device) or CLAIMED (another instance does).
		if (!_fDeviceOwner) {
			if (!_fClaimed) {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_NOTCLAIMED: Device is not claimed");
				throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");
			} else {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-",
						"JPOS_E_CLAIMED: Device is already claimed by another control instance");
				throw new JposException(JPOS_E_CLAIMED,
						"Device is already claimed by another control instance");
			}
		}

		boolean bSuccess = true;

		synchronized (_seqEvents) {
			// The queue flag is set before the device is asked, so a failed _scnDvc.setEnabled
			// restores the old value before throwing; with no device object yet, only the flag
			// changes and the call succeeds.
			boolean fWasEnabled = _seqEvents._fEnabled;
			_seqEvents._fEnabled = enabled;
			if (_scnDvc != null) {
				bSuccess = _scnDvc.setEnabled(enabled);
				if (!bSuccess) {
					_seqEvents._fEnabled = fWasEnabled;
					throw new JposException(JPOS_E_ILLEGAL, "No scanners found");
				}
			}
		}

	}

	public String getDeviceServiceDescription() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _strServiceDesc;
	}

	public int getDeviceServiceVersion() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _iServiceVer;
	}

	public boolean getFreezeEvents() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return _seqEvents._fFreezeEvents;
	}

	public void setFreezeEvents(boolean freeze) throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		// Only a real change touches the queue, and notify wakes one thread waiting on the queue's
		// monitor so it observes the new freeze flag.
		synchronized (_seqEvents) {
			// setting is valid only it differs from actual value
			if (freeze != _seqEvents._fFreezeEvents) {
				_seqEvents._fFreezeEvents = freeze;
				_seqEvents.notify();
			}
		}
	}

	public String getPhysicalDeviceDescription() throws JposException {

		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		return physicalDeviceName;
	}

	/**
	 * Answers without the open check, so it returns JPOS_S_CLOSED before open and after close.
	 */
	public int getState() throws JposException {
		return _iState;
	}

	/**
	 * Checks run in a fixed order (open, ownership, enabled, health type), so the first failing
	 * precondition decides which error code the caller sees.
	 */
	public void checkHealth(int healthType) throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		if (!_fDeviceOwner) {

			if (!_fClaimed) {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_NOTCLAIMED: Device is not claimed");
				throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");
			} else {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-",
						"JPOS_E_CLAIMED: Device is already claimed by another control instance");
				throw new JposException(JPOS_E_CLAIMED,
						"Device is already claimed by another control instance");
			}
		}

		if (!_seqEvents._fEnabled) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_DISABLED: Device is not enabled");
			throw new JposException(JPOS_E_DISABLED, "Device is not enabled");
		}

		if (healthType != JPOS_CH_INTERNAL) {
			// We support internal health check only
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-",
					"JPOS_E_ILLEGAL: Device only supports internal health checks");
			throw new JposException(JPOS_E_ILLEGAL, "Device only supports internal health checks");
		}

		// The device call comes first and the outcome is read from the static _iPowerState; only
		// JPOS_PS_ONLINE sets the success text, otherwise JPOS_E_NOHARDWARE is thrown and
		// _strHealthText keeps its previous value.
		_scnDvc.setPowerState();
		if (_iPowerState == JPOS_PS_ONLINE) {
			_strHealthText = "Internal HCheck: Successful";
		} else {
			throw new JposException(JPOS_E_NOHARDWARE, "Device is not connected");
		}
	}

	/**
	 * A timeout of -1 passes the range check and means no limit, because the deadline test inside
	 * the loop only applies when timeout is 0 or more.
	 */
	public void claim(int timeout) throws JposException {
		if (timeout < -1) { // Valid values: 0 and above; -1 !!!
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_ILLEGAL: Invalid timeout value");
			throw new JposException(JPOS_E_ILLEGAL, "Invalid timeout value");
		}
		boolean connected = false;
		// The whole attempt loop runs while holding the queue monitor, so other synchronized calls
		// on this service wait until claim succeeds or gives up.
		synchronized (_seqEvents) {
			if (!_fOpened) {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
				throw new JposException(JPOS_E_CLOSED, "Service is not open");
			}
			_alreadyClaimed = false;
			// If another instance owns the claim, release throws JPOS_E_CLAIMED here and that
			// exception leaves claim unchanged; if this instance owns it, the device is closed
			// before a fresh one is opened.
			if (_fClaimed) {
				_alreadyClaimed = true;
				release();
			}
			long initTime = System.currentTimeMillis();

			while (connected == false) {
				// Each pass on either branch constructs a new USBScannerWin32 from the shared
				// config, the queue and the callbacks' event source; _ecbs is only set by open, so
				// claim depends on open having run.
				if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
					USBScannerWin32 dvc = new USBScannerWin32(_scnCfg, _seqEvents, _ecbs.getEventSource());
					if (dvc != null && dvc.open()) {
						_scnDvc = dvc;
						// Success makes this instance the owner and sets the static claimed flag,
						// which other instances see through getClaimed and their ownership checks.
						_fClaimed = true;
						_fDeviceOwner = true;
						_fDeviceOwnerAvailable = true;
						connected = true;
						JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Claim Succesful.");
						break;
					}
				} else {
					USBScannerWin32 dvc = new USBScannerWin32(_scnCfg, _seqEvents, _ecbs.getEventSource());
					if (dvc != null && dvc.open()) {
						_scnDvc = dvc;
						_fClaimed = true;
						_fDeviceOwner = true;
						_fDeviceOwnerAvailable = true;
						connected = true;
						JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Claim Succesful.");

						break;
					}
				}

				// For example, with timeout 1200 the attempts happen at about 0, 500, 1000 and
				// 1500 ms, and the loop leaves after the 1500 ms attempt because the elapsed time
				// then exceeds 1200; timeout 0 still gets at least one attempt.
				if (timeout >= 0 && (System.currentTimeMillis() - initTime) > timeout) {
					break;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					;
				}
			}
		}

		// connected is false here only when the deadline passed without a device opening, and that
		// is reported as JPOS_E_TIMEOUT.
		if (!connected) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_TIMEOUT: Device does not exist");
			throw new JposException(JPOS_E_TIMEOUT, "Device does not exist");
		}
	}

	public void close() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}

		// Order matters here. The stop flag and notify come first so the queue thread can finish.
		// Disable and release run next, with their JposExceptions ignored. Then queued entries are
		// cleared. The open flag goes false last, because setDeviceEnabled and release both reject
		// a closed service.
		synchronized (_seqEvents) {

			_seqEvents._fStopThread = true;
			_seqEvents.notify();

			try {
				if (_seqEvents._fEnabled) {
					setDeviceEnabled(false);
				}
				if (_fDeviceOwner) {
					release();
				}
			} catch (JposException ex) {
				;
			}
			_seqEvents.Clear();

			_fOpened = false;
			_iState = JPOS_S_CLOSED;
		}
		JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Close Succesful.");
	}

	/**
	 * Needs a device object left by a successful claim. A non-null object that is not a
	 * StringBuffer makes the cast throw ClassCastException. The command, data and buffer go to
	 * SvcDirectIO with false as the last argument.
	 */
	public void directIO(int command, int[] data, Object object) throws JposException {
		if (_scnDvc == null) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_ILLEGAL: Direct IO error");
			throw new JposException(JPOS_E_ILLEGAL, "Direct IO error");
		}

		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}
		if (!_fClaimed) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_NOTCLAIMED: Device is not claimed");
			throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");
		}

		StringBuffer sbCommand = (StringBuffer) object;

		SvcDirectIO.directIO(command, data, sbCommand, false);
	}

	/**
	 * Only JposException escapes this method; any other exception is printed and the method
	 * returns with _fOpened still false, so the service stays unopened.
	 */
	public void open(String lLogicalName, EventCallbacks ecbs) throws JposException {

		synchronized (_seqEvents) {

			try {
				if (_fOpened) {
					JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_ILLEGAL: Service is already open");
					throw new JposException(JPOS_E_ILLEGAL, "Service is already open");
				}

				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "Opening Logical device : " + lLogicalName);

				_jpe = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(lLogicalName);
				if (_jpe == null) {
					JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_NOEXIST: Logical device could not be found");
					throw (new JposException(JPOS_E_NOEXIST, "Logical device could not be found"));
				}

				JCoreLogger.SetLogEntries(_jpe);

				_ecbs = ecbs;

				// These queue flags must be reset because the same queue object survives close and
				// is started again by a later open.
				_seqEvents._fEnabled = false;
				_seqEvents._fDataEventEnabled = false;
				_seqEvents._fFreezeEvents = false;

				_fAutoDisable = false;
				_fCapCompareFWVer = false;
				_fCapStatsReporting = false;
				_fCapUpdateFW = false;
				_fCapUpdateStats = false;
				_fDecodeData = false;
				_fDeviceOwner = false;
				_strHealthText = "";
				_abScanData = new byte[0];
				_abScanDataLabel = new byte[0];
				_iCapPowerReporting = JPOS_PR_STANDARD;
				_iPowerNotify = JPOS_PN_DISABLED;
				// _iPowerState is static, so this reset also changes what every other instance of
				// the service sees.
				_iPowerState = JPOS_PS_UNKNOWN;
				_iScanDataType = 0;

				// Description and name come from the productDescription and productName
				// properties; an absent or empty value falls back to a fixed default text.
				physicalDeviceDescription = "";
				JposEntry.Prop pProd = _jpe.getProp("productDescription");
				if (pProd != null) {
					physicalDeviceDescription = pProd.getValueAsString();
				}
				if ("".equals(physicalDeviceDescription)) {
					physicalDeviceDescription = "Example Devices Serial/USB Scanner";
				}
				physicalDeviceName = "";
				pProd = _jpe.getProp("productName");
				if (pProd != null) {
					physicalDeviceName = pProd.getValueAsString();
				}
				if ("".equals(physicalDeviceName)) {
					physicalDeviceName = "Example Devices Scanner";
				}

				// Get this device's setup information
				String portsubtype = getScannerTypeProp();
				// Only the NIXMODB branch also reads serial settings. Any unlisted result,
				// including the empty string getScannerTypeProp returns when nothing matches,
				// selects SCANNER_TYPES_ALL.
				if (portsubtype.equals(SCANNER_TYPE_IBMTT_STR)) {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_IBMUSBTT;
				} else if (portsubtype.equals(SCANNER_TYPE_IBMHID_STR)) {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_IBMHID;
				}  else if (portsubtype.equals(SCANNER_TYPE_OPOS_STR)) {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_OPOS;
				} else if (portsubtype.equals(SCANNER_TYPE_SNAPI_STR)) {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_SNAPI;
				} else if (portsubtype.equals(SCANNER_TYPE_SSI_STR)) {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_SSI;
				} else if (portsubtype.equals(SCANNER_TYPE_NIXMODB_STR)) {
					/////////// Get configuration info - Baud Rate
					int baudRate = GetIntProp("baud", 9600);
					// Only the five listed rates are kept. Anything else becomes 9600, for example
					// 4800, or an unparsable baud value, which GetIntProp turns into its 9600
					// default.
					switch (baudRate) {
					case 9600:
						_scnCfg._iBaudRate = baudRate;
						break;
					case 19200:
						_scnCfg._iBaudRate = baudRate;
						break;
					case 38400:
						_scnCfg._iBaudRate = baudRate;
						break;
					case 57600:
						_scnCfg._iBaudRate = baudRate;
						break;
					case 115200:
						_scnCfg._iBaudRate = baudRate;
						break;
					default:
						_scnCfg._iBaudRate = 9600;
						break;
					}
					/////////// Get configuration info - Data Bits
					int dataBits = GetIntProp("databits", 7);
					// The read default is 7, so a missing databits property yields 7, while an
					// unlisted value such as 9 becomes 8.
					switch (dataBits) {
					case 5:
						_scnCfg._iDataBits = dataBits;
						break;
					case 6:
						_scnCfg._iDataBits = dataBits;
						break;
					case 7:
						_scnCfg._iDataBits = dataBits;
						break;
					case 8:
						_scnCfg._iDataBits = dataBits;
						break;
					default:
						_scnCfg._iDataBits = 8;
						break;
					}
					/////////// Get configuration info - Stop Bits
					int stopBits = GetIntProp("stopbits", 0);
					// Configured codes are translated rather than copied: 1 gives 0, 2 gives 2 and
					// 3 gives 1; anything else, including the missing-property default 0, gives 0.
					switch (stopBits) {
					case 1:
						_scnCfg._iStopBits = 0;
						break;
					case 2:
						_scnCfg._iStopBits = 2;
						break;
					case 3:
						_scnCfg._iStopBits = 1;
						break;
					default:
						_scnCfg._iStopBits = 0;
						break;
					}
					/////////// Get configuration info - Parity
					String parity = "O";

					JposEntry.Prop pParity = _jpe.getProp("parity");
					if (pParity != null) {
						parity = pParity.getValueAsString();
					}
					// Only the first character counts, and O, E and N are accepted in either case;
					// with no property the default "O" gives 1. An empty property value makes
					// charAt(0) throw StringIndexOutOfBoundsException, which open's generic catch
					// prints.
					switch (parity.charAt(0)) {
					case 'O':
						_scnCfg._iParity = 1;
						break;
					case 'E':
						_scnCfg._iParity = 2;
						break;
					case 'o':
						_scnCfg._iParity = 1;
						break;
					case 'e':
						_scnCfg._iParity = 2;
						break;
					case 'N':
						_scnCfg._iParity = 0;
						break;
					case 'n':
						_scnCfg._iParity = 0;
						break;
					default:
						_scnCfg._iParity = 79;
						break;
					}
					/////////// Get configuration info - UPCALength
					int iUPCALength = 13;
					// Values outside 10 to 14, including the -1 returned for a missing property,
					// keep the default 13; for example 12 is used, while 15 falls back to 13.
					int iNewUPCALength = GetIntProp("UPCALength", -1);
					if ((iNewUPCALength >= 10) && (iNewUPCALength <= 14)) {
						iUPCALength = iNewUPCALength;
					}
					_scnCfg._iUPCALength = iUPCALength;

					/////////// Get configuration info - UPCELength
					int iUPCELength = 7;
					// Same rule with the range 6 to 9 and default 7; for example 9 is used, while
					// 5 or a missing property gives 7.
					int iNewUPCELength = GetIntProp("UPCELength", -1);
					if ((iNewUPCELength >= 6) && (iNewUPCELength <= 9)) {
						iUPCELength = iNewUPCELength;
					}
					_scnCfg._iUPCELength = iUPCELength;

					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_NIXMODB;
				} else {
					_scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_ALL;
				}

				// The level becomes 1 only when the property is exactly the string "1"; any other
				// value, or no property, leaves 0.
				_scnCfg._iExclusiveClaimLevel = 0;
				pProd = _jpe.getProp("ExclusiveClaimLevel");
				if (pProd != null) {
					if (pProd.getValueAsString().equals("1")) {
						_scnCfg._iExclusiveClaimLevel = 1;
					}
				}

				// The stop flag is cleared before the queue is started, so a flag left true by an
				// earlier close does not carry over.
				_seqEvents._fStopThread = false;
				_seqEvents.start();

				_fOpened = true;
				_iState = JPOS_S_IDLE;
				JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Open Succesful.");
			} catch (JposException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same ownership rules as setDeviceEnabled: only the owning instance may release.
	 */
	public void release() throws JposException {
		if (!_fOpened) {
			JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_CLOSED: Service is not open");
			throw new JposException(JPOS_E_CLOSED, "Service is not open");
		}
		if (!_fDeviceOwner) {

			if (!_fClaimed) {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "JPOS_E_NOTCLAIMED: Device is not claimed");
				throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");
			} else {
				JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-",
						"JPOS_E_CLAIMED: Device is already claimed by another control instance");
				throw new JposException(JPOS_E_CLAIMED,
						"Device is already claimed by another control instance");
			}
		}

		synchronized (_seqEvents) {
			try {
				// During a re-claim started by claim, disabling is skipped; otherwise an enabled
				// device is disabled first. A JposException from that step does not stop the
				// ownership flags from being cleared.
				if (!_alreadyClaimed && _seqEvents._fEnabled) {
					setDeviceEnabled(false);
				}
				USBScannerWin32 dvc = (USBScannerWin32) _scnDvc;

				if (dvc != null) {
					dvc.close();
				}
			} catch (JposException ex) {
				;
			}
			_fDeviceOwner = false;
			_fClaimed = false;
		}
		JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Release Succesful.");
	}

	public void deleteInstance() throws JposException {
	}

	/**
	 * With AutoDisable set, the device is disabled after each data arrival, and a failure to
	 * disable is ignored.
	 */
	@Override
	public void ScanDataReceived() {
		if (_fAutoDisable) {
			try {
				setDeviceEnabled(false);
			} catch (JposException ex) {
				;
			}
		}
	}

	@Override
	public void ScanEventHandler(ScanEventQueueEntry qe) {
		// The callbacks are copied into a local so the whole dispatch uses one reference; entries
		// of an unknown type, or those arriving before any open, are dropped.
		EventCallbacks ecbs = _ecbs;
		if (ecbs == null)
			return; // We can't do anything

		DataEvent de;
		ErrorEvent ee;
		StatusUpdateEvent sue;
		DirectIOEvent die;

		switch (qe._iEventType) {
		case 0: // data event

			// With DecodeData, a non-positive _iTypeLength gives the start offset -_iTypeLength
			// into the raw bytes, a positive one starts at 0, and _iDataLength bytes are copied;
			// for example, type length -3 and data length 8 make the label raw bytes 3 to 10.
			if (_fDecodeData) {
				_iScanDataType = qe._iScanType;
				int iArrayLength = qe._iDataLength;
				_abScanData = new byte[0];
				int i = 0;
				int j = 0;

				if (qe._iTypeLength <= 0) {
					i = -qe._iTypeLength;
				} else {
					j = 0;

				}

				// For example, scan type 104 with 10 data bytes at offset 0 gives a 13-byte label:
				// positions 0 to 2 hold '9', '7', '8' and raw bytes 0 to 9 fill positions 3 to 12.
				if (_iScanDataType == 104 && qe._iDataLength == 10) // 10-digit data: prefix the label with "978"
				{
					iArrayLength += 3;
					_abScanDataLabel = new byte[iArrayLength];
					_abScanDataLabel[0] = '9';
					_abScanDataLabel[1] = '7';
					_abScanDataLabel[2] = '8';
					j = 3;

				} else {
					_abScanDataLabel = new byte[iArrayLength];
				}

				while (j < iArrayLength) {
					_abScanDataLabel[j] = qe._abScanData[i];
					// BCD bytes below 0x20 are shifted by 0x30 into the ASCII digit range, for
					// example 0x05 becomes 0x35, the character '5'.
					if (qe._fIsBCD && _abScanDataLabel[j] < 0x20) {
						_abScanDataLabel[j] += 0x30;
					}
					j++;
					i++;
				}

				// ScanData receives the whole raw array with the same BCD shift, whatever offsets
				// the label used.
				iArrayLength = qe._abScanData.length;
				_abScanData = new byte[iArrayLength];
				for (i = 0; i < iArrayLength; i++) {
					_abScanData[i] = qe._abScanData[i];
					if (qe._fIsBCD && _abScanData[i] < 0x20) {
						_abScanData[i] += 0x30;
					}
				}
			} else {
				// Without DecodeData the type is 0 and the label is empty, so only ScanData
				// carries the bytes.
				_iScanDataType = 0;
				_abScanDataLabel = new byte[0];

				int iArrayLength = qe._abScanData.length;
				_abScanData = new byte[iArrayLength];
				for (int i = 0; i < iArrayLength; i++) {
					_abScanData[i] = qe._abScanData[i];
					if (qe._fIsBCD && _abScanData[i] < 0x20) {
						_abScanData[i] += 0x30;
					}
				}
			}

			// The properties are updated before the event fires, so a listener that reads ScanData
			// or ScanDataLabel in its handler sees this entry's bytes.
			de = (DataEvent) qe._jpe;
			ecbs.fireDataEvent(de);

			break;

		case 1: // direct IO event
			die = (DirectIOEvent) (Object) qe._jpe;
			ecbs.fireDirectIOEvent(die);
			break;

		case 2: // error event

			ee = (ErrorEvent) (Object) qe._jpe;
			ecbs.fireErrorEvent(ee);

			break;

		case 3: // status update event
			sue = (StatusUpdateEvent) (Object) qe._jpe;
			ecbs.fireStatusUpdateEvent(sue);

			break;

		default:
			break;
		}
	}

	/**
	 * A missing property and a value that Integer.parseInt rejects (for example "abc" or "9600 "
	 * with a trailing space) both yield the default.
	 */
	private int GetIntProp(String pName, int pDefaultValue) {
		int ret = pDefaultValue;
		JposEntry.Prop prop = _jpe.getProp(pName);

		if (prop != null) {
			try {

				ret = Integer.parseInt(prop.getValueAsString());
			} catch (Exception ex) {
				ret = pDefaultValue;
			}
		}
		return ret;
	}
	   
	/**
	 * Reduces ScannerType and port to one canonical name. The tests run in order and the first
	 * match wins. A missing ScannerType defaults to "ALL", and a ScannerType of "1" or "ALL" beats
	 * any port. For example, ScannerType "7" with port "USB" gives USBIBMHID, because the IBMHID
	 * test on the port comes before the NIXMODB test. When nothing matches, the empty string is
	 * returned.
	 */
	private String getScannerTypeProp() {
        String scannerType = "";
        String strTemp = null;       
        String strTempScanType = null;
        String strTempPort = null;
        String strTempPortSubType = null;
             
        strTemp = "";
        strTempScanType = "";
        strTempPort = "";
        strTempPortSubType = "";
       
        /////////// Get configuration info - scanner type.
        JposEntry.Prop prop = _jpe.getProp("ScannerType");
        if (prop != null) {
            strTempScanType = prop.getValueAsString();
        } else {
            strTempScanType = SCANNER_TYPE_ALL_STR;
        }
            
        /////////// Get configuration info - port.
        JposEntry.Prop pPort = _jpe.getProp("port");
        if (pPort != null) {
            strTempPort = pPort.getValueAsString();
        } else {
            strTempPort = SCANNER_TYPE_ALL_STR;
        }
        
        if (strTempScanType.equals("1") || strTempScanType.equals(SCANNER_TYPE_ALL_STR)) {
            scannerType = SCANNER_TYPE_ALL_STR;
        }
        else if (strTempPort.equals(SCANNER_TYPE_SNAPI_STR) || strTempScanType.equals("2") || strTempScanType.equals(SCANNER_TYPE_SNAPI_STR)) {
                scannerType = SCANNER_TYPE_SNAPI_STR;
        }
        else if (strTempScanType.equals("3") || strTempScanType.equals(SCANNER_TYPE_SSI_STR)) {
                scannerType = SCANNER_TYPE_SSI_STR;
        }
        else if (strTempScanType.equals("6") || 
                strTempScanType.equals("19200") || 
                strTempScanType.equals(SCANNER_TYPE_IBMHID_STR) || 
                strTempScanType.equals(SCANNER_TYPE_IBMHID_STR) || 
                strTempPort.equals("USB") || 
                strTempPort.equals(SCANNER_TYPE_IBMHID_STR)) {
                scannerType = SCANNER_TYPE_IBMHID_STR;

        }
        else if (strTempPort.equals("COM1") || strTempScanType.equals("7") || strTempScanType.equals("NIXMODB")) {
                scannerType = SCANNER_TYPE_NIXMODB_STR;
        }
        else if (strTempPort.equals(SCANNER_TYPE_IBMTT_STR) || strTempScanType.equals("9") || strTempScanType.equals(SCANNER_TYPE_IBMTT_STR)) {
                scannerType = SCANNER_TYPE_IBMTT_STR;
        }
        else if (strTempPort.equals(SCANNER_TYPE_SSI_BT_STR) || strTempScanType.equals("11")) {
               scannerType = SCANNER_TYPE_SSI_BT_STR;
        }
        else if (strTempPort.equals(SCANNER_TYPE_OPOS_STR) || strTempScanType.equals("13") || strTempScanType.equals(SCANNER_TYPE_OPOS_STR)) {
                scannerType = SCANNER_TYPE_OPOS_STR;
        }


         return scannerType;

     }
}
