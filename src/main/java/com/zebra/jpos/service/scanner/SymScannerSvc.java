/*
 * Implements a JavaPOS scanner device service. open reads the logical device's JposEntry into a
 * ScannerConfig and a property set, starts the scan, status and DirectIO queue threads, and builds
 * a USBScannerWin32 device that is handed all three queues. claim, setDeviceEnabled, release and
 * close then work on that one device object, mostly under the _seqEvents monitor. The queues are
 * built with this object as their sink, and the sink methods reformat scan data and fire JavaPOS
 * events through the EventCallbacks. directIO turns fixed opcodes into beep, reboot and status
 * commands sent through JCoreScanner and passes every other opcode to SvcDirectIO.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jniscanner.ArgStruct;
import com.zebra.jpos.jniscanner.EvtStruct;
import com.zebra.jpos.jniscanner.GetScannerArgStruct;
import com.zebra.jpos.jniscanner.JCoreScanner;
import com.zebra.jpos.jniscanner.OpenArgStruct;
import com.zebra.jpos.serviceonscanner.SvcDirectIO;
import com.zebra.jpos.service.directio.DirectIOData;
import com.zebra.jpos.serviceonscanner.directio.DirectIOCommand;
import com.zebra.log.scanner.JCoreLogger;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements the three sink interfaces so the queues created in the constructor can hand entries
 * back to this object. JposConst is implemented to use its JPOS_* constants unqualified.
 */
public class SymScannerSvc
        implements JposConst, ScanEventSink, ScannerStatusEventSink, ScannerDirectIOEventSink {

    /**
     * String values matched against the ScannerType property in open. ALL and "0" both select
     * every scanner type. A string matching none of these leaves _scnCfg._iScannerType as it was.
     */
    public static final String JPOS_XML_SCANNER_TYPE_ALL = "ALL";
    public static final String JPOS_XML_SCANNER_TYPE_UNKNOWN = "0";
    public static final String JPOS_XML_SCANNER_TYPE_IBMTT = "USBIBMTT";
    public static final String JPOS_XML_SCANNER_TYPE_IBMHID_1 = "USBIBMHID";
    public static final String JPOS_XML_SCANNER_TYPE_IBMHID_2 = "USBIBMHID";
    public static final String JPOS_XML_SCANNER_TYPE_SNAPI = "SNAPI";
    public static final String JPOS_XML_SCANNER_TYPE_SSI = "SSI_SERIAL";
    public static final String JPOS_XML_SCANNER_TYPE_USB_OPOS = "USBOPOS";
    public static final String JPOS_XML_SCANNER_TYPE_NIXMODB = "NIXMODB";
    public static final String JPOS_XML_SCANNER_TYPE_SSI_BT = "SSI_BT";
    public static final String JPOS_XML_SCANNER_TYPE_VDI = "VDI";
    /**
     * Names of optional JposEntry properties read near the end of open. A missing property makes
     * getProp return null, and the NullPointerException from calling getValueAsString on it is
     * caught, so the target field keeps its default.
     */
    public static final String JPOS_XML_SCANNER_MODEL = "ScannerModel";
    public static final String JPOS_XML_SCANNER_SERIAL = "SerialNumber";
    public static final String JPOS_XML_EXCLUSIVE_CLAIM_LEVEL = "ExclusiveClaimLevel";
    public static final String NCR_SCAN_NOF_PATTERN = "NcrScanNOFPattern";
    public static final String NCR_BEEP_ONCE_TONE_PATTERN = "NcrBeepOnceScanTonePattern";
    public static final String NCR_ENABLE_BEEP_TONE_PATTERN = "NcrEnableBeepScanTonePattern";
    public static final String NCR_DISABLE_BEEP_TONE_PATTERN = "NcrDisableBeepScanTonePattern";
    public static final String DIO_SCANNER_NOT_ON_FILE = "DioScannerNotOnFile";
    public static final String DIO_SCANNER_DIO_NOF = "DioScannerDioNof";
    public static final String SCAN_DATA_LABEL_ID = "ScanDataLabelId";
    public static final String BEEP_ON_VDI_EVENT = "BeepOnVDIEvent";
    public static final String JPOS_XML_REPORT_MISSING_SCANNERS_ON_ENABLE = "ReportMissingScannersOnEnable";
    public static final String JPOS_XML_CLEAR_QUEUE_ON_RELEASE = "ClearQueueOnRelease";
    public static final String JPOS_XML_SCANNER_HOT_SWAP = "ScannerHotSwap";
    /**
     * Accepted values of the ScanDataLabelId property. open replaces any other number with
     * ZEBRA_LABEL. addNcrLabelIdToScanData returns data unchanged for NO_LABEL and ZEBRA_LABEL and
     * adds label bytes for the other four.
     */
    public static final int IBM_LABEL = 0;
    public static final int NCR_LABEL = 1;
    public static final int NO_LABEL = 2;
    public static final int NCR_1D_ONLY = 3;
    public static final int NCR_2D_ONLY = 4;
    public static final int ZEBRA_LABEL = 9999;
    /**
     * Values of aiData[0] recognised by the DIO_NCR_SCAN_TONE opcode in directIO. Any other value
     * sends no beep command.
     */
    public static final int ENABLE_BEEP = 1002;
    public static final int DISABLE_BEEP = 1003;
    public static final int BEEP_ONCE = 1001;
    /**
     * Upper bound in milliseconds passed to pnpWaitNotify.doWait while executeResetCommand waits
     * for rebooted scanners. The field is static, so the ResetTimeout read by the most recent open
     * applies to every instance in the JVM.
     */
    protected static int REBOOT_TIMEOUT = 30000;
    public static final String RESET_TIMEOUT = "ResetTimeout";
    /**
     * Values written into caller-supplied status arrays. executeResetCommand reports
     * STATUS_SUCCESS once every rebooted scanner is accounted for. executeNcrBeepCommand reports
     * STATUS_FAILURE when any scanner rejects a beep.
     */
    protected static int STATUS_SUCCESS = 0;
    protected static int STATUS_FAILURE = 1;

    /**
     * The VDI settings are static and so are shared by all service instances. Scanners whose
     * scanType equals VDIScanType are skipped by the beep, attribute and health-check commands.
     * ScanEventHandler beeps VDIScaleID only for data from VDIScanID, and only after VDIScaleSeen
     * is true.
     */
    protected static int beepOnVDIEvent = 0;
    protected static String VDIScanID = "";
    protected static String VDIScaleID = "";
    protected static boolean VDIScaleSeen = false;
    protected static String VDIScanType = "VDI";
    protected static final int _iServiceVer = 1012000; // 1.12
    /**
     * _fClaimed, _fDeviceOwner and _fDeviceOwnerAvailable are set together by a successful claim
     * and cleared together by release or a refused claim. The enabled state is not kept here; it
     * lives in _seqEvents._fEnabled and the queues' deviceEnabled flags.
     */
    protected boolean _fClaimed = false;
    protected boolean _fAutoDisable = false;
    protected boolean _fCapCompareFWVer = false;
    protected boolean _fCapStatsReporting = true;
    protected boolean _fCapUpdateFW = false;
    protected boolean _fCapUpdateStats = false;
    protected boolean _fDecodeData = false;
    protected boolean _fDeviceOwner = false;
    protected boolean _fDeviceOwnerAvailable = false;
    protected boolean _fOpened = false;
    /**
     * Result text of the last checkHealth, also written by the interactive dialog's buttons. open
     * resets it to empty. Cancel, or closing the dialog window, resets it to empty as well.
     */
    protected String _strHealthText = "";
    protected String physicalDeviceDescription = null;
    protected String physicalDeviceName = null;
    protected String _strServiceDesc = "UnifiedPOS Compatible Serial/USB Scanner Service Driver, © 2024"
            + " Zebra Technologies Corp. and/or its affiliates. All rights reserved. ";
    /**
     * Rebuilt for every data event in ScanEventHandler. _abScanData holds the delivered data with
     * any label ID bytes added. _abScanDataLabel holds the decoded label only while _fDecodeData
     * is true, and is empty otherwise.
     */
    protected byte[] _abScanData = new byte[0];
    protected byte[] _abScanDataLabel = new byte[0];
    protected int _iState = JPOS_S_CLOSED;
    /**
     * Static, so the value open writes into _iCapPowerReporting in one instance is the value every
     * instance sees.
     */
    protected static int _iCapPowerReporting = 0;
    protected static int _iPowerState = JPOS_PS_UNKNOWN;
    protected static String mqttEnabled = null;
    public static final int SCANNER_HOT_SWAP_DISABLE = 0;
    public static final int SCANNER_HOT_SWAP_ENABLE = 1;
    protected static final String JCL_ERROR = JCoreLogger.JCL_ERROR;
    protected static final String JCL_NOTICE = JCoreLogger.JCL_NOTICE;
    protected int _iPowerNotify = 0;
    protected int _iScanDataType = 0;
    protected int _iScanZebraSymbologyType = 0;
    /**
     * Created once in the constructor with this object as sink. _seqEvents also serves as the lock
     * for open, claim, enable, release and close. close instead locks _statusEvents and
     * _directIOEvents only to signal their threads.
     */
    protected ScanEventQueue _seqEvents = null;
    protected ScannerStatusEventQueue _statusEvents = null;
    protected ScannerDirectIOEventQueue _directIOEvents = null;
    protected JposEntry _jpe = null;
    protected EventCallbacks _ecbs = null;
    protected ScannerDvc _scnDvc = null;
    protected ScannerConfig _scnCfg = null;
    /**
     * Holds every JposEntry property with its value lower-cased. It is filled by LoadProperties
     * during open and passed to the device through SetParam both when the device opens and on each
     * successful claim.
     */
    private Set<ScannerSettings> _configProp = null;
    /**
     * Static map from scanner to whether its updated firmware has been started.
     * launchUpdatedFirmware sets successful starts to true and removes failures. It runs after
     * each DirectIO event is fired, as long as the map is not empty.
     */
    protected static Map<ScannerData, Boolean> scannerUFList = new HashMap<ScannerData, Boolean>();

    /**
     * The six NCR and DIO pattern fields can be overridden by JposEntry properties in open. They
     * and healthCheckBeepPattern are sent as the value of attribute 6000 by executeNcrBeepCommand.
     * VDIScanBeepPattern is sent as the SET_ACTION argument in BeepOnVDIDataEvent.
     */
    private int ncrScanNOFPattern = 7;
    private int ncrScanBeepOnceTonePattern = 10;
    private int ncrScanEnableBeepTonePattern = 10;
    private int ncrScanDisableBeepTonePattern = 10;
    private int dioScannerNotOnFile = 7;
    private int dioScannerDioNof = 7;
    /**
     * Only the value 1 makes release empty the scan event queue; any other value keeps queued
     * events.
     */
    private int clearScannerQueueOnRelease = 0;
    private int VDIScanBeepPattern = 10;
    /**
     * Starts at ZEBRA_LABEL, so scan data leaves the service without label ID bytes unless
     * ScanDataLabelId selects another format.
     */
    private int scanDataLabelId = ZEBRA_LABEL;
    private int healthCheckBeepPattern = 12;
    /**
     * OR-ed into the third byte of the NCRDIO_SCAN_STATUS reply.
     */
    byte deviceEnableDisableFlag = (byte) 0x02; // status bit set while the device is enabled

    int goodScanCount = 0;
    /**
     * The constructor's call to loadScannerDataLblDataList replaces this array with a 38-entry
     * table, and every slot of that table is filled.
     */
    ScannerLabelIdData[] scannerLblIdDataList = new ScannerLabelIdData[14];
    Thread t;
    private EvtStruct argStruct;
    /**
     * Kept in fields so ScanEventHandlerHealthCheck can put the scanned data and its type into the
     * open dialog and enable the Yes and No buttons. They stay null until
     * showInteractiveHealthcheckPopup has run once.
     */
    JTextField scanDataTxt;
    JTextField scanDataTypeTxt;
    JButton yesBtn;
    JButton noBtn;

    /**
     * Builds the three queues with this object as sink and a default serial ScannerConfig. open
     * later sets the logical name, scanner type and port from the JposEntry. The label ID table is
     * loaded here, so it is ready before any data event.
     */
    public SymScannerSvc() {
        _seqEvents = new ScanEventQueue(this);
        _statusEvents = new ScannerStatusEventQueue(this);
        _directIOEvents = new ScannerDirectIOEventQueue(this);
        _scnCfg = new ScannerConfig("COM1:", 9600, 8, 1, 1);
        _configProp = new HashSet<ScannerSettings>();

        loadScannerDataLblDataList();
        argStruct = new EvtStruct();
    }

    /**
     * Returns the text stored by the last checkHealth, or an empty string before any check. Only a
     * non-empty text is logged.
     */
    public String getCheckHealthText() throws JposException {
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        if (!_strHealthText.isEmpty()) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "CheckHealth: " + _strHealthText);
        }
        return _strHealthText;
    }

    public boolean getClaimed() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scannner.getClaimed : " + _fClaimed);
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return _fClaimed;
    }

    /**
     * Reads the enabled state from the scan queue, which is where setDeviceEnabled stores it.
     */
    public boolean getDeviceEnabled() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "getDeviceEnabled");
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return _seqEvents._fEnabled;
    }

    /**
     * The queue flags change only when the device accepts the new state. If _scnDvc.setEnabled
     * returns false, or there is no device, the call leaves the old state in place and queues no
     * event. The change is made under the _seqEvents lock, which claim, release and close also
     * hold.
     */
    public void setDeviceEnabled(boolean fEnable) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "setDeviceEnabled fEnable:" + fEnable);
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        } else if (!_fDeviceOwner) {
            if (!_fClaimed) {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED,"Device is not claimed");
            } else {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED,"Device is already claimed by another control instance");
            }
        }
        synchronized (_seqEvents) {
            if (_scnDvc != null) {
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "_scnDvc is not null");
                // On enable, one status entry is queued. Then each error returned by
                // ZebraCustomScanDataType for this event source is queued as a DirectIO error
                // event, after the DirectIO queue has been marked enabled.
                if (fEnable == true) {
                    if (_scnDvc.setEnabled(fEnable)) {
                        _seqEvents._fEnabled = fEnable;
                        _statusEvents.deviceEnabled = fEnable;
                        _statusEvents.AddTail(_ecbs.getEventSource(), 0);
                        _directIOEvents.deviceEnabled = fEnable;
                        for (String error : ZebraCustomScanDataType.drainCustomSymbologyConfigErrors(_ecbs.getEventSource())) {
                            _directIOEvents.AddCustomSymbologyErrorEventToTail(_ecbs.getEventSource(), error);
                        }
                    }
                } else {
                    // On disable, the power state logged is always JPOS_PS_OFF_OFFLINE, whatever
                    // scanners are attached. No status entry is queued on this path.
                    if (_scnDvc.setEnabled(fEnable)) {
                        _seqEvents._fEnabled = fEnable;
                        _statusEvents.deviceEnabled = fEnable;
                        ScannerCimPropertyLogger.logPowerStateControlServiceVersion(JPOS_PS_OFF_OFFLINE, _iServiceVer);
                        _directIOEvents.deviceEnabled = fEnable;
                    }
                }
            } else {
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "_scnDvc is null");
            }
        }
    }

    public String getDeviceServiceDescription() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{
                "getDeviceServiceDescription : " + _strServiceDesc
        });
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return _strServiceDesc;
    }

    public int getDeviceServiceVersion() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{
                "getDeviceServiceVersion : " + _iServiceVer
        });
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return _iServiceVer;
    }

    public boolean getFreezeEvents() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{
                "getFreezeEvents : " + _seqEvents._fFreezeEvents
        });
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return _seqEvents._fFreezeEvents;
    }

    /**
     * Passes the value to the queue only when it differs from the current one, under the queue's
     * lock, so setting the current value again does nothing.
     */
    @SuppressWarnings("empty-statement")
    public void setFreezeEvents(boolean fFreeze) throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{"setFreezeEvents : " + fFreeze});
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        synchronized (_seqEvents) {
            if (fFreeze != _seqEvents._fFreezeEvents) {
                _seqEvents.setFreezeEvents(fFreeze);
            }
        }
    }

    public String getPhysicalDeviceDescription() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{
                "getPhysicalDeviceDescription : " + physicalDeviceDescription
        });
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return physicalDeviceDescription;
    }

    public String getPhysicalDeviceName() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{
                "getPhysicalDeviceName : " + physicalDeviceName
        });
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        return physicalDeviceName;
    }

    /**
     * Unlike the other getters, this has no open check. It returns JPOS_S_CLOSED before open and
     * after close, and JPOS_S_IDLE once open has succeeded.
     */
    public int getState() throws JposException {
        JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{"getState : " + _iState});
        return _iState;
    }

    /**
     * Checks run in a fixed order: open, ownership, claim, enabled, then at least one scanner
     * present. The first check that fails throws. Only after all pass does level choose the test.
     * Internal needs nothing more. External beeps each scanner and then queries its attributes.
     * Interactive blocks in a modal dialog until the user answers. Any other level throws
     * JPOS_E_ILLEGAL.
     */
    public void checkHealth(int level) throws JposException {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
            throw new JposException(JPOS_E_CLOSED, "Device is closed");
        } else if (!_fDeviceOwner) {
            if (!_fClaimed) {
                _strHealthText = "Device Not claimed";
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED,"Device is not claimed");
                throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");

            } else {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
                throw new JposException(JPOS_E_NOTCLAIMED, "Service is not open");
            }
        } else if (!_fClaimed) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED,"Device is not claimed");
            throw new JposException(JPOS_E_NOTCLAIMED, "Device is not claimed");
        }

        else if (!_seqEvents._fEnabled) {
            _strHealthText = "Device Not Enabled";

            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_DISABLED,"Device is not enabled");
            throw new JposException(JPOS_E_DISABLED, "Device is disabled.");
        } else if (!findScanner()) {
            _strHealthText = "No Hardware";
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOHARDWARE,"No Device Detected");
            throw new JposException(JPOS_E_NOHARDWARE, "No Device Detected.");
        } else if (level == JPOS_CH_INTERNAL) {
            // Perform internal health check

            _strHealthText = "Internal HCheck: Successful";
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "CheckHealth: Internal HCheck: Successful");
        } else if (level == JPOS_CH_EXTERNAL) { // External health check with beep
            // The external check is refused when the only attached scanner is of the VDI type,
            // because the beep and attribute commands skip VDI scanners. With several scanners,
            // the non-VDI ones are tested and the VDI ones are ignored.
            if (_scnDvc != null) {
                USBScannerWin32 usbScanner = (USBScannerWin32) _scnDvc;

                if (usbScanner.AllScanners.size() == 1) {
                    if (usbScanner.AllScanners.get(0).scanType.equals(VDIScanType)) {
                        JposException jposE_ILLEGAL = new JposException(JPOS_E_ILLEGAL, "External Health Check is not supported for VDI host mode");
                        JCoreLogger.Log('*', methodName, false, new Object[]{jposE_ILLEGAL.getMessage()});
                        throw jposE_ILLEGAL;
                    }
                }
            }
            // status[0] stays 0 only if every non-VDI scanner accepted the beep command. One
            // rejection marks the whole check failed, and the attribute query is then skipped.
            int[] status = new int[1];
            executeNcrBeepCommand(healthCheckBeepPattern, status);
            if (status[0] == 0) {
                if (isExternalHealthCheckSuccess()) {
                    _strHealthText = "External HCheck: Successful";
                    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "CheckHealth: External HCheck: Successful");
                } else {
                    _strHealthText = "External HCheck: Failed";
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, 0, "CheckHealth: External HCheck: failed");
                }
            } else {
                _strHealthText = "External HCheck: Failed";
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, 0, "CheckHealth: External HCheck: failed");
            }
        } else if (level == JPOS_CH_INTERACTIVE) {
            // Show a dialog where the user confirms the scanned data and its type
            ScanEventQueue.isHealthCheck = true;
            // Blocks here, because the dialog is application-modal, until a button disposes it or
            // the window is closed. isHealthCheck is set just before and cleared by every way out
            // of the dialog.
            showInteractiveHealthcheckPopup();
        } else {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL,"Health check level not supported");
            throw new JposException(JPOS_E_ILLEGAL, "Health check level not supported");
        }
    }

    /**
     * Returns true when the device exists and AllScanners holds at least one entry. It assumes
     * _scnDvc is the USBScannerWin32 that initializeCoreScanner creates, and the cast fails for
     * any other device type.
     */
    private boolean findScanner() {
        if (_scnDvc != null) {
            USBScannerWin32 usbScanner = (USBScannerWin32) _scnDvc;
            if ((usbScanner.AllScanners == null) || (usbScanner.AllScanners.isEmpty())) {
                return false;

            } else {
                return true;

            }
        } else {
            return false;
        }
    }

    /**
     * Sends RSM_ATTR_GET for attrib_list 8 to each non-VDI scanner through directIO. That opcode
     * is not one directIO handles itself, so it goes to SvcDirectIO. The first exception or
     * non-zero result fails the check. result starts at -1, so if every scanner is VDI no query
     * runs and the method returns false.
     */
    private boolean isExternalHealthCheckSuccess() {

        USBScannerWin32 usbScanner = (USBScannerWin32) _scnDvc;
        int opcode = DirectIOCommand.RSM_ATTR_GET;
        int[] result = {-1};
        for (int i = 0; i < usbScanner.AllScanners.size(); i++) {
            if (!usbScanner.AllScanners.get(i).scanType.equals(VDIScanType)) {
                StringBuffer scannerStatus = new StringBuffer();
                String scannerID = usbScanner.AllScanners.get(i).scanId;
                scannerStatus.append("<inArgs> <scannerID>" + scannerID + "</scannerID>" + " <cmdArgs> "
                        + " <arg-xml>" + "   <attrib_list>8</attrib_list> "
                        + " </arg-xml>" + " </cmdArgs>" + "</inArgs>");
                try {
                    directIO(opcode, result, scannerStatus); // Call to send opcode and data to DirectIO
                } catch (JposException e) {
                    return false;
                }
                if (result[0] != 0) {
                    return false;
                }
            }
        }
        return result[0] == 0;

    }

    /**
     * Builds a new dialog on every call and stores its text fields and Yes/No buttons in fields
     * for ScanEventHandlerHealthCheck. Yes and No start disabled and become usable only once scan
     * data has been shown. Every exit records a result in _strHealthText and clears
     * ScanEventQueue.isHealthCheck.
     */
    private void showInteractiveHealthcheckPopup() {
        final JDialog modalDialog = new JDialog(null, "Interactive Health Check", Dialog.ModalityType.APPLICATION_MODAL);

        JPanel mainPanel = new JPanel();

        JPanel panel = new JPanel();
        JLabel jLabel1 = new JLabel();
        JLabel jLabel2 = new JLabel();
        JLabel jLabel3 = new JLabel();
        scanDataTxt = new JTextField();
        scanDataTypeTxt = new JTextField();
        noBtn = new JButton();
        JLabel jLabel5 = new JLabel();
        yesBtn = new JButton();
        JButton cancelBtn = new JButton();

        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        panel.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setText("To perform the health check, scan any barcode");
        jLabel2.setText("Scan Data:");
        jLabel3.setText("Scan Data Type:");
        scanDataTxt.setEditable(false);
        scanDataTxt.setForeground(new Color(0, 0, 0));

        scanDataTypeTxt.setEditable(false);
        scanDataTypeTxt.setForeground(new Color(0, 0, 0));

        noBtn.setText("No");
        noBtn.setEnabled(false);
        // No records a failed interactive check, Yes records success, and Cancel clears the text,
        // so after Cancel getCheckHealthText returns an empty string.
        noBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    _strHealthText = "Interactive HCheck: Failed";
                    ScanEventQueue.isHealthCheck = false;
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, 0, "CheckHealth: Interactive HCheck: failed");
                    modalDialog.dispose();
                }
                catch (JposException ex) {
                    Logger.getLogger(SymScannerSvc.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        jLabel5.setText("Do you see the correct decode data and scan data type?");
        yesBtn.setText("Yes");
        yesBtn.setEnabled(false);
        yesBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    _strHealthText = "Interactive HCheck: Successful";
                    ScanEventQueue.isHealthCheck = false;
                    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "CheckHealth: Interactive HCheck: Successful");
                    modalDialog.dispose();
                }
                catch (JposException ex) {
                    Logger.getLogger(SymScannerSvc.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                _strHealthText = "";
                ScanEventQueue.isHealthCheck = false;
                modalDialog.dispose();
            }
        });

        // The inner panel stacks the prompt, the Scan Data Type row, the Scan Data row and the
        // question. Below them, the three 76-pixel buttons sit right-aligned on one row.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelLayout.createSequentialGroup()
                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel5))
                                                .addGap(0, 106, Short.MAX_VALUE))
                                        .addGroup(panelLayout.createSequentialGroup()
                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel3)
                                                        .addComponent(jLabel2))
                                                .addGap(18, 18, 18)
                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(scanDataTxt)
                                                        .addComponent(scanDataTypeTxt)))
                                        .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(yesBtn, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(noBtn, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(scanDataTypeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(scanDataTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(jLabel5)
                                .addGap(18, 18, 18)
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelBtn)
                                        .addComponent(noBtn)
                                        .addComponent(yesBtn))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Closing the window from its frame clears the result just as Cancel does. The JDialog
        // default close operation hides the dialog, which also ends the modal wait in
        // showInteractiveHealthcheckPopup.
        modalDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                _strHealthText = "";
                ScanEventQueue.isHealthCheck = false;
            }
        });
        // pack runs after setSize, so the layout's preferred size replaces the fixed 507x219.
        modalDialog.setSize(new java.awt.Dimension(507, 219));
        modalDialog.add(mainPanel);
        modalDialog.setLocationRelativeTo(null);
        modalDialog.pack();
        modalDialog.setVisible(true);

    }

    /**
     * Tries every 500 ms until a pass finds scanners, and an iTimeout of -1 means no time limit.
     * For example, iTimeout 1000 gives attempts at about 0, 500 and 1000 ms. The first pass where
     * the device opens and lists scanners ends the loop, whether or not the claim succeeded. The
     * owner flags then show the outcome.
     */
    public void claim(int iTimeout) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "claim");
        if (_fClaimed) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED,"Device is already claimed");
            throw new JposException(JPOS_E_CLAIMED, "Device is already claimed");
        }
        if (iTimeout < -1) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL,"Invalid timeout value");
        }
        synchronized (_seqEvents) {
            if (!_fOpened) {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
            }
            long startTime = System.currentTimeMillis();
            USBScannerWin32 usbScanner;
            usbScanner = (USBScannerWin32) _scnDvc;
            //While time kept within timeout
            while ((iTimeout == -1) || ((System.currentTimeMillis() - startTime) <= iTimeout)) {
                if ((_scnDvc != null) && _scnDvc.open()) {
                    if (!usbScanner.AllScanners.isEmpty()) {
                        ArrayList<ScannerData> openedScannerList = usbScanner.getOpenedScannerList();
                        for (ScannerData currentScanner : openedScannerList) {
                            // A scanner belongs to this device when its serial number appears
                            // anywhere inside the string returned by _scnDvc.getSerialNumber().
                            if (_scnDvc.getSerialNumber().contains(currentScanner.serialNumber)) {

                                // A scanner already claimed non-exclusively cannot be taken when
                                // either that scanner or the ExclusiveClaimLevel property asks for
                                // exclusivity. The claim marks of this logical name's scanners are
                                // cleared and claim returns without ownership.
                                if (currentScanner.isNonExclusivelyClaimed()
                                        && (currentScanner.getExclusiveClaimLevel() == 1 || _scnCfg._jposXmlExclusiveClaimLevel == 1)) {
                                    for (ScannerData scn : openedScannerList) {
                                        if (usbScanner.jposXmlPropLogicalName.equals(scn.getLogicalDeviceName())) {
                                            scn.setNonExclusivelyClaimed(false);
                                            scn.setExclusivelyClaimed(false);
                                        }
                                    }
                                    _fClaimed = false;
                                    _fDeviceOwner = false;
                                    _fDeviceOwnerAvailable = false;
                                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,
                                            "Scanner SN:" + currentScanner.serialNumber + " claimed by other instance");

                                    // Returning from inside the synchronized block releases the
                                    // _seqEvents lock and skips the timeout log at the end of the
                                    // method.
                                    return;
                                }
                                // In exclusive mode, a scanner that is already exclusively claimed
                                // blocks the claim and clears the marks of every opened scanner
                                // that is also in AllScanners. Otherwise only scanners opened
                                // under this logical name are taken, and each is marked
                                // exclusively claimed.
                                if (currentScanner.getExclusiveClaimLevel() == 1) {
                                    if (currentScanner.isExclusivelyClaimed()) {
                                        for (ScannerData scn : openedScannerList) {
                                            if (usbScanner.AllScanners.contains(scn)) {
                                                scn.setNonExclusivelyClaimed(false);
                                                scn.setExclusivelyClaimed(false);
                                            }
                                        }
                                        _fClaimed = false;
                                        _fDeviceOwner = false;
                                        _fDeviceOwnerAvailable = false;
                                        JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,
                                                "Scanner SN:" + currentScanner.serialNumber + " is exclusively claimed by other instance");
                                        return;
                                    } else {
                                        // Only claim scanners opened under this logical name
                                        if (!usbScanner.jposXmlPropLogicalName.equals(currentScanner.getLogicalDeviceName())) {
                                            continue;
                                        }
                                        _fClaimed = true;
                                        _fDeviceOwner = true;
                                        _fDeviceOwnerAvailable = true;
                                        // Applies the JposEntry properties to the device as part
                                        // of taking ownership, before the queues are told the
                                        // device is claimed.
                                        _scnDvc.SetParam(_configProp);
                                        _statusEvents.deviceClaimed = _fClaimed;
                                        _directIOEvents.deviceClaimed = _fClaimed;

                                        //Claim with opend scanner
                                        currentScanner.setExclusivelyClaimed(true);
                                        currentScanner.setNonExclusivelyClaimed(false);

                                    }
                                } else {
                                    _fClaimed = true;
                                    _fDeviceOwner = true;
                                    _fDeviceOwnerAvailable = true;
                                    _scnDvc.SetParam(_configProp);
                                    _statusEvents.deviceClaimed = _fClaimed;
                                    _directIOEvents.deviceClaimed = _fClaimed;

                                    //Claim with opend scanner
                                    currentScanner.setNonExclusivelyClaimed(true);
                                }
                            }
                        }
                        break;
                    }
                }

                // An interrupt is swallowed, so the loop keeps trying until its own deadline.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {

                }
            }
        }
        // Reached when the deadline passes, or after a pass that found scanners but took none of
        // them, for example when none was opened under this logical name.
        if (!_fDeviceOwnerAvailable) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_TIMEOUT,"Device has been claimed or does not exist");
        }

    }

    /**
     * Sets each queue's stop flag and wakes its thread under that queue's own monitor. Then, under
     * _seqEvents, it disables, releases and closes the device in that order. A JposException from
     * any of these is ignored, so the queue is still cleared and the state still becomes closed.
     * When the device close succeeds, _scnDvc is null and the logged power state is OFF_OFFLINE.
     */
    public void close() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Close");
        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        synchronized (_statusEvents) {
            _statusEvents.stopThread = true;
            _statusEvents.notify();
        }
        synchronized (_directIOEvents) {
            _directIOEvents.stopThread = true;
            _directIOEvents.notify();
        }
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
                if (_scnDvc != null) {
                    _scnDvc.close();
                    _scnDvc = null;
                }
            } catch (JposException je) {
            }
            _seqEvents.Clear();
            // Drops the per-instance custom symbology state that ZebraCustomScanDataType.configure
            // created in open, keyed by the same event source.
            ZebraCustomScanDataType.removeZebraCustomSymbologyInstance(_ecbs.getEventSource());
            _fOpened = false;
            _iState = JPOS_S_CLOSED;
            ScannerCimPropertyLogger.logPowerStateControlServiceVersion(getPowerState(), _iServiceVer);
        }

    }

    /**
     * Returns JPOS_PS_ONLINE when a device exists and reports at least one scanner. With no
     * device, or an empty or null scanner list, it returns JPOS_PS_OFF_OFFLINE.
     */
    private int getPowerState() {
        int powerState;
        powerState = JPOS_PS_OFF_OFFLINE;
        if (_scnDvc != null) {
            USBScannerWin32 usbScanner = (USBScannerWin32) _scnDvc;
            if ((usbScanner.AllScanners != null) && (usbScanner.AllScanners.size() != 0)) {
                powerState = JPOS_PS_ONLINE;
            }
        }
        return powerState;
    }

    /**
     * Opcodes are handled only when a device exists; without one, nothing is sent. The tone and
     * not-on-file opcodes beep every non-VDI scanner, and the last three of them also disable the
     * device. NCRDIO_SCAN_RESET reboots scanners, NCRDIO_SCAN_STATUS is answered locally, and
     * NCRDIO_SCAN_DIRECT takes its real opcode from XML. Every other opcode goes straight to
     * SvcDirectIO with the caller's arguments.
     */
    public void directIO(int iOpcode, int[] aiData, Object oAdditional) throws JposException {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        // aiData may be null or empty, so its first element is logged only when present. The
        // opcodes below that read or write aiData[0] need a non-empty array.
        if ((aiData == null) || (aiData.length == 0)) {
            JCoreLogger.Log('+', methodName, false, new Object[]{iOpcode, oAdditional});
        } else {
            JCoreLogger.Log('+', methodName, false, new Object[]{iOpcode, aiData[0], oAdditional});
        }

        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        }
        if (_scnDvc != null) {
            // Only aiData[0] is read to choose the pattern. It is not written, so the caller gets
            // back the value it passed.
            if (iOpcode == DirectIOCommand.DIO_NCR_SCAN_TONE) {
                if (aiData[0] == ENABLE_BEEP) {
                    executeNcrBeepCommand(ncrScanEnableBeepTonePattern);
                } else if (aiData[0] == DISABLE_BEEP) {
                    executeNcrBeepCommand(ncrScanDisableBeepTonePattern);
                } else if (aiData[0] == BEEP_ONCE) {
                    executeNcrBeepCommand(ncrScanBeepOnceTonePattern);
                }
            } else if (iOpcode == DirectIOCommand.DIO_NCR_SCANNER_NOF) {
                // A disabled device stops delivering data until the application enables it again.
                // The beep is sent first, while the device is still enabled.
                executeNcrBeepCommand(ncrScanNOFPattern);
                if (_seqEvents._fEnabled) {
                    setDeviceEnabled(false);
                }
            } else if (iOpcode == DirectIOCommand.DIO_SCANNER_NOT_ON_FILE) {
                // aiData doubles as the status array: aiData[0] is set to 0, then to
                // STATUS_FAILURE if any scanner rejects the beep.
                executeNcrBeepCommand(dioScannerNotOnFile, aiData);
                if (_seqEvents._fEnabled) {
                    setDeviceEnabled(false);
                }

            } else if (iOpcode == DirectIOCommand.DIO_SCANNER_DIO_NOF) {
                executeNcrBeepCommand(dioScannerDioNof, aiData);
                if (_seqEvents._fEnabled) {
                    setDeviceEnabled(false);
                }
            } else if (iOpcode == DirectIOCommand.NCRDIO_SCAN_RESET) {
                // aiData receives the reset outcome through executeResetCommand, which can also
                // throw JPOS_E_FAILURE.
                executeResetCommand(aiData);
            } else if (iOpcode == DirectIOCommand.NCRDIO_SCAN_STATUS) {
                // The status bytes are fixed except for bit 0x02 of the third byte. The reply text
                // is "04 08 03 00 " while enabled and "04 08 01 00 " otherwise, with each byte
                // followed by a space.
                byte[] status = new byte[4];

                status[0] = 0x04;
                status[1] = 0x08;
                status[2] = 0x01;
                status[3] = 0x00;

                if (_seqEvents._fEnabled) {
                    status[2] |= deviceEnableDisableFlag;
                }

                StringBuilder hexString = new StringBuilder();
                for (byte b : status) {
                    hexString.append(String.format("%02X ", b));
                }
                // A StringBuffer argument receives the text in place, and that is what the caller
                // sees. Any other argument is replaced only in this method's local variable, so
                // the text appears just in the trace log.
                if (oAdditional instanceof StringBuffer) {
                    StringBuffer stringBuffer = (StringBuffer) oAdditional;
                    stringBuffer.append(hexString);
                    oAdditional = stringBuffer;

                } else {
                    oAdditional = hexString.toString();
                }
                aiData[0] = 0;

            } else if (iOpcode == DirectIOCommand.NCRDIO_SCAN_DIRECT) {

                // The opcode to run is carried inside the XML. It is read from /inArgs/opcode, the
                // element is removed, and the buffer's contents are replaced in place before
                // dispatch. For example, inArgs holding opcode, scannerID and cmdArgs is passed on
                // holding only scannerID and cmdArgs.
                if (oAdditional instanceof StringBuffer) {
                    int opcode = getElementValueFromXml(oAdditional.toString(), "/inArgs"); // get opcode from xml

                    StringBuffer inXML = new StringBuffer();
                    inXML.append(removeElementFromXml(oAdditional.toString(), "/inArgs/opcode"));
                    oAdditional = ((StringBuffer) oAdditional).delete(0, ((StringBuffer) oAdditional).length())
                            .append(inXML);

                    SvcDirectIO.directIO(opcode, aiData, oAdditional, _ecbs.getEventSource());

                    // After the call, aiData[0] is overwritten: 1 for the three get opcodes, 0 for
                    // set and store, and left as SvcDirectIO wrote it for any other inner opcode.
                    if (opcode == DirectIOCommand.RSM_ATTR_GETALL || opcode == DirectIOCommand.RSM_ATTR_GET || opcode == DirectIOCommand.RSM_ATTR_GETNEXT) {
                        aiData[0] = 1;
                    } else if (opcode == DirectIOCommand.RSM_ATTR_SET || opcode == DirectIOCommand.RSM_ATTR_STORE) {
                        aiData[0] = 0;
                    }

                }
                else if (oAdditional instanceof DirectIOData) {
                    // DirectIOData carries its XML in inXML. The stripped copy is written back to
                    // the same object, so the caller's object changes.
                    DirectIOData directIOData = (DirectIOData) oAdditional;
                    int opcode = getElementValueFromXml(directIOData.inXML, "/inArgs"); // get opcode from xml

                    StringBuffer inXML = new StringBuffer();
                    inXML.append(removeElementFromXml(directIOData.inXML, "/inArgs/opcode"));
                    directIOData.inXML = inXML.toString();
                    oAdditional = directIOData;

                    SvcDirectIO.directIO(opcode, aiData, oAdditional, _ecbs.getEventSource());

                    if (opcode == DirectIOCommand.RSM_ATTR_GETALL || opcode == DirectIOCommand.RSM_ATTR_GET || opcode == DirectIOCommand.RSM_ATTR_GETNEXT) {
                        aiData[0] = 1;
                    } else if (opcode == DirectIOCommand.RSM_ATTR_SET || opcode == DirectIOCommand.RSM_ATTR_STORE) {
                        aiData[0] = 0;
                    }
                } else {
                    // Any other argument type is refused with JPOS_E_ILLEGAL before anything is
                    // sent.
                    throw new JposException(JPOS_E_ILLEGAL, "Incorrect parameter type, required StringBuffer or DirectIOData object");
                }

            } else {
                SvcDirectIO.directIO(iOpcode, aiData, oAdditional, _ecbs.getEventSource());
            }
            // For NCRDIO_SCAN_DIRECT this logs the outer opcode's name, not the inner opcode taken
            // from the XML.
            JCoreLogger.Log('#', methodName, false, new Object[]{"Calling Direct IO : " + directIOToString(iOpcode), oAdditional});
        }
        JCoreLogger.Log('-', methodName, false, new Object[]{});
    }

    /**
     * Maps an opcode to its constant name for the trace log. A switch needs distinct case labels,
     * so every listed constant has its own value. Any opcode not listed reads UNKNOWN_DIO.
     */
    private String directIOToString(int directIOEnum) {
        switch (directIOEnum) {
            case DirectIOCommand.DIO_SCANNER_NOT_ON_FILE:
                return "DIO_SCANNER_NOT_ON_FILE";
            case DirectIOCommand.DIO_NCR_SCANNER_NOF:
                return "DIO_NCR_SCANNER_NOF";
            case DirectIOCommand.DIO_SCANNER_DIO_NOF:
                return "DIO_SCANNER_DIO_NOF";
            case DirectIOCommand.NCRDIO_SCAN_RESET:
                return "NCRDIO_SCAN_RESET";
            case DirectIOCommand.NCRDIO_SCAN_STATUS:
                return "NCRDIO_SCAN_STATUS";
            case DirectIOCommand.DIO_NCR_SCAN_TONE:
                return "DIO_NCR_SCAN_TONE";
            case DirectIOCommand.GET_SCANNERS:
                return "GET_SCANNERS";

            case DirectIOCommand.NCRDIO_SCAN_DIRECT:
                return "NCRDIO_SCAN_DIRECT";

            case DirectIOCommand.RSM_ATTR_GETALL:
                return "RSM_ATTR_GETALL";
            case DirectIOCommand.RSM_ATTR_GET:
                return "RSM_ATTR_GET";
            case DirectIOCommand.RSM_ATTR_GETNEXT:
                return "RSM_ATTR_GETNEXT";
            case DirectIOCommand.RSM_ATTR_SET:
                return "RSM_ATTR_SET";
            case DirectIOCommand.RSM_ATTR_STORE:
                return "RSM_ATTR_STORE";
            case DirectIOCommand.RETRIEVE_CRADLE_CONTACT_STATE_OF_HEALTH:
                return "RETRIEVE_CRADLE_CONTACT_STATE_OF_HEALTH";
            case DirectIOCommand.CMD_RTA_SUPPORTED_GET:
                return "CMD_RTA_SUPPORTED_GET";
            case DirectIOCommand.CMD_RTA_REGISTER:
                return "CMD_RTA_REGISTER";
            case DirectIOCommand.CMD_RTA_UNREGISTER:
                return "CMD_RTA_UNREGISTER";
            case DirectIOCommand.CMD_RTA_ALERT_STATUS_GET:
                return "CMD_RTA_ALERT_STATUS_GET";
            case DirectIOCommand.CMD_RTA_ALERT_STATUS_SET:
                return "CMD_RTA_ALERT_STATUS_SET";
            case DirectIOCommand.CMD_RTA_SUSPEND:
                return "CMD_RTA_SUSPEND";
            case DirectIOCommand.CMD_RTA_STATE:
                return "CMD_RTA_STATE";
            default:
                return "UNKNOWN_DIO";
        }
    }

    /**
     * Parses xmlData with DOCTYPE declarations disallowed and evaluates the XPath. It takes the
     * first matching element, finds its first descendant opcode, and returns that text trimmed and
     * parsed; "<inArgs><opcode> 42 </opcode></inArgs>" yields 42. Every failure, including no
     * match, no opcode element, non-numeric text and the "Opcode not found" exception itself, is
     * caught and rethrown as JPOS_E_ILLEGAL.
     */
    private int getElementValueFromXml(String xmlData, String xpathExpression) throws JposException {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlData));

            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression xPathExpression = xpath.compile(xpathExpression);
            NodeList nodeList = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String opcode = element.getElementsByTagName("opcode").item(0).getTextContent().trim();
                    return Integer.parseInt(opcode);
                }
            }
            throw new JposException(JPOS_E_ILLEGAL, "Opcode not found in inXml");
        } catch (Exception e) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_FAILURE,"Failed to pass the XML");
            throw new JposException(JPOS_E_ILLEGAL, "Failed to pass the XML");
        }
    }

    /**
     * Removes the first node named opcode among the XPath matches. It then writes the whole
     * document back to a string with a default Transformer; when nothing matches, the XML is
     * re-serialized unchanged. A parse or transform failure returns an empty string, which
     * directIO then stores in the caller's buffer.
     */
    private String removeElementFromXml(String xmlData, String xpathExpression) throws JposException {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlData));

            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            String opcodePath = "/inArgs/opcode";
            XPathExpression xPathExpression = xpath.compile(xpathExpression);
            NodeList nodeList = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeName().equals("opcode")) {
                    node.getParentNode().removeChild(node);
                    break;
                }
            }

            // Convert the modified document back to a string
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            xmlData = writer.toString();
        } catch (Exception e) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_FAILURE,"Failed to pass the XML");
            return "";
        }
        return xmlData;
    }

    /**
     * Beep without status reporting; failures from individual scanners are not reported back.
     */
    private void executeNcrBeepCommand(int beepPattern) {
        executeNcrBeepCommand(beepPattern, null);
    }

    /**
     * status is optional. When given, status[0] starts at 0 and becomes STATUS_FAILURE if any
     * non-VDI scanner returns a non-zero status, yet every scanner is still sent the command. Each
     * command is RSM_ATTR_SET of attribute 6000, type X, with the pattern as its value. It needs
     * _scnDvc to be a non-null USBScannerWin32, which both callers ensure.
     */
    private void executeNcrBeepCommand(int beepPattern, int[] status) {
        USBScannerWin32 usbScanner;
        usbScanner = (USBScannerWin32) _scnDvc;

        if (status != null) {
            status[0] = 0;
        }
        for (int i = 0; i < usbScanner.AllScanners.size(); i++) {
            if (!usbScanner.AllScanners.get(i).scanType.equals(VDIScanType)) {
                String scannerID = usbScanner.AllScanners.get(i).scanId;
                String pnpIdMsg = "<inArgs>" + "<scannerID>" + scannerID + "</scannerID>"
                        + "<cmdArgs>"
                        + "<arg-xml>"
                        + "<attrib_list>"
                        + "<attribute>"
                        + "<id>6000</id>"
                        + "<datatype>X</datatype>"
                        + "<value>" + beepPattern + "</value>"
                        + "</attribute>"
                        + "</attrib_list>"
                        + "</arg-xml>"
                        + "</cmdArgs>"
                        + "</inArgs>";

                ArgStruct argStruct = new ArgStruct();
                argStruct.status = 0;
                argStruct.inXml = pnpIdMsg;
                argStruct.opcode = DirectIOCommand.RSM_ATTR_SET;

                // ExecCommand fills argStruct.status in place; that field is the only result read
                // back.
                JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                if ((status != null) && (argStruct.status != 0)) {
                    status[0] = STATUS_FAILURE;
                }
            }
        }
    }

    /**
     * Walks the static scannerUFList and sends START_NEW_FIRMWARE to each scanner whose value is
     * still false. Success sets the value to true, so that scanner is never sent the command
     * again. A non-zero status or an exception removes the entry through the iterator, so the walk
     * can continue without another attempt for it.
     */
    private void launchUpdatedFirmware() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        Iterator<Map.Entry<ScannerData, Boolean>> iterator = scannerUFList.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<ScannerData, Boolean> entry = iterator.next();
            // Only scanners whose new firmware has not been started yet
            if (!entry.getValue()) {
                String inXML = "<inArgs><scannerID>" + entry.getKey().scanId + "</scannerID>" + "</inArgs>";
                ArgStruct argStruct
                        = new ArgStruct();
                argStruct.status = 0;
                argStruct.inXml = inXML;
                argStruct.opcode = ArgStruct.START_NEW_FIRMWARE;
                try {
                    JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                    if (argStruct.status == 0) {
                        entry.setValue(true);
                        JCoreLogger.Log('+', methodName, false, new Object[]{"launchUpdatedFirmware success for scannerId : " + entry.getKey().scanId});
                    } else {
                        JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_FAILURE,"launchUpdatedFirmware failed for scannerId : " + entry.getKey().scanId);
                        iterator.remove();
                    }
                }
                catch (Exception ex) {
                    iterator.remove();
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends REBOOT_SCANNER to every scanner in AllScanners, then waits until each accepted scanner
     * is reported back, or until REBOOT_TIMEOUT. On timeout it checks a fresh scanner list
     * instead. status[0] receives STATUS_SUCCESS, the fetch status or STATUS_FAILURE. If no
     * scanner accepts the reboot, it throws JPOS_E_FAILURE before waiting at all.
     */
    private void executeResetCommand(int[] status) throws JposException {
        try {
            USBScannerWin32 usbScanner = (USBScannerWin32) _scnDvc;
            String[] scannerList = new String[usbScanner.AllScanners.size()];
            int allDevicesCount = usbScanner.AllScanners.size();
            int waitingScannersCount = 0;
            // Clears reports from any earlier reset and restarts the wait timer before sending, so
            // only reboots started here are counted.
            usbScanner.rebootedScannerIdsList.clear();
            usbScanner.pnpWaitNotify.resetTimeout();
            for (int i = 0; i < allDevicesCount; i++) {
                String scannerID = null;
                try {
                    scannerID = usbScanner.AllScanners.get(i).scanId;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String inXML = "<inArgs><scannerID>" + scannerID + "</scannerID>" + "</inArgs>";

                ArgStruct argStruct = new ArgStruct();
                argStruct.status = 0;
                argStruct.inXml = inXML;
                argStruct.opcode = ArgStruct.REBOOT_SCANNER;

                JCoreScanner.jcoreScanner.ExecCommand(argStruct);

                if (argStruct.status == 0) {
                    // scannerList keeps the ID at the scanner's own index only when the reboot
                    // command was accepted; other slots stay null.
                    scannerList[i] = scannerID;
                    waitingScannersCount++;
                }
            }

            if (waitingScannersCount == 0) {
                JCoreLogger.Log(false, JCoreLogger.JCL_ERROR, JPOS_E_FAILURE,"Direct IO RESET: Failed to send reboot command to scanner(s)");
                throw new JposException(JposConst.JPOS_E_FAILURE, "Direct IO RESET: Failed to send reboot command to scanner(s)");
            }

            int scannerID = 0;
            long timePerInterval = 100; // in millisecs
            boolean allScannersRebooted = false;

            // Each pass waits in 100 ms intervals, bounded overall by REBOOT_TIMEOUT, and takes
            // the oldest reported ID. A report matching a rebooted scanner lowers the count. For
            // example, with IDs 5 and 6 rebooted and reports arriving for 6 then 5, the count goes
            // 2, 1, 0 and the loop ends.
            while (waitingScannersCount > 0) {
                usbScanner.pnpWaitNotify.doWait(timePerInterval, REBOOT_TIMEOUT);

                if (usbScanner.pnpWaitNotify.isTimeoutReached) {
                    break;
                }
                try {
                    scannerID = usbScanner.rebootedScannerIdsList.remove(0);
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    continue;
                }
                for (int i = 0; i < allDevicesCount; i++) {
                    if (String.valueOf(scannerID).equals(scannerList[i])) {
                        waitingScannersCount--;
                        break;
                    }
                }
            }

            // On timeout, the scanner list is fetched again and status[0] takes the fetch status.
            // Each slot of scannerList must appear in the fetched IDs, or the call fails with
            // STATUS_FAILURE and JPOS_E_FAILURE. A null slot left by a refused reboot never
            // matches, so it also fails here.
            if (usbScanner.pnpWaitNotify.isTimeoutReached) {
                usbScanner.pnpWaitNotify.resetTimeout();
                GetScannerArgStruct getAllArg = new GetScannerArgStruct();
                JCoreScanner.jcoreScanner.GetScanners(getAllArg);

                status[0] = (int) getAllArg.status;

                for (int j = 0; j < allDevicesCount; j++) {
                    boolean scannerExists = false;
                    String allScannerID = scannerList[j];
                    for (int k = 0; k < getAllArg.scannerCount; k++) {
                        if (String.valueOf(getAllArg.scannerIDs[k]).equals(allScannerID)) {
                            scannerExists = true;
                            waitingScannersCount--;
                            break;
                        }
                    }

                    if (!scannerExists) {
                        status[0] = STATUS_FAILURE;
                        JCoreLogger.Log(false, JCoreLogger.JCL_ERROR, JPOS_E_FAILURE, "Failed to get all scanners after Direct IO RESET");
                        throw new JposException(JposConst.JPOS_E_FAILURE, "Failed to get all scanners after Direct IO RESET");
                    }
                }
            }

            if (waitingScannersCount == 0) {
                status[0] = STATUS_SUCCESS;
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Scanner DIO RESET success");

            }
            // A service that is claimed but disabled is enabled again once the reset has
            // completed.
            if (!getDeviceEnabled()) {
                if (_fClaimed == true) {
                    setDeviceEnabled(true);
                }
            }
        } catch (JposException ex) {
            throw ex;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Inside the _seqEvents lock, open reads the entry, resets the service state, loads the
     * properties and starts the three queue threads. After the lock, it reads the optional tuning
     * properties and only then builds the device. A JposException from device creation leaves the
     * queue threads running.
     */
    public void open(String dvcName, EventCallbacks cb) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open " + dvcName);
        String scannerType;
        synchronized (_seqEvents) {
            try {
                // An unknown logical name throws JPOS_E_NOEXIST before any state is changed.
                _jpe = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(dvcName);
                if (_jpe == null) {
                    throw new JposException(JPOS_E_NOEXIST, "Logical device could not be found");
                }
                // The log settings come from this entry before anything else for the device is
                // logged.
                JCoreLogger.SetLogEntries(_jpe);
                if (_fOpened) {
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL,"Service is already open");
                }
                // The callbacks are stored first because their event source keys
                // ZebraCustomScanDataType and is passed to the device. The fields below are
                // returned to their defaults, so a reopened instance does not keep earlier flags.
                _ecbs = cb;
                _seqEvents._fEnabled = false;
                _seqEvents._fDataEventEnabled = false;
                _seqEvents._fFreezeEvents = false;
                _fAutoDisable = false;
                _fCapCompareFWVer = false;
                _fCapStatsReporting = true;
                _fCapUpdateFW = false;
                _fCapUpdateStats = true;
                _fDecodeData = false;
                _fDeviceOwner = false;
                _strHealthText = "";
                _abScanData = new byte[0];
                _abScanDataLabel = new byte[0];

                _iCapPowerReporting = JPOS_PR_STANDARD;
                _iPowerNotify = JPOS_PN_DISABLED;
                _iScanDataType = 0;

                physicalDeviceDescription = "";
                // A missing or empty productDescription or productName falls back to the fixed
                // names below.
                JposEntry.Prop prop = _jpe.getProp("productDescription");
                if (prop != null) {
                    physicalDeviceDescription = prop.getValueAsString();
                }
                if ("".equals(physicalDeviceDescription)) {
                    physicalDeviceDescription = "Symbol Serial/USB Scanner";
                }

                physicalDeviceName = "";
                prop = _jpe.getProp("productName");
                if (prop != null) {
                    physicalDeviceName = prop.getValueAsString();
                }
                if ("".equals(physicalDeviceName)) {
                    physicalDeviceName = "Symbol Scanner";
                }
                _scnCfg._logicalDeviceName = _jpe.getLogicalName();
                // LoadProperties runs before the device exists, so the SetParam calls in
                // initializeCoreScanner and claim see this entry's properties.
                LoadProperties();
                ZebraCustomScanDataType.configure(_jpe, _ecbs.getEventSource());
                prop = _jpe.getProp("ScannerType");
                if (prop != null) {
                    scannerType = prop.getValueAsString();
                    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open: scannerType =  " + scannerType);
                    // Maps the ScannerType string to an OpenArgStruct constant. A missing property
                    // selects every type. An unrecognised string leaves the type unchanged.
                    if (scannerType.equals(JPOS_XML_SCANNER_TYPE_ALL) || (scannerType.equals(JPOS_XML_SCANNER_TYPE_UNKNOWN))) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_ALL;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_IBMTT)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_IBMTT;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_IBMHID_1) || (scannerType.equals(JPOS_XML_SCANNER_TYPE_IBMHID_2))) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_IBMHID;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_SNAPI)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_SNAPI;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_SSI)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_SSI;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_USB_OPOS)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_USBOPOS;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_NIXMODB)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_NIXMODB;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_SSI_BT)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_SSI_BT;
                    } else if (scannerType.equals(JPOS_XML_SCANNER_TYPE_VDI)) {
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_VDI;
                    }
                } else {
                    _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_ALL;
                }
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open:  _scnCfg._iScannerType =  " + _scnCfg._iScannerType);
                _scnCfg._strPortName = "";
                // A missing port property becomes "ALL".
                prop = _jpe.getProp("port");
                if (prop != null) {
                    _scnCfg._strPortName = prop.getValueAsString();
                } else {
                    _scnCfg._strPortName = "ALL";
                }
                // The queue threads are started only after the entry has been read. _fOpened and
                // JPOS_S_IDLE are set after the threads are running.
                _seqEvents._fStopThread = false;
                _seqEvents.start();
                _statusEvents.stopThread = false;
                _statusEvents.start();
                _directIOEvents.stopThread = false;
                _directIOEvents.start();
                _fOpened = true;
                _iState = JPOS_S_IDLE;
            } catch (JposException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Support for Properties defined in JPOS.xml - starts
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "[debug][open] creating SvcPnpEventHandle()..");
        // Each optional property is read on its own. A missing property raises a
        // NullPointerException and a malformed number raises NumberFormatException; both are
        // caught and the field keeps its default.
        try {
            _scnCfg._jposXmlPropScannerModel = _jpe.getProp(JPOS_XML_SCANNER_MODEL).getValueAsString();
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerModel is not defined. Proceeding with the default value");
        }

        try {
            _scnCfg._jposXmlPropSerialNumber = _jpe.getProp(JPOS_XML_SCANNER_SERIAL).getValueAsString();
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "SerialNumber is not defined. Proceeding with the default value");
        }

        try {
            _scnCfg._jposXmlExclusiveClaimLevel = Integer.valueOf(_jpe.getProp(JPOS_XML_EXCLUSIVE_CLAIM_LEVEL).getValueAsString());
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ExclusiveClaimLevel is not defined. Proceeding with the default value");
        } catch (ClassCastException | NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid value in Jpos property exclusive claimable. Proceeding with the default value");
        }

        try {
            ncrScanNOFPattern = Integer.parseInt(_jpe.getProp(NCR_SCAN_NOF_PATTERN).getValueAsString());
        } catch (NumberFormatException nfe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid ncrScanNOFPattern value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ncrScanNOFPattern is not defined. Proceeding with the default value");
        }

        try {
            dioScannerNotOnFile = Integer.parseInt(_jpe.getProp(DIO_SCANNER_NOT_ON_FILE).getValueAsString());
        } catch (NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid dioScannerNotOnFile value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "dioScannerNotOnFile is not defined. Proceeding with the default value");
        }

        try {
            dioScannerDioNof = Integer.parseInt(_jpe.getProp(DIO_SCANNER_DIO_NOF).getValueAsString());
        } catch (NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid dioScannerDioNof value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "dioScannerDioNof is not defined. Proceeding with the default value");
        }

        try {
            ncrScanEnableBeepTonePattern = Integer.parseInt(_jpe.getProp(NCR_ENABLE_BEEP_TONE_PATTERN).getValueAsString());
        } catch (NumberFormatException nfe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid NcrScanToneEnableBeepPattern value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "NcrScanToneEnableBeepPattern is not defined. Proceeding with the default value");
        }

        try {
            ncrScanDisableBeepTonePattern = Integer.parseInt(_jpe.getProp(NCR_DISABLE_BEEP_TONE_PATTERN).getValueAsString());
        } catch (NumberFormatException nfe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid NcrScanToneDisableBeepPattern value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "NcrScanToneDableBeepPattern is not defined. Proceeding with the default value");
        }

        try {
            ncrScanBeepOnceTonePattern = Integer.parseInt(_jpe.getProp(NCR_BEEP_ONCE_TONE_PATTERN).getValueAsString());
        } catch (NumberFormatException nfe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid NcrScanToneBeepOncePattern value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "NcrScanToneBeepOncePattern or NcrScanTonePattern is not defined. Proceeding with the default value");
        }
        try {
            scanDataLabelId = Integer.parseInt(_jpe.getProp(SCAN_DATA_LABEL_ID).getValueAsString());
            // Values outside the six label constants become ZEBRA_LABEL; for example, 5 is
            // replaced.
            if (scanDataLabelId != IBM_LABEL && scanDataLabelId != NCR_LABEL && scanDataLabelId != NO_LABEL && scanDataLabelId != NCR_1D_ONLY && scanDataLabelId != NCR_2D_ONLY && scanDataLabelId != ZEBRA_LABEL) {
                scanDataLabelId = ZEBRA_LABEL;
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid ScanDataLabelId value. Proceeding with the default value");
            }
        } catch (NumberFormatException nfe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid ScanDataLabelId value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScanDataLabelId is not defined. Proceeding with the default value");
        }

        try {
            // Unlike the other fields, a bad or missing value here explicitly resets to 30000. The
            // field is static and could otherwise keep a value set by another instance.
            REBOOT_TIMEOUT = Integer.parseInt(_jpe.getProp(RESET_TIMEOUT).getValueAsString());
        } catch (NumberFormatException nfe) {
            REBOOT_TIMEOUT = 30000;
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid ResetTimeout value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            REBOOT_TIMEOUT = 30000;
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ResetTimeout is not defined. Proceeding with the default value");
        }
        try {
            _scnCfg._jposXmlReportMissingScannersOnEnable = Integer.valueOf(_jpe.getProp(JPOS_XML_REPORT_MISSING_SCANNERS_ON_ENABLE).getValueAsString());

            //adjust to boolean flag, any value > 1 will take the value as 1 
            if (_scnCfg._jposXmlReportMissingScannersOnEnable > 1) {
                _scnCfg._jposXmlReportMissingScannersOnEnable = 1;
            }
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Value of ReportMissingScannersOnEnable =  " + _scnCfg._jposXmlReportMissingScannersOnEnable);
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ReportMissingScannersOnEnable is not defined. Proceeding with the default value.");
        } catch (ClassCastException | NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid value in ReportMissingScannersOnEnable. Proceeding with the default value.");
        }

        try {
            clearScannerQueueOnRelease = Integer.parseInt(_jpe.getProp(JPOS_XML_CLEAR_QUEUE_ON_RELEASE).getValueAsString());
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Value of ClearQueueOnRelease =  " + clearScannerQueueOnRelease);
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ClearQueueOnRelease is not defined. Proceeding with the default value");
        } catch (NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ClearQueueOnRelease is not valid. Proceeding with the default value");
        }

        try {
            beepOnVDIEvent = Integer.parseInt(_jpe.getProp(BEEP_ON_VDI_EVENT).getValueAsString());
            // Only 0 and 1 are kept; any other number becomes 0. The field is static, so the
            // setting applies to every instance.
            if (beepOnVDIEvent != 0 && beepOnVDIEvent != 1) {
                beepOnVDIEvent = 0;
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid BeepOnVDIEvent value. Proceeding with the default value");
            }
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Value of BeepOnVDIEvent =  " + beepOnVDIEvent);
        } catch (NumberFormatException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid BeepOnVDIEvent value. Proceeding with the default value");
        } catch (NullPointerException npe) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "BeepOnVDIEvent is not defined. Proceeding with the default value");
        }
        try {
            // Stored as read, with no range check. The two values defined in this file are
            // SCANNER_HOT_SWAP_DISABLE and SCANNER_HOT_SWAP_ENABLE.
            _scnCfg._jposXmlScannerHotSwap = Integer.parseInt(_jpe.getProp(JPOS_XML_SCANNER_HOT_SWAP).getValueAsString());
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Value of ScannerHotSwap =  " + _scnCfg._jposXmlScannerHotSwap);
        } catch (NullPointerException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerHotSwap is not defined. Proceeding with the default value");
        } catch (NumberFormatException ex) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Invalid ScannerHotSwap value. Proceeding with the default value");
        }
        // Support for Properties defined in JPOS.xml - ends
        initializeCoreScanner();
        ScannerCimPropertyLogger.logPowerStateControlServiceVersion(getPowerState(), _iServiceVer);
    }

    /**
     * Builds a USBScannerWin32 from the current config and the three queues. On a successful open,
     * it applies _configProp, sets _fOpened and returns. When open fails, the device is closed. If
     * there are no scanners at all, it throws JPOS_E_NOHARDWARE at once. Otherwise it retries
     * every 500 ms for up to 10000 ms, about twenty passes, then throws JPOS_E_FAILURE.
     */
    private void initializeCoreScanner() throws JposException {
        int attempts = 0;
        long timeout = 10000;
        int maxRetry = 0;
        long startTime;
        startTime = System.currentTimeMillis();
        while ((!_fClaimed)) {
            if (attempts > maxRetry) {

            } else {
                // A fresh device object is built on every pass, so a failed attempt leaves nothing
                // behind for the next one.
                _scnDvc = new USBScannerWin32(_scnCfg, _seqEvents, _statusEvents, _directIOEvents, _ecbs.getEventSource());
                if ((_scnDvc != null) && _scnDvc.open()) {
                    attempts++;
                    _scnDvc.SetParam(_configProp);
                    _fOpened = true;

                    try {
                        return;
                    } finally {
                        attempts = maxRetry + 1;
                    }
                }
                // _fOpened is cleared on each failed attempt, so a failed open does not leave the
                // service marked open.
                _fOpened = false;
                if (_scnDvc != null) {
                    _scnDvc.close();
                }
                if (_scnDvc.getScannerCount() <= 0) {
                    attempts = maxRetry + 1;
                    throw new JposException(JPOS_E_NOHARDWARE, "No Device Detected");

                }
                if ((timeout < 0) || ((System.currentTimeMillis() - startTime) <= timeout)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                throw new JposException(JPOS_E_FAILURE, "Device failed to open within the timeout");
            }
        }

    }

    /**
     * Disables the device first if it is enabled. It then clears the claim marks of scanners
     * opened under this logical name, drops ownership and logs the power state, all under
     * _seqEvents. Emptying the scan queue happens afterwards and is optional.
     */
    public void release() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "release");

        if (!_fOpened) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED,"Service is not open");
        } else if (!_fDeviceOwner) {
            if (!_fClaimed) {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED,"Device is not claimed");
             } else {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED,"Device is already claimed by another control instance");
            }
        }
        synchronized (_seqEvents) {
            if (_seqEvents._fEnabled) {
                setDeviceEnabled(false);
            }

            USBScannerWin32 usbScanner;
            usbScanner = (USBScannerWin32) _scnDvc;

            // Only scanners opened under this logical name lose their claim marks, so another
            // logical device's claims stay in place.
            ArrayList<ScannerData> listOfScanners = usbScanner.getOpenedScannerList();
            for (ScannerData currentScanner : listOfScanners) {
                if (usbScanner.jposXmlPropLogicalName.equals(currentScanner.getLogicalDeviceName())) {
                    currentScanner.setExclusivelyClaimed(false);
                    currentScanner.setNonExclusivelyClaimed(false);
                }
            }

            _fDeviceOwner = false;
            _fDeviceOwnerAvailable = false;
            _fClaimed = false;
            ScannerCimPropertyLogger.logPowerStateControlServiceVersion(getPowerState(), _iServiceVer);
        }
        // The queue is cleared after the lock is released, and only when ClearQueueOnRelease is 1.
        if (clearScannerQueueOnRelease == 1 && _seqEvents != null) {
            _seqEvents.Clear();
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Queue is cleared");
        }

    }

    public void deleteInstance() throws JposException {
    }

    /**
     * When _fAutoDisable is true, the device is disabled after data arrives and any JposException
     * from that is ignored. open sets _fAutoDisable to false.
     */
    @Override
    public void ScanDataReceived() {
        if (_fAutoDisable == true) {
            try {
                setDeviceEnabled(false);
            } catch (JposException je) {
            }
        }
    }

    @Override
    @SuppressWarnings("empty-statement")
    public void ScanEventHandlerHealthCheck(ScanEventQueueEntry entry) {

        if (entry._iEventType == ScanEventQueueEntry.EVENT_TYPE_DATA) {
            byte[] abDest;
            int iDestInx, iDestSize;
            int iSrcInx;

            iDestSize = entry._iDataLength;
            iSrcInx = 0;
            // A non-positive type length means a code type is prepended to the data buffer
            if (entry._iTypeLength <= 0) {
                // For example, an _iTypeLength of -3 starts the copy at index 3, skipping three
                // prefix bytes.
                iSrcInx = -entry._iTypeLength;
            }

            if ((entry._iScanType == ScannerConst.SCAN_SDT_EAN13) && (iDestSize == 10)) // 10-digit EAN-13 data gets the 978 prefix
            {
                // For example, ten EAN-13 data bytes become a 13-byte array: '9', '7', '8'
                // followed by the ten bytes.
                iDestSize += 3;
                abDest = new byte[iDestSize];
                abDest[0] = '9';
                abDest[1] = '7';
                abDest[2] = '8';
                iDestInx = 3;
            } else {
                abDest = new byte[iDestSize];
                iDestInx = 0;
            }

            // Copy data and convert bcd data to ASCII
            for (; iDestInx < iDestSize; iDestInx++, iSrcInx++) {
                abDest[iDestInx] = entry._abScanData[iSrcInx];
                // Bytes below 32 are shifted into ASCII by adding '0'; byte 7 becomes '7' (0x37).
                if ((entry._fIsBCD) && (abDest[iDestInx] < 32)) {
                    abDest[iDestInx] += (byte) '0';
                }
            }

            // The null checks cover data arriving before the dialog has ever been built.
            if (scanDataTypeTxt != null) {
                scanDataTypeTxt.setText(String.valueOf(entry._iScanType) + " (" + ScannerBarcodeType.getBarcodeTypeName(entry._iScanType) + ")");
            }

            if (scanDataTxt != null) {

                // Also updates the service's last scan data type, even though no DataEvent is
                // fired for this scan.
                _iScanDataType = entry._iScanType;

                scanDataTxt.setText(new String(addNcrLabelIdToScanData(abDest, entry._iScanZebraSymbologyType)));
            }

            if (noBtn != null) {
                noBtn.setEnabled(true);
            }
            if (yesBtn != null) {
                yesBtn.setEnabled(true);
            }

        }

    }

    @Override
    @SuppressWarnings("empty-statement")
    public void ScanEventHandler(ScanEventQueueEntry entry) {
        if (_ecbs != null) {
            // Convert entry to the correct event type, and fire the event
            switch (entry._iEventType) {
                case ScanEventQueueEntry.EVENT_TYPE_DATA:
                    byte[] abDest;
                    int iDestInx, iDestSize;
                    int iSrcInx;

                    // _fDecodeData decides whether a decoded label is built alongside the raw
                    // data; open sets it to false.
                    if (_fDecodeData) {
                        _iScanDataType = entry._iScanType;
                        iDestSize = entry._iDataLength;
                        _abScanData = new byte[0];
                        iSrcInx = 0;
                        // A non-positive type length means a code type is prepended to the data buffer
                        if (entry._iTypeLength <= 0) {
                            iSrcInx = -entry._iTypeLength;
                        }

                        if ((_iScanDataType == ScannerConst.SCAN_SDT_EAN13) && (iDestSize == 10)) // 10-digit EAN-13 data gets the 978 prefix
                        {
                            iDestSize += 3;
                            _abScanDataLabel = new byte[iDestSize];
                            _abScanDataLabel[0] = '9';
                            _abScanDataLabel[1] = '7';
                            _abScanDataLabel[2] = '8';
                            iDestInx = 3;
                        } else {
                            _abScanDataLabel = new byte[iDestSize];
                            iDestInx = 0;
                        }

                        // Copy data and convert bcd data to ASCII
                        for (; iDestInx < iDestSize; iDestInx++, iSrcInx++) {
                            // The copy stops at iDestSize, so any bytes after _iDataLength from
                            // the source start are left out of the label.
                            _abScanDataLabel[iDestInx] = entry._abScanData[iSrcInx];
                            if ((entry._fIsBCD) && (_abScanDataLabel[iDestInx] < 32)) {
                                _abScanDataLabel[iDestInx] += (byte) '0';
                            }
                        }
                        // Create _abScanData from entry._abScanData starts here
                        iDestSize = entry._abScanData.length;
                        _abScanData = new byte[iDestSize];
                        for (iDestInx = 0; iDestInx < iDestSize; ++iDestInx) {
                            _abScanData[iDestInx] = entry._abScanData[iDestInx];
                            if ((entry._fIsBCD) && (_abScanData[iDestInx] < 32)) {
                                _abScanData[iDestInx] += (byte) '0';
                            }
                        }
                        // Create _abScanData from entry._abScanData ends here
                    } else {
                        // Without decoding, the data type reads 0 and the label stays empty, but
                        // _abScanData is built exactly as in the decode branch.
                        _iScanDataType = 0;
                        // Create _abScanData from entry._abScanData starts here
                        iDestSize = entry._abScanData.length;
                        _abScanDataLabel = new byte[0];
                        _abScanData = new byte[iDestSize];
                        for (iDestInx = 0; iDestInx < iDestSize; ++iDestInx) {
                            _abScanData[iDestInx] = entry._abScanData[iDestInx];
                            if ((entry._fIsBCD) && (_abScanData[iDestInx] < 32)) {
                                _abScanData[iDestInx] += (byte) '0';
                            }
                        }
                        // Create _abScanData ends here
                    }
                    _iScanZebraSymbologyType = entry._iScanZebraSymbologyType;
                    // Label ID bytes are added only to _abScanData, never to _abScanDataLabel, and
                    // only when ScanDataLabelId asks for them.
                    _abScanData = addNcrLabelIdToScanData(_abScanData, entry._iScanZebraSymbologyType);
                    goodScanCount++;
                    // A beep is sent only for data from the scanner whose ID equals VDIScanID, and
                    // only after VDIScaleSeen has been set.
                    if (VDIScaleSeen && entry._strScannerID.equals(VDIScanID)) {
                        BeepOnVDIDataEvent();
                    }

                    // Fired after the fields above are set, so the application reads this scan's
                    // data when it handles the event.
                    _ecbs.fireDataEvent((DataEvent) entry._jpe);
                    break;
                case ScanEventQueueEntry.EVENT_TYPE_ERROR:
                    _ecbs.fireErrorEvent((ErrorEvent) entry._jpe);
                    break;
                case ScanEventQueueEntry.EVENT_TYPE_STATUS:
                    _ecbs.fireStatusUpdateEvent((StatusUpdateEvent) entry._jpe);
                    break;
                case ScanEventQueueEntry.EVENT_TYPE_DIRECT_IO:
                    _ecbs.fireDirectIOEvent((DirectIOEvent) entry._jpe);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear search of the 38-entry table. The first entry with a matching type wins, and null is
     * returned when none matches.
     */
    private ScannerLabelIdData getScannerLblIdDataByType(int type) {
        for (int i = 0; i < scannerLblIdDataList.length; i++) {
            if (scannerLblIdDataList[i].scanDataType == type) {
                return scannerLblIdDataList[i];
            }
        }
        return null;
    }

    /**
     * Returns data unchanged for NO_LABEL, ZEBRA_LABEL or a type not in the table. IBM_LABEL
     * appends the IBM bytes and NCR_LABEL prepends the NCR bytes. NCR_1D_ONLY appends for 2D types
     * and prepends for the rest, and NCR_2D_ONLY does the reverse. For example, data "123" with
     * label bytes "A" becomes "A123" when prepended and "123A" when appended.
     */
    private byte[] addNcrLabelIdToScanData(byte[] data, int type) {
        byte[] result = null;
        if (scanDataLabelId == NO_LABEL || scanDataLabelId == ZEBRA_LABEL) {
            return data;
        }
        ScannerLabelIdData lblData = null;
        lblData = getScannerLblIdDataByType(type);
        if (lblData != null) {
            switch (scanDataLabelId) {
                case IBM_LABEL:
                    result = appendDataLabelID(data, lblData.ibmLabelValue);
                    break;
                case NCR_LABEL:
                    result = prependDataLabelID(data, lblData.ncrLabelValue);
                    break;
                case NCR_1D_ONLY:
                    if (lblData.is2D) {
                        result = appendDataLabelID(data, lblData.ncr1DonlyLabelValue);
                    } else {
                        result = prependDataLabelID(data, lblData.ncr1DonlyLabelValue);
                    }
                    break;
                case NCR_2D_ONLY:
                    if (lblData.is2D) {
                        result = prependDataLabelID(data, lblData.ncr2DonlyLabelValue);
                    } else {
                        result = appendDataLabelID(data, lblData.ncr2DonlyLabelValue);
                    }
                    break;
            }
        } else {
            return data;
        }

        return result;
    }

    /**
     * Each row links one symbology type number to four label ID byte arrays and a 2D flag.
     * addNcrLabelIdToScanData picks among the arrays by ScanDataLabelId. Each type number appears
     * once, so the first-match lookup is unambiguous. The array size must equal the row count,
     * because the lookup reads every slot.
     */
    private void loadScannerDataLblDataList() {
        scannerLblIdDataList = new ScannerLabelIdData[38];
        scannerLblIdDataList[0] = new ScannerLabelIdData(8, new byte[]{'A'}, new byte[]{0x0d}, new byte[]{'A'}, new byte[]{0x0d}, false);
        scannerLblIdDataList[1] = new ScannerLabelIdData(9, new byte[]{'E'}, new byte[]{0xa}, new byte[]{'E'}, new byte[]{0xa}, false);
        scannerLblIdDataList[2] = new ScannerLabelIdData(16, new byte[]{'E'}, new byte[]{0xa}, new byte[]{'E'}, new byte[]{0xa}, false);
        scannerLblIdDataList[3] = new ScannerLabelIdData(10, new byte[]{'F', 'F'}, new byte[]{0xc}, new byte[]{'F', 'F'}, new byte[]{0xc}, false);
        scannerLblIdDataList[4] = new ScannerLabelIdData(11, new byte[]{'F'}, new byte[]{0x16}, new byte[]{'F'}, new byte[]{0x16}, false);
        scannerLblIdDataList[5] = new ScannerLabelIdData(54, new byte[]{'F'}, new byte[]{0x16}, new byte[]{'F'}, new byte[]{0x16}, false);
        scannerLblIdDataList[6] = new ScannerLabelIdData(1, new byte[]{'B', '1'}, new byte[]{0x00, 0x0a, 0x0b}, new byte[]{'B', '1'}, new byte[]{0x00, 0x0a, 0x0b}, false);
        scannerLblIdDataList[7] = new ScannerLabelIdData(19, new byte[]{'B', '1'}, new byte[]{0x00, 0x0a, 0x0b}, new byte[]{'B', '1'}, new byte[]{0x00, 0x0a, 0x0b}, false);
        scannerLblIdDataList[8] = new ScannerLabelIdData(6, new byte[]{'B', '2'}, new byte[]{0x00, 0x0d, 0x0b}, new byte[]{'B', '2'}, new byte[]{0x00, 0x0d, 0x0b}, false);
        scannerLblIdDataList[9] = new ScannerLabelIdData(3, new byte[]{'B', '3'}, new byte[]{0x00, 0x18, 0x0b}, new byte[]{'B', '3'}, new byte[]{0x00, 0x18, 0x0b}, false);
        scannerLblIdDataList[10] = new ScannerLabelIdData(48, new byte[]{']', 'e', '0'}, new byte[]{0x00, 0x2a, 0x0b}, new byte[]{']', 'e', '0'}, new byte[]{0x00, 0x2a, 0x0b}, false);
        scannerLblIdDataList[11] = new ScannerLabelIdData(50, new byte[]{']', 'e', '0'}, new byte[]{0x00, 0x2b, 0x0b}, new byte[]{']', 'e', '0'}, new byte[]{0x00, 0x2b, 0x0b}, false);
        scannerLblIdDataList[12] = new ScannerLabelIdData(17, new byte[]{']', 'L', '0'}, new byte[]{0x00, 0x2e, 0x0b}, new byte[]{0x00, 0x2e, 0x0b}, new byte[]{']', 'L', '0'}, true);
        scannerLblIdDataList[13] = new ScannerLabelIdData(2, new byte[]{'N'}, new byte[]{0x00, 0x0e, 0x0b}, new byte[]{'N'}, new byte[]{0x00, 0x0e, 0x0b}, false);
        scannerLblIdDataList[14] = new ScannerLabelIdData(27, new byte[]{']', 'd', '0'}, new byte[]{0x00, 0x32, 0x0b}, new byte[]{0x00, 0x32, 0x0b}, new byte[]{']', 'd', '0'}, true);
        scannerLblIdDataList[15] = new ScannerLabelIdData(45, new byte[]{']', 'z', '0'}, new byte[]{0x00, 0x34, 0x0b}, new byte[]{0x00, 0x34, 0x0b}, new byte[]{']', 'z', '0'}, true);
        scannerLblIdDataList[16] = new ScannerLabelIdData(37, new byte[]{']', 'U', '0'}, new byte[]{0x00, 0x2f, 0x0b}, new byte[]{0x00, 0x2f, 0x0b}, new byte[]{']', 'U', '0'}, true);
        scannerLblIdDataList[17] = new ScannerLabelIdData(28, new byte[]{']', 'Q', '1'}, new byte[]{0x00, 0x33, 0x0b}, new byte[]{0x00, 0x33, 0x0b}, new byte[]{']', 'Q', '1'}, true);
        scannerLblIdDataList[18] = new ScannerLabelIdData(20, new byte[]{'D', '1'}, new byte[]{0x00, 0x11}, new byte[]{'D', '1'}, new byte[]{0x00, 0x11}, false);
        scannerLblIdDataList[19] = new ScannerLabelIdData(4, new byte[]{']', 'S', '0'}, new byte[]{0x00, 0x0c, 0x0b}, new byte[]{']', 'S', '0'}, new byte[]{0x00, 0x0c, 0x0b}, false);
        scannerLblIdDataList[20] = new ScannerLabelIdData(7, new byte[]{']', 'G', '0'}, new byte[]{0x00, 0x19, 0x0b}, new byte[]{']', 'G', '0'}, new byte[]{0x00, 0x19, 0x0b}, false);
        scannerLblIdDataList[21] = new ScannerLabelIdData(15, new byte[]{']', 'C', '1'}, new byte[]{0x00, 0x25, 0x0b}, new byte[]{']', 'C', '1'}, new byte[]{0x00, 0x25, 0x0b}, false);
        scannerLblIdDataList[22] = new ScannerLabelIdData(13, new byte[]{']', 'T', '0'}, new byte[]{0x00, 0x35, 0x0b}, new byte[]{']', 'T', '0'}, new byte[]{0x00, 0x35, 0x0b}, false);
        scannerLblIdDataList[23] = new ScannerLabelIdData(193, new byte[]{']', 'd', '2'}, new byte[]{0x00, 0x36, 0x0b}, new byte[]{0x00, 0x36, 0x0b}, new byte[]{']', 'd', '2'}, true);
        scannerLblIdDataList[24] = new ScannerLabelIdData(194, new byte[]{']', 'Q', '3'}, new byte[]{0x00, 0x37, 0x0b}, new byte[]{0x00, 0x37, 0x0b}, new byte[]{']', 'Q', '3'}, true);
        scannerLblIdDataList[25] = new ScannerLabelIdData(26, new byte[]{']', 'L', '3'}, new byte[]{0x00, 0x38, 0x0b}, new byte[]{0x00, 0x38, 0x0b}, new byte[]{']', 'L', '3'}, true);
        scannerLblIdDataList[26] = new ScannerLabelIdData(44, new byte[]{']', 'Q', '5'}, new byte[]{0x00, 0x39, 0x0b}, new byte[]{0x00, 0x39, 0x0b}, new byte[]{']', 'Q', '5'}, true);
        scannerLblIdDataList[27] = new ScannerLabelIdData(72, new byte[]{'A'}, new byte[]{0x00, 0x16, 0x0b}, new byte[]{'A'}, new byte[]{0x16}, false);
        scannerLblIdDataList[28] = new ScannerLabelIdData(136, new byte[]{'A'}, new byte[]{0x00, 0x11, 0x0b}, new byte[]{'A'}, new byte[]{0x11}, false);
        scannerLblIdDataList[29] = new ScannerLabelIdData(73, new byte[]{'E'}, new byte[]{0x00, 0x12, 0x0b}, new byte[]{'E'}, new byte[]{0x12}, false);
        scannerLblIdDataList[30] = new ScannerLabelIdData(137, new byte[]{'E'}, new byte[]{0x00, 0x14, 0x0b}, new byte[]{'E'}, new byte[]{0x14}, false);
        scannerLblIdDataList[31] = new ScannerLabelIdData(80, new byte[]{'E'}, new byte[]{0x00, 0x12, 0x0b}, new byte[]{'E'}, new byte[]{0x12}, false);
        scannerLblIdDataList[32] = new ScannerLabelIdData(144, new byte[]{'E'}, new byte[]{0x00, 0x14, 0x0b}, new byte[]{'E'}, new byte[]{0x14}, false);
        scannerLblIdDataList[33] = new ScannerLabelIdData(75, new byte[]{'F'}, new byte[]{0x00, 0x13, 0x0b}, new byte[]{'F'}, new byte[]{0x13}, false);
        scannerLblIdDataList[34] = new ScannerLabelIdData(139, new byte[]{'F'}, new byte[]{0x00, 0x15, 0x0b}, new byte[]{'F'}, new byte[]{0x15}, false);
        scannerLblIdDataList[35] = new ScannerLabelIdData(22, new byte[]{'F'}, new byte[]{0x16}, new byte[]{'F'}, new byte[]{0x16}, false);
        scannerLblIdDataList[36] = new ScannerLabelIdData(74, new byte[]{'F', 'F'}, new byte[]{0x00, 0x17, 0x0b}, new byte[]{'F', 'F'}, new byte[]{0x17}, false);
        scannerLblIdDataList[37] = new ScannerLabelIdData(138, new byte[]{'F', 'F'}, new byte[]{0x00, 0x1d, 0x0b}, new byte[]{'F', 'F'}, new byte[]{0x1d}, false);
    }

    /**
     * Returns a new array holding data followed by id; for example, {1,2} with {9} gives {1,2,9}.
     * Neither input is changed.
     */
    private byte[] appendDataLabelID(byte[] data, byte[] id) {
        byte[] ncrLabelID = new byte[data.length + id.length];

        System.arraycopy(data, 0, ncrLabelID, 0, data.length);
        System.arraycopy(id, 0, ncrLabelID, data.length, id.length);
        return ncrLabelID;
    }

    /**
     * Returns a new array holding id followed by data; for example, {1,2} with {9} gives {9,1,2}.
     * Neither input is changed.
     */
    private byte[] prependDataLabelID(byte[] data, byte[] id) {
        byte[] ncrLabelID = new byte[data.length + id.length];
        System.arraycopy(id, 0, ncrLabelID, 0, id.length);
        System.arraycopy(data, 0, ncrLabelID, id.length, data.length);
        return ncrLabelID;
    }

    /**
     * Rebuilds _configProp from every property of the entry, with each value lower-cased before it
     * reaches SetParam. A failure part way through is printed and keeps the properties added so
     * far.
     */
    private void LoadProperties() {
        ScannerSettings dvcProp;
        try {
            _configProp.clear();
            JposEntry.Prop prop;

            Iterator iterator = _jpe.getProps();

            while (iterator.hasNext()) {
                prop = (JposEntry.Prop) (iterator.next());
                if (prop != null) {
                    dvcProp = new ScannerSettings();
                    dvcProp.propName = prop.getName();
                    dvcProp.propType = prop.getType().toString();
                    dvcProp.propVal = prop.getValueAsString().toLowerCase();
                    _configProp.add(dvcProp);
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Returns iDef when the property is missing or its value is not an int; for example, "abc"
     * gives iDef.
     */
    private int GetIntProp(String propName, int iDef) {
        int iRet = iDef;
        JposEntry.Prop prop = _jpe.getProp(propName);
        if (prop != null) {
            try {
                iRet = Integer.parseInt(prop.getValueAsString());
            } catch (Exception ex) {
                iRet = iDef;
            }
        }

        return iRet;
    }

    @Override
    @SuppressWarnings("empty-statement")
    public void PowerNotificationEventHandler(ScannerStatusEventQueueEntry entry) {
        try {
            if (_ecbs != null) {
                _ecbs.fireStatusUpdateEvent((StatusUpdateEvent) entry.jposEvent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void DirectIOEventHandler(ScannerDirectIOEventQueueEntry entry) {
        try {
            if (_ecbs != null) {
                _ecbs.fireDirectIOEvent((DirectIOEvent) entry.jposEvent);
                if (!scannerUFList.isEmpty()) {
                    launchUpdatedFirmware();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends SET_ACTION with VDIScanBeepPattern as its integer argument to the scanner whose ID is
     * in the static VDIScaleID. The status of the command is not checked.
     */
    private void BeepOnVDIDataEvent() {

        StringBuffer pnpIdMsg = new StringBuffer();
        pnpIdMsg.append("<inArgs><scannerID>" + VDIScaleID + "</scannerID>"
                + "<cmdArgs><arg-int>" + VDIScanBeepPattern
                + "</arg-int></cmdArgs></inArgs>");

        ArgStruct argStruct = new ArgStruct();
        argStruct.status = 0;
        argStruct.inXml = pnpIdMsg.toString();
        argStruct.opcode = ArgStruct.SET_ACTION;

        JCoreScanner.jcoreScanner.ExecCommand(argStruct);

    }

}
