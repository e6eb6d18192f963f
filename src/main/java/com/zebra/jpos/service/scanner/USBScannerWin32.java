/*
 * Connects a native scanner layer (JCoreScanner) to a JavaPOS scanner device. open brings up the
 * shared native session and lists the attached scanners as XML. It keeps those that match the
 * configured type, model and serial in AllScanners and sends enable, disable, attribute and
 * host-mode commands to each of them. As an ICSEvents listener it gets decode, plug-and-play,
 * connection, RMD and notification callbacks, and turns the relevant ones into entries on the
 * scan, status and DirectIO queues given to the constructor. Scanners move between AllScanners and
 * openedDetachedScannerList as they detach, reattach, or are cut off by a native disconnect; after
 * a reconnect they are matched again by model and serial, and their scanId is replaced. Session
 * flags, the instance count, the opened-scanner list and the topology map are static, so every
 * instance shares them.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jniscanner.ArgStruct;
import com.zebra.jpos.jniscanner.GetScannerArgStruct;
import com.zebra.jpos.jniscanner.ICSEvents;
import com.zebra.jpos.jniscanner.JCoreScanner;
import com.zebra.jpos.jniscanner.JniXmlElement;
import com.zebra.jpos.jniscanner.OpenArgStruct;
import com.zebra.jpos.serviceonscanner.SvcAbstractService;
import com.zebra.jpos.serviceonscanner.directio.DirectIOCommand;
import com.zebra.log.scanner.JCoreLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Each instance serves one logical device with its own active and detached scanner lists, filters
 * and queues. The native session state, opened-scanner list and topology map are shared by every
 * instance.
 */
public class USBScannerWin32 implements ICSEvents,ScannerDvc
{

	/**
	 * Wakes a thread that waits for a rebooted scanner. On a matching attach, onPnpEvent adds the
	 * scanner ID to rebootedScannerIdsList and notifies, but only while isWaiting is set.
	 */
	PnpWaitNotify pnpWaitNotify = new PnpWaitNotify();
	
	/**
	 * Last record built by processGetScannersXML. That method assigns it just before calling
	 * insertIntoOpenedScannerList, which appends this field to the shared opened list.
	 */
	ScannerData scannerdata;
	

/**
 * Built in the constructor to request every scanner type. Only the instance that first opens the
 * native session passes it to Open, and its status decides whether open continues.
 */
OpenArgStruct openArgStruct;
/**
 * Passed to the native Close by the last open instance; its result fields are not read afterwards.
 */
ArgStruct closeArgStruct;
/**
 * Gets one DataEvent entry for each decode event that onDecodeDataEvent accepts.
 */
private ScanEventQueue _seq;
/**
 * Gets STATUS_ATTACH and STATUS_DETACH codes from PnP handling, from reattachment after a
 * reconnect and from missing-scanner reports.
 */
private ScannerStatusEventQueue _statusEvents;
/**
 * Gets JSON payloads for attached, detached or missing scanners, plus RTA, firmware-load,
 * config-load and scanner-IDs-updated messages.
 */
private ScannerDirectIOEventQueue _directIOEvents;

/**
 * Event source passed with every log record and queued event, so consumers can tell which logical
 * device produced them.
 */
public Object _evtSrc;
/**
 * True until open finishes successfully; close sets it back to true.
 */
public boolean _fClose;
/**
 * Gate for decode events: onDecodeDataEvent drops every event while this is false. getEnabled also
 * forces it to false once AllScanners is empty.
 */
private boolean _fEnabled;
private boolean _fRunning;

/**
 * Zero means this instance is not open. open sets it to 1 after counting itself in
 * jposInstanceCount, and close uses a nonzero value to know it must uncount the instance.
 */
private int _iDvcHandle;
/**
 * Scanner count from the latest GetScanners call, before any type, model or serial filtering; open
 * needs it to be nonzero.
 */
private int _ScannersAvailable;
/**
 * Configured scanner type code. Zero makes compareScannerTypeInt2String accept every type string,
 * and 1 makes setEnabled use the complex-scanner command branch.
 */
private int _iScannerType;
/**
 * Copied onto every ScannerData that processGetScannersXML builds. setEnabled(false) reads the
 * claim flag from the shared opened list to skip scanners that another logical device holds
 * exclusively.
 */
private int jposXmlPropExclusiveClaimLevel = 0;//Default exclusive claim mode
/**
 * When 1, setEnabled(true) throws JPOS_E_NOHARDWARE for a scanner it still cannot find after the
 * retry; any other value just skips that scanner.
 */
private int jposXmlReportMissingScannersOnEnable = 0;//Default missing scanners notification on open
/**
 * Model prefix filter. When null or empty every model passes; otherwise only models that start
 * with it are kept, both on open and when matching reconnects.
 */
private String jposXmlPropScannerModel;

/**
 * Serial-number prefix filter. It is applied the same way as the model filter, and only to
 * scanners that passed the model filter.
 */
private String jposXmlPropSerialNumber;

/**
 * Stored on each ScannerData, sent with MQTT publications, and compared in the exclusive-claim
 * check during disable.
 */
public String jposXmlPropLogicalName;
/**
 * When equal to SCANNER_HOT_SWAP_ENABLE, a PnP attach of a matching type passes the scanner ID to
 * hotSwapScanner, so a new scanner joins this logical device.
 */
private int jposXmlScannerHotSwap = SymScannerSvc.SCANNER_HOT_SWAP_DISABLE;

byte[] _bScanData = new byte[4096];
int _bScanDataLength = 0;
	

/**
 * Only copies configuration and queue references; nothing is sent to the native layer until open.
 * The event source object is stored as given and attached to every event this instance queues.
 */
protected USBScannerWin32(ScannerConfig sc, ScanEventQueue seq, ScannerStatusEventQueue devtSeq, ScannerDirectIOEventQueue diseq , Object Obj)
{
	_seq = seq;
	_statusEvents = devtSeq;
	_directIOEvents = diseq;
	_evtSrc = Obj;
	_iDvcHandle = 0;
	_fClose = true;
	_fEnabled = false;
	
// get the instances of structures.
	this.openArgStruct = new OpenArgStruct();
	this.closeArgStruct = new ArgStruct();
	_ScannersAvailable = 0;
	_iScannerType = sc._iScannerType;
	
	// The configured port name must be non-null, since it is trimmed here.
	JPOSXMLPort = sc._strPortName.trim();
	
	// There is room for eight type codes, but lengthOfArray tells the native layer that only the
	// first, SCANNER_TYPES_ALL, is filled. Open therefore asks for scanners of every type, and
	// filtering happens later in processGetScannersXML.
	openArgStruct.ScannerTypes = new short[8];
	openArgStruct.ScannerTypes[0] = OpenArgStruct.SCANNER_TYPES_ALL;
	openArgStruct.lengthOfArray = 1;
	
	// Serial line settings used for NIXMODB scanners. setEnabled sends them as one list in the
	// order baudrate, databit, parityBit, stopbit, flowcontrol, for example 9600,8,0,1,0.
	baudrate  = sc._iBaudRate;
	  parityBit = sc._iParity;
	  databit   = sc._iDataBits;
	  stopbit   = sc._iStopBits;
	  // Flow control is fixed at zero instead of being read from the configuration.
	  flowcontrol = 0x0;
	  
	  
	/*JposXml parameters*/
		  jposXmlPropScannerModel = sc._jposXmlPropScannerModel;
		  	jposXmlPropSerialNumber = sc._jposXmlPropSerialNumber;
		jposXmlPropExclusiveClaimLevel = sc._jposXmlExclusiveClaimLevel;
		jposXmlPropLogicalName = sc._logicalDeviceName;//Log the logical device name
	  	jposXmlReportMissingScannersOnEnable = sc._jposXmlReportMissingScannersOnEnable;
	    jposXmlScannerHotSwap = sc._jposXmlScannerHotSwap;
	    // Runs last. When MQTT is not switched on, or its classes are absent, the call returns
	    // after at most a log entry.
	    initMqttIfAvailable();
}

/**
 * Looks up both MQTT classes by name, so there is no compile-time dependency on them. A
 * ClassNotFoundException for either is logged and reported as false, and the caller then skips
 * MQTT setup.
 */
private static boolean isMqttPresent() {
	// The method name taken from the stack trace is used only as a log label; most methods here
	// use the same pattern.
	String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	try {
		Class.forName("com.zebra.jpos.service.mqtt.JposMQTTService");
		Class.forName("com.zebra.jpos.service.mqtt.MQTTConfig");
		return true;
	} catch (ClassNotFoundException e) {
		JCoreLogger.Log('#', methodName, false, new Object[] { null, "MQTT jars not found or missing dependency: " + e.getMessage() });
		return false;
	}
}

private void initMqttIfAvailable() {
	String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	// The shared setting counts as enabled only for "true" in any letter case or exactly "1".
	// Values such as "yes", "true " with a trailing space, or null leave MQTT off, and the method
	// returns before any reflection.
	boolean configuredEnabled = "true".equalsIgnoreCase(SymScannerSvc.mqttEnabled) || "1".equals(SymScannerSvc.mqttEnabled);
	if (!configuredEnabled) {
		return;
	}
	if (!isMqttPresent()) {
		JCoreLogger.Log('#', methodName, false, new Object[] { null, "MQTT jars not found or missing dependency. " });
		return;
	}

	// Reflection so CoreScanner/jposXmlScanners still run without MQTT jars.
	synchronized (this) {
		// The instance lock makes sure the service is created at most once per instance; a
		// non-null service means setup already succeeded.
		if (mqttService != null) {
			return;
		}
		try {
			// Both classes are loaded by name. The config needs a public no-argument constructor
			// and the service needs a constructor that takes the config, to match the reflective
			// calls below.
			Class cfgClass = Class.forName("com.zebra.jpos.service.mqtt.MQTTConfig");
			Object cfg = cfgClass.getDeclaredConstructor().newInstance();
			Class svcClass = Class.forName("com.zebra.jpos.service.mqtt.JposMQTTService");
			mqttService = svcClass.getDeclaredConstructor(cfgClass).newInstance(cfg);

			Object mqttCfg = svcClass.getMethod("getConfig").invoke(mqttService);
			// configuredEnabled is always true at this point, because the method returned earlier
			// otherwise. The flag is stored in the service's own config so
			// mqttSubmitNonBlockingIfEnabled can read it back.
			mqttCfg.getClass().getMethod("setEnabled", boolean.class).invoke(mqttCfg, configuredEnabled);
		} catch (Throwable t) {
			// Any Throwable, including linkage errors from missing dependencies, sets the service
			// back to null, so later publish calls do nothing.
			mqttService = null;
			JCoreLogger.Log('*', methodName, false, new Object[] { null, "Failed to configure MQTT enabled state: " + t.getMessage() });
		}
	}
}

/**
 * Sends the raw decode XML and the logical device name to the MQTT service. It does nothing when
 * the service was not created or its config reports disabled. The scan is already queued when this
 * runs, and every failure is logged and swallowed, so publishing cannot affect scan delivery.
 */
private void mqttSubmitNonBlockingIfEnabled(String scanDataJsonOrXml, String logicalName) {
	String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	// The volatile field is read once, so the null check, the enabled check and the submit all use
	// the same service object.
	Object svcObj = mqttService;
	if (svcObj == null) {
		return;
	}
	try {
		Object cfg = svcObj.getClass().getMethod("getConfig").invoke(svcObj);
		// The methods are looked up by reflection on each call, and isEnabled is read every time,
		// so the service's config can turn publishing off while running.
		boolean enabled = (Boolean) cfg.getClass().getMethod("isEnabled").invoke(cfg);
		if (!enabled) {
			return;
		}
		svcObj.getClass().getMethod("submitNonBlocking", String.class, String.class).invoke(svcObj, scanDataJsonOrXml, logicalName);
	} catch (Throwable t) {
		JCoreLogger.Log('*', methodName, false, new Object[] { null, "MQTT publish failed: " + t.getMessage() });
	}
}

// Parser factory with external entities and external DTD loading turned off.
private static DocumentBuilderFactory createDocumentBuilderFactory() {
	// Creates a new factory on every call; every parsing method in this class gets its
	// DocumentBuilder from here.
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	try {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (ParserConfigurationException e) {
		// Parser does not support these features; keep its defaults.
	}
	// XInclude is turned off through its own factory setter, outside the feature calls above.
	factory.setXIncludeAware(false);
	return factory;
}

// Subscription bitmask values
	static int 			SUBSCRIBE_BARCODE = 0x1;
	static int 			SUBSCRIBE_RMD = 0x8;
	static int 			SUBSCRIBE_PNP = 0x10;
			
			String scannerId[][] = new String[50][2];
			/**
			 * Scanner ID from the last decode event's outArgs. onDecodeDataEvent matches it
			 * against AllScanners and copies it into the queued entry. It is not cleared between
			 * events, so when extraction fails the previous event's ID is used.
			 */
			String scannerEventId = null;
			/**
			 * Active scanners of this logical device, in the order GetScanners listed them. On
			 * detach or disconnect an entry moves to openedDetachedScannerList, and on reattach it
			 * moves back as the same ScannerData object, possibly with a new scanId.
			 */
			List<ScannerData> AllScanners = new ArrayList<ScannerData>();
			/**
			 * Scanners of this device that detached or were cut off by a native disconnect. Attach
			 * handling searches it by ID, or by model and serial after a disconnect.
			 * hotSwapScanner also puts new scanners here first.
			 */
			List<ScannerData> openedDetachedScannerList = new ArrayList<ScannerData>();
			
			/**
			 * Number of scanners that processGetScannersXML accepted. setEnabled(true), SetParam
			 * and setPowerState loop up to this value, not to AllScanners.size(). A disconnect
			 * sets it to 0, reattachment by model and serial recounts it from AllScanners, and hot
			 * swap adds one.
			 */
			int scannerCount=0;
			/**
			 * Number of outArgs elements in the latest decode event XML.
			 */
			int scannerCountEvent = 0;
			
			/**
			 * Configured port name, trimmed in the constructor.
			 */
			String JPOSXMLPort = "";
			int scannerTypeVal = 0;
			
		//baudrate 
			int baudrate = 0;
		//parity
			int parityBit = 0;
		//Databits
			int databit = 0;
		//stopbits
			int stopbit = 0;
		//flowcontrol
			int flowcontrol = 0;
			
			int SerialCount =0;
		
			/**
			 * Value of the status element in the last PnP event XML; -1 until the first such event
			 * is parsed.
			 */
			int connectStatus = -1;
			
			/**
			 * IDs, parsed as integers, of scanners that attached while pnpWaitNotify was waiting.
			 */
			List<Integer> rebootedScannerIdsList = new ArrayList<Integer>();
			/**
			 * Scanners parsed from the current PnP event. The list is cleared at the start of each
			 * onPnpEvent call and refilled from its XML.
			 */
			List<ScannerData> pnpScannerList = new ArrayList<ScannerData>();
		
			//Stores scanner info with scanner id as key
			public static Map<String, ScannerData> scannerInfoMap = new HashMap<String, ScannerData>();
			


			/**
			 * Values of the status argument of onPnpEvent. The same values are pushed to the
			 * status and DirectIO queues to report attach and detach.
			 */
			static final int STATUS_ATTACH = 0;    
			static final int STATUS_DETACH = 1;   
			static final int STATUS_NOTIFICATION = 2;
			/**
			 * The only event type that OnScannerNotificationEvent forwards; every other type is
			 * logged and dropped.
			 */
			static final int RTA_EVENT_TYPE = 2000;
			/**
			 * onIOEvent acts only on this event type, with eventData IO_DATA_DISCONNECT or
			 * IO_DATA_RECONNECT. fireScannerIdsUpdatedEvent also uses it as the DirectIO event
			 * number.
			 */
			static final int IO_EVENT_TYPE_CONNECTION = 15;
			static final int IO_DATA_DISCONNECT = 0;
			static final int IO_DATA_RECONNECT = 1;
			/**
			 * Set when the native connection drops. While it is true, setEnabled throws
			 * JPOS_E_OFFLINE and PnP attaches are matched by model and serial instead of by ID. It
			 * is cleared once every detached scanner is back, or by close. It is volatile because
			 * event callbacks write it and application calls read it.
			 */
			private volatile boolean csDisconnect = false;
			/**
			 * Keys from buildMissingDetachEventKey for scanners reported missing after a
			 * reconnect. A reattached scanner gets an attach status event only when its key is
			 * removed from this set. While the set is not empty, onPnpEvent also holds back its
			 * ordinary attach status events.
			 */
			private final Set<String> missingDetachEventKeys = new HashSet<String>();
			
			/**
			 * Firmware-update event codes; onScannerRMDEvent treats SCANNER_UF_SESS_START through
			 * SCANNER_UF_STATUS as one inclusive range.
			 */
			private static final int SCANNER_UF_SESS_START = 0X0B;	
			private static final int SCANNER_UF_DL_START = 0X0C;
			private static final int SCANNER_UF_DL_PROGRESS = 0X0D;
			private static final int SCANNER_UF_DL_END = 0X0E;
			private static final int SCANNER_UF_SESS_END = 0X0F;
			private static final int SCANNER_UF_STATUS = 0X10;
			/**
			 * Config-load event codes, treated as the inclusive range CONFIG_LOAD_START through
			 * CONFIG_LOAD_END.
			 */
			private static final int CONFIG_LOAD_START = 0X11;
			private static final int CONFIG_LOAD_PROGRESS = 0X12;
			private static final int CONFIG_LOAD_END = 0X13;
			
			/**
			 * Scanner ID from the last RMD event; set to an empty string before each RMD event is
			 * parsed.
			 */
			private String RMDEventScannerId=null;
				
/**
 * Comma-joined lists rebuilt by processGetScannersXML. They stay null until that method first
 * runs, so getModelNumber, getSerialNumber and getFirmwareVersion must only be called after open
 * has listed the scanners.
 */
StringBuilder modelNumbers;
StringBuilder serialNumbers;
StringBuilder firmwareVersions;

	// Device configuration constants
	static final String DEVICE_CONFIG_SPLITTER = ":";
	/**
	 * Values of the type attribute in native scanner XML. compareScannerTypeInt2String maps them
	 * to OpenArgStruct codes, and each _LINUX variant maps to the same code as its USB
	 * counterpart.
	 */
	static final String SCANNER_TYPE_STR_ALL = "ALL";
	static final String SCANNER_TYPE_STR_SNAPI = "SNAPI";
	static final String SCANNER_TYPE_STR_IBMHH = "USBIBMHID";
	static final String SCANNER_TYPE_STR_IBMHH_LINUX = "IBMHID";
	static final String SCANNER_TYPE_STR_IBMTT = "USBIBMTT";
	static final String SCANNER_TYPE_STR_IBMTT_LINUX = "IBMTT";
	static final String SCANNER_TYPE_STR_OPOS = "USBOPOS";
	static final String SCANNER_TYPE_STR_SSI = "SSI";
	static final String SCANNER_TYPE_STR_SSI_SERIAL = "SSI_SERIAL";
	static final String SCANNER_TYPE_STR_SSI_BT = "SSI_BT";
	static final String SCANNER_TYPE_STR_NIXMODB = "NIXMODB";
	static final String SCANNER_TYPE_STR_VDI = "VDI";
 /**
  * True while the native session opened by the first instance is up. Later instances skip Open,
  * and on Windows also skip Initiate. Only the last close resets it.
  */
 static boolean corescannerOpened=false;
 /**
  * Number of instances that are currently open. close sends the native Close only when the closing
  * instance is the last one counted.
  */
 static int jposInstanceCount = 0;

	
	/**
	 * Scanners opened by any instance, with no duplicate IDs. insertIntoOpenedScannerList creates
	 * it on first use, and it is cleared when the last instance closes. setEnabled(false) reads it
	 * to find exclusive claims held by other logical devices.
	 */
	public static ArrayList<ScannerData> openedScannerList;
	
	private volatile Object mqttService = null; // lazily created via reflection to avoid hard dependency
	
		/**
		 * Element and attribute names read from native scanner XML.
		 */
		private static final String TAG_SCANNER = "scanner";
		private static final String TAG_TYPE = "type";
		private static final String TAG_SCANDATA="scandata";
		private static final String TAG_SCANNER_ID = "scannerID";
		private static final String TAG_MODEL_NUMBER = "modelnumber";
		private static final String TAG_SERIAL_NUMBER = "serialnumber";
		private static final String TAG_GUID="GUID";
		
		/**
		 * Maps a type string to its OpenArgStruct code and compares that code with the configured
		 * one. An unknown string maps to 0, so it matches only when the configured code is 0, and
		 * code 0 accepts every string. For example, with pScnType set to SCANNER_TYPE_IBMHID, both
		 * "USBIBMHID" and "IBMHID" match but "SNAPI" does not. pValStr must not be null.
		 */
		private boolean compareScannerTypeInt2String(int pScnType, String pValStr)
		{
			boolean matched = false;
			short value = 0;
			if((pValStr.equals(SCANNER_TYPE_STR_IBMHH)) || (pValStr.equals(SCANNER_TYPE_STR_IBMHH_LINUX)))
			{
				value = OpenArgStruct.SCANNER_TYPE_IBMHID;
			}
			else if(pValStr.equals(SCANNER_TYPE_STR_SNAPI))
			{
				value = OpenArgStruct.SCANNER_TYPE_SNAPI;
			}
			else if((pValStr.equals(SCANNER_TYPE_STR_IBMTT)) || (pValStr.equals(SCANNER_TYPE_STR_IBMTT_LINUX)))
			{
				value = OpenArgStruct.SCANNER_TYPE_IBMTT;
			}
			else if(pValStr.equals(SCANNER_TYPE_STR_OPOS))
			{
				value = OpenArgStruct.SCANNER_TYPE_USBOPOS;
			}
			else if((pValStr.equals(SCANNER_TYPE_STR_SSI_SERIAL)) || (pValStr.equals(SCANNER_TYPE_STR_SSI)))
			{
				value = OpenArgStruct.SCANNER_TYPE_SSI;
			}
			else if(pValStr.equals(SCANNER_TYPE_STR_SSI_BT))
			{
				value = OpenArgStruct.SCANNER_TYPE_SSI_BT;
			}
			else if(pValStr.equals(SCANNER_TYPE_STR_NIXMODB))
			{
				value = OpenArgStruct.SCANNER_TYPE_NIXMODB;
			}
			else if(pValStr.equals(SCANNER_TYPE_STR_VDI))
			{
				value = OpenArgStruct.SCANNER_TYPE_VDI;
			}
			if(value == pScnType || pScnType == 0)
			{
				matched =true;
			}
			return matched;
		}
		

		/**
		 * Rebuilds the model, serial and firmware lists. Every scanner that passes the type, model
		 * and serial filters is added to AllScanners and to the shared opened list, and
		 * scannerCount is then set to how many passed. It inserts from index 0 without clearing
		 * AllScanners, so it relies on close having emptied it. Any exception is printed and ends
		 * the loop, which leaves scannerCount unchanged for open to check.
		 */
		private void processGetScannersXML(String outXML) 
		{
			try {
				
				modelNumbers = new StringBuilder();
				serialNumbers = new StringBuilder();
				firmwareVersions = new StringBuilder();
				DocumentBuilderFactory dbf = createDocumentBuilderFactory();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The bytes use the platform default charset; onDecodeDataEvent encodes its XML as
				// UTF-8 instead.
				ByteArrayInputStream bi = new ByteArrayInputStream(outXML.getBytes());
	
				Document doc = db.parse(bi);
				doc.getDocumentElement().normalize();
				// getElementsByTagName also returns nested scanner elements, in document order.
				NodeList nodelist = doc.getElementsByTagName(TAG_SCANNER);
				int length = nodelist.getLength();
				Node ndNode = null;
				Element elem = null;
				Element childElem;
				String type = null;
				String sID = null;
				String port = null;
				String modelNumber = "";
				String serial = "";
				String firmwareVersion = "";
				int scannerIndex = 0;
				for (int iCntr = 0; iCntr < length; iCntr++) {
					ndNode = nodelist.item(iCntr);
					if (ndNode.getNodeType() == Node.ELEMENT_NODE) {
						elem = (Element) ndNode;
						type = elem.getAttribute(TAG_TYPE);
						
	                        if (!compareScannerTypeInt2String(_iScannerType, type))
	                        {
	                            //The logical scanner type does not match the type of the current scanner. So continue
	                            continue;
	                        }
						// A scanner element with no scannerID child, or with an empty one, throws
						// here and stops the rest of the parse.
						childElem = (Element) elem.getElementsByTagName(TAG_SCANNER_ID).item(0);
						sID = childElem.getChildNodes().item(0).getNodeValue().trim();	
						//extract the port value
						port = null;
	                    NodeList nList = elem.getElementsByTagName("port");
	                    if (nList != null)
	                    {
	                        Element iChildElem = (Element) nList.item(0);
	                        if (iChildElem != null)
	                        {
	                            port = iChildElem.getChildNodes().item(0).getNodeValue().trim();
	                        }           
	                    }
						
						 // Models are listed before the model filter runs, so the list includes
						 // scanners that the filter then drops. Serials are listed only after the
						 // model filter, and firmware versions only after both filters. For
						 // example, with models A100 and B200 and model filter "B", modelNumbers
						 // becomes "A100,B200" but serialNumbers holds only the B200 serial.
						 modelNumber = extractModel(elem);
						 if (modelNumbers.length() != 0) {
								modelNumbers.append(",");
							}
						 modelNumbers.append(modelNumber);
						 //Filter by model number only if the config file has a model name value
						if((jposXmlPropScannerModel != null)
								&& (!jposXmlPropScannerModel.isEmpty())
								&& (!modelNumber.startsWith(jposXmlPropScannerModel)))
						{
							continue;
						}

						serial = extractSerialNumber(elem);
						if (serialNumbers.length() != 0) {
							serialNumbers.append(",");
						}
						serialNumbers.append(serial);

						//Filter by serial number only if the config file has a serial number value
						if((jposXmlPropSerialNumber != null)
								&& (!jposXmlPropSerialNumber.isEmpty())
								&& (!serial.startsWith(jposXmlPropSerialNumber)))
						{
							continue;
						}
					    firmwareVersion = extractFirmwareVersion(elem);
						if (firmwareVersions.length() != 0) {
							firmwareVersions.append(",");
						}
						firmwareVersions.append(firmwareVersion);
						
						// With VDI beeps on, the ID of the latest VDI scanner is stored. The first
						// scanner whose model starts with MP7 or 7895 is stored as the scale, and
						// VDIScaleSeen keeps later matches from replacing it.
						if(SymScannerSvc.beepOnVDIEvent == 1)
						{
	                        //Used for beeps on VDI scan and scale
							if (type.equals(SCANNER_TYPE_STR_VDI) && (sID != null && !sID.isEmpty()))
	                        {
	                            SymScannerSvc.VDIScanID = sID;
	                        }
	                        if (!SymScannerSvc.VDIScaleSeen && (modelNumber.startsWith("MP7") || modelNumber.startsWith("7895")) && (sID != null && !sID.isEmpty()))
	                        {
	                            SymScannerSvc.VDIScaleID = sID;
	                            SymScannerSvc.VDIScaleSeen = true;
	                        }
						}
						
						// sID is never null after the trim above, and getAttribute returns a
						// string. In practice the branch therefore depends on port: a scanner with
						// no port element is stored with the port "no port".
						if ((sID != null) && (type != null && port != null))
						{
						
							scannerdata = new ScannerData(sID,type,port,modelNumber,serial);
							scannerdata.setExclusiveClaimLevel(jposXmlPropExclusiveClaimLevel);//Save the exclusive claim level
							scannerdata.setLogicalDeviceName(jposXmlPropLogicalName);//Save the logical device name
							// Inserting at scannerIndex keeps GetScanners order, because the index
							// counts 0, 1, 2 as scanners are accepted.
							AllScanners.add(scannerIndex++,scannerdata); 
	
						    insertIntoOpenedScannerList(scannerdata);
						
	                     }
						
						else
						{
							port ="no port";
							scannerdata = new ScannerData(sID,type,port,modelNumber,serial);
							scannerdata.setExclusiveClaimLevel(jposXmlPropExclusiveClaimLevel);
							scannerdata.setLogicalDeviceName(jposXmlPropLogicalName);//Save the logical device name
							AllScanners.add(scannerIndex++,scannerdata); 
	
							insertIntoOpenedScannerList(scannerdata);
						
						}
	
					}
					
			}
				// Counts only the scanners that passed every filter; _ScannersAvailable keeps the
				// unfiltered native count.
				scannerCount = scannerIndex;

			} catch (Exception ex) {
				ex.printStackTrace();
				
			}
	
		}
		
		/**
		 * Parses the device topology XML into a map keyed by scanner ID, in depth-first document
		 * order with each parent followed by its children. Blank input throws
		 * IllegalArgumentException. Every parse or DOM failure, checked or not, is rethrown
		 * unchecked through rethrowUnchecked, so callers must catch Exception instead of relying
		 * on a throws clause.
		 */
		@SuppressWarnings("unchecked")
		public static Map<String, ScannerData> getScannerInfoMap(String outXML) {
		    if (outXML == null || outXML.trim().isEmpty()) {
		        throw new IllegalArgumentException("XML input cannot be null or empty");
		    }
		 
		    Map<String, ScannerData> scannerMap = new LinkedHashMap<>(); // Preserves insertion order
		    try {
		        // Load and normalize XML document
		        DocumentBuilderFactory factory = createDocumentBuilderFactory();
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        // The XML is parsed from characters through a StringReader, so no byte encoding
		        // step is involved.
		        Document document = builder.parse(new InputSource(new StringReader(outXML)));
		        document.getDocumentElement().normalize();
		 
		        // Fetch all scanner nodes
		        NodeList scannerNodes = document.getElementsByTagName(TAG_SCANNER);
		 
		        // Loop through parent-level scanner elements
		        for (int i = 0; i < scannerNodes.getLength(); i++) {
		            Node scannerNode = scannerNodes.item(i);
		            // A walk starts only at scanners placed directly under a scanners element;
		            // nested scanners are reached through the recursion in addScannerInfoToMap.
		            if ("scanners".equals(scannerNode.getParentNode().getNodeName())) { // Check if it's a parent
		                addScannerInfoToMap(scannerNode, null, scannerMap, "parent");
		            }
		        }
		        return scannerMap;
		    } catch (Throwable e) {
		        throw rethrowUnchecked(e);
		    }
		}
		 
		/**
		 * Recursively extracts scanner info into a map, including parent-child relations.
		 */
		private static void addScannerInfoToMap(
		        Node scannerNode, String parentId, Map<String, ScannerData> scannerMap, String level) {
		    // Stores one scanner under its ID, with its parent's ID and its level, then recurses
		    // into its direct child scanners and lists their IDs in childIds. A repeated ID
		    // replaces the earlier map entry, and port is left null. getTagValue takes the first
		    // matching descendant in document order, so a scanner's own scannerID and model must
		    // come before those of its nested children.
		    Element scannerElement = (Element) scannerNode;
		 
		    // Extract scanner details
		    String scannerId = getTagValue(TAG_SCANNER_ID, scannerElement);
		    String type = scannerElement.getAttribute(TAG_TYPE);
		    String port = null;                                                 
		    String modelNumber = getTagValue(TAG_MODEL_NUMBER, scannerElement);
		    String serialNumber = getTagValue(TAG_SERIAL_NUMBER, scannerElement);
		 
		    // Create and store ScannerData object
		    ScannerData scannerData = new ScannerData(scannerId, type,port, modelNumber, serialNumber);
		    scannerData.scannerLevel = level;
		    scannerData.parentId = parentId;
		    scannerData.childIds = new ArrayList<>();
		    scannerMap.put(scannerId, scannerData);
		    // Process any child scanners
		    NodeList childScannerNodes = scannerElement.getElementsByTagName(TAG_SCANNER);
		    for (int j = 0; j < childScannerNodes.getLength(); j++) {
		        Node childNode = childScannerNodes.item(j);
		 
		        // Only process direct children
		        if (childNode.getParentNode().isSameNode(scannerNode)) {
		        	// getElementsByTagName returns all nested scanners, so the parent check above
		        	// keeps direct children only. For a parent A holding B, which holds C, A's
		        	// list has B and C but only B passes; C is added later, with parent B, while B
		        	// is processed.
		        	scannerData.childIds.add(getTagValue(TAG_SCANNER_ID, (Element) childNode));
		            addScannerInfoToMap(childNode, scannerId, scannerMap, "child");
		        }
		    }
		 
		}
		 
		/**
		 * Extracts the text content of a specified tag within an element.
		 */
		private static String getTagValue(String tagName, Element element) {
		    // Returns the trimmed text of the first matching descendant, or an empty string when
		    // the tag is missing or has no child node.
		    NodeList nodeList = element.getElementsByTagName(tagName);
		    if (nodeList != null && nodeList.getLength() > 0 &&
		            nodeList.item(0).getFirstChild() != null) {
		        return nodeList.item(0).getFirstChild().getNodeValue().trim();
		    }
		    return ""; // Default if tag not found
		}
		
		/**
		 * Adds to the shared opened list unless an entry with the same scanId is already there;
		 * the first call creates the list. The object appended is the scannerdata field, which
		 * processGetScannersXML sets to the same object just before the call.
		 */
		public void insertIntoOpenedScannerList(ScannerData scannerData){
			try
			{
				synchronized (this) {
					if(openedScannerList == null)
					{
						openedScannerList = new ArrayList<ScannerData>();

					}
					else
					{
				        for (ScannerData data : openedScannerList) {
				            // Objects.equals lets a null scanId on either side be compared without
				            // an exception.
				            if (Objects.equals(data.scanId, scannerData != null ? scannerData.scanId : null)) {
				                return; // Do not add if duplicate is found
				            }
				        }
				    }
					openedScannerList.add(scannerdata);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		/**
		 * Empties the shared opened list. close calls it only when the last open instance shuts
		 * the native session.
		 */
		public void removeFromOpenedScannerList()
	    {
	        try
	        {
	            synchronized (this)
	            {
	                if(openedScannerList == null || openedScannerList.isEmpty())
	                {
	                    JCoreLogger.Log('-', "removeFromOpenedScannerList", false, new Object[] { _evtSrc, true, "No opened scanners" });
	                    return;
	                }
	                openedScannerList.clear();
	            }
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
		
		
		/**
		 * Returns the shared static list itself, not a copy. It is null until the first scanner
		 * has been inserted.
		 */
		public ArrayList<ScannerData> getOpenedScannerList(){
            return openedScannerList;           
            }
		private String extractModel(Element scannerElem) {
			return extractTagValue(scannerElem, TAG_MODEL_NUMBER);
		}
		
		//Converts scanner data into a JSON string
		 private String createScannerInfoJsonString(ScannerData newScannerData)
		    {   
		        // Formats type, model and serial as a small JSON object, for example
		        // {"type":"SNAPI", "model":"A100", "serial":"S1" }. Values are inserted as they
		        // are, and a null field prints as null inside the quotes. Callers wrap the result
		        // in a devices array for DirectIO events.
		        final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		        JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		        StringBuilder xmlBuilder = new StringBuilder();
		        xmlBuilder.append("{");
		        try {
		            xmlBuilder.append("\"type\":\"" + newScannerData.scanType + "\", ");
		            xmlBuilder.append("\"model\":\"" + newScannerData.scannerModel + "\", ");
		            xmlBuilder.append("\"serial\":\"" + newScannerData.serialNumber + "\" ");
		        }catch(Exception ex) {
		            // Log the error message
		            JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "scannerId: " + scannerId });
		            ex.printStackTrace();
		        }
		        
		        xmlBuilder.append("}");
		        JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "JSON String: " + xmlBuilder.toString() });
		        return xmlBuilder.toString();
		    }
		 //Converts the detached scanner list into a JSON string
		 private String createMissingScannerInfoJsonString()
		    {   
		        // Formats every detached scanner as an object and joins them with "}, {" inside
		        // one outer pair of braces, so two scanners give {...}, {...}. Callers place the
		        // result inside a devices array. An empty detached list gives {}.
		        final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		        JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		        JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "openedDetachedScannerList.size: " + openedDetachedScannerList.size() });

		        StringBuilder jsonBuilder = new StringBuilder();
		        String type=null;
		        String model=null;
		        String serial=null;


		        jsonBuilder.append("{");
		        try {
		            for(int index=0;index<openedDetachedScannerList.size();index++)
		            {
		                type= openedDetachedScannerList.get(index).scanType;
		                model= openedDetachedScannerList.get(index).scannerModel;
		                serial= openedDetachedScannerList.get(index).serialNumber;

		                jsonBuilder.append("\"type\":\"" + type + "\", ");
		                jsonBuilder.append("\"model\":\"" + model + "\", ");
		                jsonBuilder.append("\"serial\":\"" + serial + "\" ");

		                // The separator goes after every entry except the last; its closing and
		                // opening braces pair up with the outer braces added around the loop.
		                if (index < openedDetachedScannerList.size()-1) {
		                    jsonBuilder.append("}, {");
		                }
		            }
		        }catch(Exception ex) {
		            // Log the error message
		            JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Exception openedDetachedScannerList.size: " + openedDetachedScannerList.size() });

		            ex.printStackTrace();
		        }
		        
		        jsonBuilder.append("}");
		        JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "JSON String: " + jsonBuilder.toString() });

		        return jsonBuilder.toString();
		    }
		 
		
private String extractSerialNumber(Element scannerElem)
	{
		return extractTagValue(scannerElem, TAG_SERIAL_NUMBER);
	}
	private String extractFirmwareVersion(Element scannerElem){
	    return extractTagValue(scannerElem, "firmware");
	}
	
	
	/**
	 * Returns the trimmed value of the first child node of the first matching descendant, or an
	 * empty string when the tag is missing or empty. The model, serial and firmware lookups all
	 * use it.
	 */
	private String extractTagValue(Element scannerElem, String tagName) {
	    String tagValue = "";
	    NodeList tagList = scannerElem.getElementsByTagName(tagName);

	    if (tagList.getLength() > 0) {
	        Element tagElem = (Element) tagList.item(0);
	        Node tagNode = tagElem.getChildNodes().item(0);

	        if (tagNode != null) { // Check if node exists
	            tagValue = tagNode.getNodeValue().trim();
	        }
	    }
	    return tagValue;
	}


	
	/**
	 * Fills pnpScannerList from a PnP event XML and stores its status value in connectStatus. A
	 * scanner is taken when its pnp element is missing or holds 1; any other value skips it. A
	 * parse error or a missing status element is printed and ends processing, and scanners already
	 * added stay in the list.
	 */
	private void extractScannerIdsFromPnpEventXml(String xmlDocument)
	{

		try
		{
			// Every run of three closing scanner tags is rewritten to two before parsing, which
			// changes the nesting the parser sees.
			xmlDocument = xmlDocument.replace("</scanner></scanner></scanner>", "</scanner></scanner>");

			DocumentBuilderFactory factory =createDocumentBuilderFactory();

			DocumentBuilder builder = factory.newDocumentBuilder();

			ByteArrayInputStream input =new ByteArrayInputStream(xmlDocument.getBytes());

			Document doc = builder.parse(input);

			doc.getDocumentElement().normalize();

			NodeList nodelist = doc.getElementsByTagName("scanner");

			Element elem = null;

			NodeList nList = null;
			Element iChildElem = null;
			String type = null;
			String pnpScannerIds = null;
			String port = null;

			  Element nlChildElemPnP = null;
			  String scanPnP = "1";//default done
			  
			String scannerModel = "";
			String serialNumber = "";
			
			int noOfscannerNode = nodelist.getLength();

			//get the status
				Element status = (Element) doc.getElementsByTagName("status").item(0);
				// The status element is required: if it is missing or its text is not numeric, an
				// exception is thrown and no scanner is read.
				NodeList strNode = status.getChildNodes();
				Node sNode = strNode.item(0);
				connectStatus = Integer.parseInt(sNode.getNodeValue().trim());

			for (int nodeIndex = 0; nodeIndex < noOfscannerNode; nodeIndex++)
			{

				Node ndNode = nodelist.item(nodeIndex);

				if (ndNode.getNodeType() == Node.ELEMENT_NODE)
				{
					elem = (Element) ndNode;

					// get the PnP value inside the scanner node
						NodeList nlListPnP = elem.getElementsByTagName("pnp");
						// A missing pnp element gives an empty marker, which is treated like 1
						// below.
						if(nlListPnP.getLength() == 0)
						{
							scanPnP = "";
						}
						else
						{
						nlChildElemPnP = (Element) nlListPnP.item(0);
	                    scanPnP = nlChildElemPnP.getChildNodes().item(0).getNodeValue().trim();
						}
	                    // If PnP received the start the scanner otherwise skip it.
						
						if( scanPnP.isEmpty() || scanPnP.equals("1") )	
						{
						
					Element childElem = (Element) elem.getElementsByTagName(TAG_SCANNER_ID).item(0);
					
					pnpScannerIds = childElem.getChildNodes().item(0).getNodeValue().trim();	
					
				
					
						type = elem.getAttribute(TAG_TYPE);
					
				//extract the port value
					port = null;
					// Unlike processGetScannersXML, this reads the port text one level deeper,
					// from the first child of the port element's first child.
					nList = elem.getElementsByTagName("port");
					if (nList != null)
	                {
	                    iChildElem = (Element) nList.item(0);
	                    if (iChildElem != null)
	                    {
	                        port = iChildElem.getChildNodes().item(0).getFirstChild().getNodeValue().trim();
	                    }           
	                }
					

					 scannerModel = extractModel(elem);
					 serialNumber = extractSerialNumber(elem);	
						
					 ScannerData pnpScannerData = new ScannerData(pnpScannerIds,type,port,scannerModel,serialNumber);
					 pnpScannerData.setLogicalDeviceName(jposXmlPropLogicalName);//Save the logical device name
					 // Each PnP record carries the logical device name but no claim level.
					 pnpScannerList.add(pnpScannerData);
						}
				}
						
			}
		}

		catch (Exception excp)
		{
			excp.printStackTrace();
		}

	} 
	
	/**
	 * Parses a decode event XML. It stores the number of outArgs elements in scannerCountEvent and
	 * the scannerID of the last one in scannerEventId. Errors are printed and leave scannerEventId
	 * unchanged.
	 */
	private void idExtractionforEventReceiveXML(String xmlMessage)
	{
		

		try
		{
			
			DocumentBuilderFactory factory = createDocumentBuilderFactory();

			DocumentBuilder b = factory.newDocumentBuilder();

			ByteArrayInputStream input =new ByteArrayInputStream(xmlMessage.getBytes());

			Document doc = b.parse(input);

			doc.getDocumentElement().normalize();

			NodeList nodelist = doc.getElementsByTagName("outArgs");
			int noOfOutArgs = nodelist.getLength();
			scannerCountEvent = noOfOutArgs;

			String sID = null;
			Element elem = null;
			for (int nodeIndex = 0; nodeIndex < noOfOutArgs; nodeIndex++)
			{
				
				
				Node nd = nodelist.item(nodeIndex);

				if (nd.getNodeType() == Node.ELEMENT_NODE)
				{
					elem = (Element) nd;
					elem.getAttribute("type");
					Element childElem =	(Element) elem.getElementsByTagName("scannerID").item(0);
					sID = childElem.getChildNodes().item(0).getNodeValue().trim();
				
				}
				
				// sID carries over between iterations, so an outArgs node that is not an element
				// reuses the previous ID.
				if (sID != null)
				{
					 scannerEventId = sID;
				}
				
			}
		}
		catch (Exception excp)
		{
			excp.printStackTrace();
		}
	}
	
	/**
	 * Stores the scannerID of the last outArgs element of an RMD event in RMDEventScannerId.
	 * Unlike the decode-event version, parse errors are thrown to onScannerRMDEvent, which logs
	 * them and drops the event.
	 */
	private void idExtractionforRMDEventReceiveXML(String xmlMessage)throws IOException,ParserConfigurationException, SAXException
	{
	

			DocumentBuilderFactory factory = createDocumentBuilderFactory();

			DocumentBuilder b = factory.newDocumentBuilder();

			ByteArrayInputStream input = new ByteArrayInputStream(xmlMessage.getBytes());

			Document doc = b.parse(input);

			doc.getDocumentElement().normalize();

			NodeList nodelist = doc.getElementsByTagName("outArgs");
			int noOfOutArgs = nodelist.getLength();
			

			String sID = null;
			Element elem = null;

			for (int nodeIndex = 0; nodeIndex < noOfOutArgs; nodeIndex++)
			{
				Node nd = nodelist.item(nodeIndex);

				if (nd.getNodeType() == Node.ELEMENT_NODE)
				{
					elem = (Element) nd;
					
					Element devElem = (Element) elem.getElementsByTagName("scannerID").item(0);
					// getTextContent also includes the text of any nested elements; the result is
					// trimmed.
					sID = devElem.getTextContent().trim();
				}

				if (sID != null)
				{
					RMDEventScannerId = sID;
				}
			}
		

	}

	/**
	 * Registers this instance as a listener, opens the shared native session if no instance has,
	 * starts the background topology read, counts the instance, then lists scanners and keeps
	 * those that pass the filters. It returns false and calls close when Open or GetScanners
	 * reports a nonzero status, when no scanner passes, or on any exception. On success every
	 * scanner is disabled and event registration is sent once for the session. The class lock is
	 * held throughout; close can be called inside it because Java monitors are re-entrant.
	 */
	@Override
	public boolean open() 
	
	{
		
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		boolean retCode = false;
		
		synchronized(USBScannerWin32.class)		{
			// Calling open again on an open instance returns true without listing scanners again.
			if(_iDvcHandle != 0)
			{
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, true, "Already open" });
				return true;
			}
		
		try{
		// Register for CoreScanner events

			JCoreScanner.jcoreScanner.csevents.add(this);
				
		

			// On Windows, Initiate runs once per native session; on other systems it runs on every
			// open.
			if (JCoreScanner.jcoreScanner.isWndowsSystem) {
				//Initiate is not required for every open method call. Add this call once corescanner is loaded
				if (!corescannerOpened) 
				{
					JCoreScanner.jcoreScanner.Initiate();
				}
			} else
				JCoreScanner.jcoreScanner.Initiate();
// Call Open

				if (!corescannerOpened) {
					// Open is sent only by the first instance. A nonzero status returns false
					// here, before this instance is counted; close() takes it off the listeners.
					JCoreScanner.jcoreScanner.Open(openArgStruct);
					if(openArgStruct.status != 0){
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, false, "openArgStruct status != 0" });
				close();
				return false;
					}
					corescannerOpened = true;	
				}
				
			
				// The topology is read in its own thread, so scannerInfoMap may still be empty
				// when open returns.
				getDeviceTopologyOnOpen();
				
				// The instance is counted before GetScanners, so the close on every failure path
				// below uncounts it again.
				jposInstanceCount++;
			_iDvcHandle = 1;

// get scanners available by calling "GetScanners" and then check for availavle
// scanners and then continue adding it to container.
			GetScannerArgStruct getScnArgStruct = new GetScannerArgStruct();
			JCoreScanner.jcoreScanner.GetScanners(getScnArgStruct);
// get available scanners
			if(getScnArgStruct.status != 0){
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, false, "getScnArgStruct status != 0" });
				close();
				return false;
			}
			_ScannersAvailable = getScnArgStruct.scannerCount;
			//Get the available scanners and their attributes
			try{
				processGetScannersXML(getScnArgStruct.outXml);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Zero here means no scanner passed the type, model and serial filters, or the listing
			// could not be parsed.
			if(scannerCount == 0){
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, false, "scannerCount == 0" });
				close();
				return false;
			}
// check whether we have a valid device handle and have at least one scanner available & 
			if(_iDvcHandle != 0 && _ScannersAvailable != 0) {
// set flags. 
				setEnabled(false);
				_fClose = false;
				_fRunning = true;

// Subscribe for events
				
		if(JCoreScanner.jcoreScanner.isRegistered == false)
		{
				// Event registration is sent once per native session. The last close clears
				// isRegistered, so the next session registers again.
				String comCriteria = "<inArgs><cmdArgs><arg-int>6</arg-int><arg-int>1,2,4,8,16,32</arg-int></cmdArgs></inArgs>";
				ArgStruct inArgs = new ArgStruct();
				inArgs.inXml = comCriteria;
				inArgs.opcode = ArgStruct.REGISTER_FOR_EVENTS;
				JCoreScanner.jcoreScanner.ExecCommand(inArgs);
				JCoreScanner.jcoreScanner.isRegistered = true;
		}
				retCode = true;

			}
		} catch (Exception ex) {

		}

					
/*Clean up the data if any error in open. */
	if(retCode == false) {
		// Every path that leaves retCode false, including an exception thrown above, undoes the
		// partial setup.
		close();
	}
	
}
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, retCode });
		return retCode;
		
	}
	
	// Reads the device topology in the background and stores it in scannerInfoMap

	public void getDeviceTopologyOnOpen()
	{  
		// The method returns as soon as the thread starts. The thread replaces the static map in
		// one assignment, so readers see either the old map or the new one. Any failure, including
		// an empty reply that getScannerInfoMap rejects, is logged and leaves the old map in
		// place.
		final String funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', funcName, false, new Object[] { _evtSrc });

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				ArgStruct dvcTopArStr = new ArgStruct();
				dvcTopArStr.inXml = "<inArgs></inArgs>";
				dvcTopArStr.outXml = "";
				dvcTopArStr.status = -1;
				dvcTopArStr.opcode = ArgStruct.GET_DEVICE_TOPOLOGY;
				try	{
					JCoreScanner.jcoreScanner.ExecCommand(dvcTopArStr);	
					JCoreLogger.Log('-', funcName, false, new Object[] { _evtSrc, "Topology status: " + dvcTopArStr.status});	
					
					scannerInfoMap = getScannerInfoMap(dvcTopArStr.outXml);
				}
				catch (Exception ex){
					JCoreLogger.Log('-', funcName, false, new Object[] { _evtSrc,"Exception occurred while executing topology command: " + ex.getMessage()});

				}

			}
		}).start();
		JCoreLogger.Log('-', funcName, false, new Object[] { _evtSrc });

	}
	
	@Override
	public void setPowerState()
	{
		// Reads the attribute from each accepted scanner in turn and logs the power state with the
		// service version. It logs JPOS_PS_OFF as soon as one query returns a nonzero status, and
		// otherwise the value of getPowerState. If a scanner lookup fails, its ID goes into the
		// request as null.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		
		for(int i=0;i<scannerCount;i++)
		{
			String scannerID=null;
			try
			{
					scannerID=AllScanners.get(i).scanId;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			StringBuilder inXmlBuf=new StringBuilder();
			inXmlBuf.append("<inArgs>");
			inXmlBuf.append("<scannerID>"+scannerID+"</scannerID>");
			inXmlBuf.append("<cmdArgs>");
			inXmlBuf.append("<arg-xml>");
			inXmlBuf.append("<attrib_list>"+20001+"</attrib_list>");
			inXmlBuf.append("</arg-xml>");
			inXmlBuf.append("</cmdArgs>");
			inXmlBuf.append("</inArgs>");
			ArgStruct pwrArgStruct = new ArgStruct();
			pwrArgStruct.inXml = inXmlBuf.toString();
			pwrArgStruct.opcode = ArgStruct.RSM_ATTR_GET;
			try
			{
				JCoreScanner.jcoreScanner.ExecCommand(pwrArgStruct);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			if(pwrArgStruct.status != 0){
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc });
				ScannerCimPropertyLogger.logPowerStateControlServiceVersion(JposConst.JPOS_PS_OFF,SymScannerSvc._iServiceVer);
				return;
			}
		}
		ScannerCimPropertyLogger.logPowerStateControlServiceVersion(getPowerState(),SymScannerSvc._iServiceVer);
	}
	
	private int getPowerState()
	{
		int powerState;
		// The state is online when at least one scanner is active, otherwise off-offline. With no
		// scanners the loop above sends nothing, so this value alone decides what is logged.
		if(AllScanners == null || AllScanners.size()==0)
		powerState = JposConst.JPOS_PS_OFF_OFFLINE;
		else
		powerState = JposConst.JPOS_PS_ONLINE;
	
	return powerState;
	}
	
	
	@Override
	public int getScannerCount()
	{
		// Filtered count kept up by open, disconnects, reattachment and hot swap; it can differ
		// from AllScanners.size().
		return scannerCount;
	}
	
@Override
public void close() {
	// Uncounts this instance and removes it from the event listeners. It sends the native Close
	// and clears the shared opened list only when it is the last open instance. It also clears
	// this instance's scanner lists and disconnect state. scannerInfoMap is static, so clearing it
	// here empties it for every instance still open.
	final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
// call corescanner close
	synchronized(USBScannerWin32.class)
	{
		_fClose = true;
		// Example: with two instances open the count is 2. The first close skips the native Close
		// and leaves 1; the second sees 1, closes the session and leaves 0.
		if(_iDvcHandle != 0 && jposInstanceCount <= 1)	{
			JCoreScanner.jcoreScanner.Close(closeArgStruct);
			JCoreScanner.jcoreScanner.isRegistered = false;
			
			//clear the opened scanner list
			removeFromOpenedScannerList();
			
			corescannerOpened = false;
		}
		// Only an instance that open counted is uncounted, once, so a second close changes nothing.
		if(_iDvcHandle != 0)
			jposInstanceCount--;
		_iDvcHandle = 0;
	}
	
	synchronized(JCoreScanner.class)
	{
		// Listener removal uses the JCoreScanner class lock, separate from this class's lock, so
		// it runs after the close state above has been released.
		JCoreScanner.jcoreScanner.csevents.remove(this);
	}
	synchronized(USBScannerWin32.class)
	{
		_fEnabled = false;
	}
	
	csDisconnect = false;
	missingDetachEventKeys.clear();
	openedDetachedScannerList.clear();
	AllScanners.clear();
	scannerInfoMap.clear();
	
	JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc });
	
}

/**
 * Reports the enable flag, first forcing it to false when no scanner is active. A device whose
 * scanners have all detached therefore reads as disabled, and stays so until setEnabled(true).
 */
@Override
public boolean getEnabled() {final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
	if(AllScanners.isEmpty()){
		_fEnabled = false;
		
	}
	JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "getDeviceEnabled : "+_fEnabled });


return _fEnabled;
}

/**
* Sends scan enable or disable to each scanner of this logical device
**/

@Override
public boolean setEnabled(boolean fEnabled)
{
	// Returns the result of the last command sent: true when ExecCommand returned 0. A later
	// failure overwrites an earlier success, and the result is false if no command was sent. While
	// the native connection is down it throws JPOS_E_OFFLINE unchecked, for disable as well as
	// enable. The class lock is held for the whole loop.
	final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
	JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, fEnabled });
	boolean bSetEnabled = false;
	if (csDisconnect)
	{
	    throw rethrowUnchecked(new JposException(JposConst.JPOS_E_OFFLINE, "CoreScanner is disconnected { \"devices\": [" + createMissingScannerInfoJsonString() + "] }"));
	}
// if enabled the syncronized handle and set enable
	synchronized(USBScannerWin32.class){
		if (fEnabled) {
			// The flag is set before any command is sent, so it stays true even if every command
			// returns a nonzero status. Only exceptions, interruption and the missing-scanner
			// report reset it.
			_fEnabled = fEnabled;
			if (_iDvcHandle != 0) {

				JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "scanner count: " + scannerCount });
				JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "AllScanners size: " + AllScanners.size() });
				// The loop is bounded by scannerCount, not AllScanners.size(); an index past the
				// end of the list throws and takes the retry path.
				for (int index = 0; index < scannerCount; index++)
				{
					String Scanner_id = null;
					String Scanner_type = null;
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "scannerCount index: ", index });
					try
					{
						Scanner_id = AllScanners.get(index).scanId;
						Scanner_type = AllScanners.get(index).scanType;
						JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Scanner Set Enable id: " + Scanner_id, "  Scanner type: " + Scanner_type });
						
					}  catch (Exception ex) {
						
					

						try	{
							// Retry once after a short wait if the first lookup fails.
							JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Executing getscanner command on device enable failure" });
							GetScannerArgStruct getScnArgStruct = new GetScannerArgStruct();
							// wait releases the class monitor for up to 100 ms, so event callbacks
							// that need the lock can run meanwhile. The GetScanners reply is not
							// parsed here; the retry reads AllScanners again, and the list may
							// have changed during the wait.
							USBScannerWin32.class.wait(100);
							JCoreScanner.jcoreScanner.GetScanners(getScnArgStruct);
							
							JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Retrying scanenable on Scanner id: " + Scanner_id, "  Scanner type: " + Scanner_type });
							
							try{
								Scanner_id = AllScanners.get(index).scanId;
								Scanner_type = AllScanners.get(index).scanType;
								
								
								JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Scanner id: " + Scanner_id, "  Scanner type: " + Scanner_type });
							
							}
							catch(Exception exc){
								  String missingScannerJson = createMissingScannerInfoJsonString();
								  JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc,"Device not available { \"devices\": [" +missingScannerJson + "] }"});
								if (jposXmlReportMissingScannersOnEnable == 1)
								{
								    _fEnabled =false;
									// The flag is cleared before the unchecked throw, so
									// getEnabled reports false afterwards.
									throw rethrowUnchecked(new JposException(JposConst.JPOS_E_NOHARDWARE,"Device Not Available { \"devices\": [" + missingScannerJson + "] }"));
								}
								continue;
							}
						}
						catch (InterruptedException e)
						{
							_fEnabled = false;
							bSetEnabled = false;
							JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Enable interrupted: " + e.getMessage() });
							// Restores the interrupt flag for the caller and stops the loop, so
							// the method returns false.
							Thread.currentThread().interrupt();
							break;
						
						}
						
					}
					// Send the scanner ID; a complex scanner type (1) needs its own command
					if(_iScannerType  != 1)
					{
						StringBuilder inXml = new StringBuilder();
						inXml.append("<inArgs>");

						if (Scanner_id != null)
						{
							inXml.append("<scannerID>").append(Scanner_id)
									.append("</scannerID>");
						}
						else
						{
							break;
						}
						// Only null is checked. A null ID or type ends the whole loop, so later
						// scanners get no command.
						if (Scanner_type != null) {
						} else {
							break;
						}

						inXml.append("</inArgs>");

						ArgStruct SetScanEndisable = new ArgStruct();
						SetScanEndisable.inXml = inXml.toString();
						SetScanEndisable.opcode = ArgStruct.DEVICE_SCAN_ENABLE;
						try {
							// ExecCommand's return value sets the result. A nonzero status only
							// moves on to the next scanner and leaves the result as it is.
							bSetEnabled =( JCoreScanner.jcoreScanner.ExecCommand(SetScanEndisable) ) == 0 ? true: false;
							JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc,"Set Enable ExecCommand Sent " });
						} catch (Exception ex) {
							_fEnabled = false;
							bSetEnabled = false;
							JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc,"Device enable failed for logical devices: " + ex.getMessage() });
							break;
						}
							if(SetScanEndisable.status != 0){
							 
								continue;
						}
					
					}
					
					else
					{	//To issue enable command for Complex Scanner
	    				StringBuilder inXml = new StringBuilder();
						
							inXml.append("<inArgs>");
							if (Scanner_id != null)
								inXml.append("<scannerID>").append(Scanner_id)
										.append("</scannerID>");
							else
								break;
							// NIXMODB scanners also get the serial line settings as one comma
							// list, in the order baud rate, data bits, parity, stop bits, flow
							// control.
							if(Scanner_type.equals(SCANNER_TYPE_STR_NIXMODB))
					    	{
								inXml.append("<cmdArgs><arg-int>5</arg-int><arg-int>"+(baudrate) +","+(databit)+","+(parityBit)+","+(stopbit)+","+(flowcontrol)+"</arg-int>\t</cmdArgs>");
					    	}
							inXml.append("</inArgs>");
							ArgStruct SetScanEndisable = new ArgStruct();
							SetScanEndisable.inXml = inXml.toString();
							SetScanEndisable.opcode = ArgStruct.DEVICE_SCAN_ENABLE;
							
								try {
								bSetEnabled = (JCoreScanner.jcoreScanner.ExecCommand(SetScanEndisable) ) == 0 ? true: false;
								} catch (Exception ex) {
									_fEnabled = false;
									bSetEnabled = false;
									JCoreLogger.Log('*', methodName, false, new Object[] {_evtSrc, "Device enable failed for complex logical devices: " + ex.getMessage()});
									break;
								}
								if(SetScanEndisable.status != 0){
								 
									continue;
							}
						
					}
				}

			}
		} else {
			// The flag is cleared before any command is sent, so the device counts as disabled
			// even if the commands fail.
			_fEnabled = fEnabled;
			if (_iDvcHandle != 0)
			{
				
				if (AllScanners.isEmpty())
				{

					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "AllScanners list is empty. Returning true to handle device disable scenario when scanner is detached." });
					return true; // Nothing to disable when all scanners are detached
				}

				// Disable covers every active scanner, so unlike enable it is bounded by
				// AllScanners.size().
				for (int index = 0; index < AllScanners.size(); index++) {
					String Scanner_id = null;
					String Scanner_type = null;
					String Scanner_SerialNo =null;

					int flag=0;
					
					try
					{
						Scanner_id = AllScanners.get(index).scanId;
						Scanner_type=AllScanners.get(index).scanType;
						Scanner_SerialNo= AllScanners.get(index).serialNumber;
						
						JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Scanner Set Disable id: " + Scanner_id, "  Scanner type: " + Scanner_type });
						
					}
					catch (Exception e)
					{
						
						JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Scanner Set Disable failed:"+e.getMessage() });
					
					}

					// Skip scanners exclusively claimed by another logical device
					for (ScannerData data : openedScannerList)
					{
						// A scanner is skipped when the shared list has an entry with the same
						// serial number that is exclusively claimed under a different logical
						// device name. The match is by serial number, not by ID.
						if (data.serialNumber.equals(Scanner_SerialNo) && (data.isExclusivelyClaimed()) && !data.getLogicalDeviceName().equals(jposXmlPropLogicalName)) {
							 flag = 1;
							 break;
						}
					}
					// Send the scanner ID; a complex scanner type (1) needs its own command
					if(flag==0)
					{
					if(_iScannerType  != 1)
					{
						StringBuilder inXml = new StringBuilder();
						inXml.append("<inArgs>");

						if (Scanner_id != null)
						{
							inXml.append("<scannerID>").append(Scanner_id)
									.append("</scannerID>");
						}
						else
						{
							break;
						}
						
						if (Scanner_type != null) {
						} else {
							break;
						}

						inXml.append("</inArgs>");

						ArgStruct SetScanEndisable = new ArgStruct();
						SetScanEndisable.inXml = inXml.toString();
						SetScanEndisable.opcode = ArgStruct.DEVICE_SCAN_DISABLE;
						try {
							bSetEnabled = ( JCoreScanner.jcoreScanner.ExecCommand(SetScanEndisable) ) == 0 ? true : false;
							
							JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc,"Set Disable ExecCommand Sent "});

						} catch (Exception ex) {
							bSetEnabled = false;
							JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc,"Device disable failed for logical devices: " + ex.getMessage()});
							break;

						}
						
							if(SetScanEndisable.status != 0){
							
							continue;
						}
						
					}
					
					else
					{	// To issue disable command for Complex Scanner
	    				StringBuilder inXml = new StringBuilder();
							inXml.append("<inArgs>");
							if (Scanner_id != null)
							{
								inXml.append("<scannerID>").append(Scanner_id)
										.append("</scannerID>");
							}
							else
							{
								break;
							}
							if(Scanner_type.equals(SCANNER_TYPE_STR_NIXMODB))
					    	{
								inXml.append("<cmdArgs><arg-int>5</arg-int><arg-int>"+(baudrate) +","+(databit)+","+(parityBit)+","+(stopbit)+","+(flowcontrol)+"</arg-int>\t</cmdArgs>");
					    	}
							inXml.append("</inArgs>");
							ArgStruct SetScanEndisable = new ArgStruct();
							SetScanEndisable.inXml = inXml.toString();
							SetScanEndisable.opcode = ArgStruct.DEVICE_SCAN_DISABLE;
							
								try {
									bSetEnabled = ( JCoreScanner.jcoreScanner.ExecCommand(SetScanEndisable)) == 0 ? true:false;
								} catch (Exception ex) {
									bSetEnabled = false;
									JCoreLogger.Log('*', methodName, false, new Object[] {_evtSrc, "Device disable failed for complex logical devices: " + ex.getMessage()});
									break;
								}
								
									if(SetScanEndisable.status != 0){
									
									continue;
								}
							
								
							
						}
					}
						
				}
						}
					}
		}
	JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, bSetEnabled });

return bSetEnabled;
}
	
	/**
	 * Passes a prepared command straight to the native layer. The results are left in rsmCommand's
	 * fields for the caller, and an exception is printed, not thrown.
	 */
	public void SendRSMCommand(ArgStruct rsmCommand)
	{
		
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, rsmCommand});
		
		try
		{
			JCoreScanner.jcoreScanner.ExecCommand(rsmCommand);
		}
		catch(Exception ex)
		{
		ex.printStackTrace();
		}
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc});
	}
	
	/**
	 * Sets the attributes from the configuration on each scanner
	 */
	
	@Override
	public void SetParam(Set scannerConfigProperties)
	{
		// Applies each SetAttribute entry to every accepted scanner. A property name
		// "SetAttribute:<id>" applies to all scanners, and "SetAttribute:<id>:<prefix>" only to
		// models that match the prefix; the value has the form "<datatype>:<value>". For example,
		// name "SetAttribute:10:AB" with value "b:1" sends attribute 10, type B, value 1 to models
		// starting with AB. Other names are ignored, and every element must be a ScannerSettings.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, scannerConfigProperties});
		for(int i=0;i<scannerCount;i++)
		{
			String scannerID=null;
			String ModelNumber = "";
			try
			{
				scannerID=AllScanners.get(i).scanId;
				ModelNumber=AllScanners.get(i).scannerModel;
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			for(Object element : scannerConfigProperties)
	    	{
				String [] _etlist =  ((ScannerSettings)element).propName.split(":");
				if(_etlist[0].equals("SetAttribute"))
				{
					if(_etlist.length==3)//Check for FilterModel number
					{
						 // The prefix is placed inside a regular expression, so regex characters
						 // in it change what matches. A scanner whose lookup failed has the model
						 // "" and matches only patterns that accept an empty string.
						 String pattern = "^"+_etlist[2]+".*$";
						 if(ModelNumber.matches(pattern))
						 {
							 String[] attrlist = ((ScannerSettings)element).propVal.split(":");
							 // With a model filter, the value must split into exactly two parts,
							 // so "b:1:2" is ignored here. The unfiltered branch below takes the
							 // first two parts of such a value, and needs at least one colon.
							 if(attrlist.length==2)
							 setToDevice(scannerID,_etlist[1],attrlist[0],attrlist[1]);
						 }
					}
					else
						if(_etlist.length==2) 
						{
							String[] attrlist = ((ScannerSettings)element).propVal.split(":");
							setToDevice(scannerID,_etlist[1],attrlist[0],attrlist[1]);
						}
					
				}
	    	}
		}
		
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc});
	}
	
	//Sets an attribute on the scanner through corescanner
		private void setToDevice(String scannerId,String attrID,String dataType,String attrValue)
		{
			 // Builds an attribute-set request from the JniXmlElement tags, with the data type in
			 // upper case, and sends it with RSM_ATTR_SET. The resulting status is not read, and
			 // exceptions are printed.
			 StringBuilder inXmlBuf = new StringBuilder();
		     
		     inXmlBuf.append(JniXmlElement.ELEMENT_INARGS);
		     inXmlBuf.append(JniXmlElement.ELEMENT_SCANNER_ID + scannerId + JniXmlElement.ELEMENT_SCANNER_ID_E);
		     inXmlBuf.append(JniXmlElement.ELEMENT_CMDARGS);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ARGXML);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_LIST);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_ID);
		     inXmlBuf.append(attrID);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_ID_E);
		     
		     inXmlBuf.append(JniXmlElement.ELEMENT_DATATYPE);
		     inXmlBuf.append(dataType.toUpperCase());
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_DATATYPE_E);
		     
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_VALUE);
		     inXmlBuf.append(attrValue);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_VALUE_E);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_E);
		     
		     inXmlBuf.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
		     inXmlBuf.append(JniXmlElement.ELEMENT_ARGXML_E);
		     inXmlBuf.append(JniXmlElement.ELEMENT_CMDARGS_E);
		     inXmlBuf.append(JniXmlElement.ELEMENT_INARGS_E);
		     ArgStruct SetRSMDataLabelFormattingEnableArgStruct = new ArgStruct();
		     
		     SetRSMDataLabelFormattingEnableArgStruct.inXml = inXmlBuf.toString();
		     SetRSMDataLabelFormattingEnableArgStruct.opcode = DirectIOCommand.RSM_ATTR_SET;
	     
			try
			{
				JCoreScanner.jcoreScanner.ExecCommand(SetRSMDataLabelFormattingEnableArgStruct);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

	@Override
	public String getModelNumber()
	{
		
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc});
		// Reports the list built on open, which also includes models of scanners that the model
		// filter dropped.
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc , modelNumbers.toString()});

	return modelNumbers.toString();
	}
	
	@Override
	public String getSerialNumber()
	{
		
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc});
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc , serialNumbers.toString()});

	return serialNumbers.toString();
	}
	
	@Override
	public String getFirmwareVersion()
	{
		
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc});
	JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc , firmwareVersions.toString()});

	return firmwareVersions.toString();
	}
	
	/**
	 * Handles an attach or detach notice for each scanner in the event XML. An attach of a
	 * matching type wakes a reboot waiter, may hot swap, and moves the scanner from the detached
	 * list back to AllScanners: by ID normally, by model and serial after a native disconnect. It
	 * then queues status and DirectIO events, and switches host mode for scanners recorded during
	 * a firmware update. A detach moves a matching active scanner to the detached list and queues
	 * a DirectIO event; a status event and the JPOS_E_NOHARDWARE state are added only when no
	 * active scanner is left.
	 */
	public void onPnpEvent(int status,String scanData)
	{
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, status, scanData });
	// Cleared first, so scanners from the previous event are not handled again.
	pnpScannerList.clear();
	
	try 
	{
	extractScannerIdsFromPnpEventXml(scanData);
	} 
	catch(Exception ex) 
	{
	ex.printStackTrace();
	}
	
	StringBuilder jsonBuilder = new StringBuilder(); // Declare outside loop
	
	for(int index=0;index<pnpScannerList.size();index++)
	{
	
	String pnpScannerId = pnpScannerList.get(index).scanId;
	 JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "pnpScannerId: ", pnpScannerId });

	// Taken before this scanner is handled; an earlier scanner in the same event may already have
	// cleared the disconnect state.
	boolean disconnectState = (csDisconnect || !missingDetachEventKeys.isEmpty());
	
	jsonBuilder.setLength(0); // Clear the contents of the StringBuilder before each iteration

	if(status == STATUS_ATTACH ) // Attached
	{
		if(compareScannerTypeInt2String(_iScannerType, pnpScannerList.get(index).scanType)) {
	// Wake a thread waiting for a rebooted scanner to come back
	if(pnpWaitNotify.isWaiting)
	{
	// The scanner ID must be numeric here, since it is parsed as an int.
	rebootedScannerIdsList.add(Integer.parseInt(pnpScannerId));
	pnpWaitNotify.doNotify(); //Send Notification to wait Thread
	 }

		
	if (jposXmlScannerHotSwap == SymScannerSvc.SCANNER_HOT_SWAP_ENABLE && compareScannerTypeInt2String(_iScannerType, pnpScannerList.get(index).scanType))
		{
		// hotSwapScanner puts a new ID into the detached list, so the ID loop below finds it and
		// moves it into AllScanners with attach events.
		hotSwapScanner(index, pnpScannerId, pnpScannerList);
		}
		if(!csDisconnect)
		{
		for(int movelistid=0;movelistid<openedDetachedScannerList.size();movelistid++)
		{
		if(openedDetachedScannerList.get(movelistid).scanId.equals(pnpScannerId))
		{
		// Status events are held back while missing-scanner keys are pending; the DirectIO event
		// is queued in either case.
		if (disconnectState == false)
		        {
		            _statusEvents.AddTail(_evtSrc, status);
		        }

		jsonBuilder.append("{ \"devices\": [");
		jsonBuilder.append(createScannerInfoJsonString(openedDetachedScannerList.get(movelistid)));
		jsonBuilder.append("]}");

		_directIOEvents.AddTail(_evtSrc, status, jsonBuilder.toString());
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc,"Adding scannerId: ", pnpScannerId});
		 // The same ScannerData object is removed and added back; scannerCount does not change on
		 // this path.
		 AllScanners.add(openedDetachedScannerList.remove(movelistid));
		break;

		}
		}
		}else
		{
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc,"PnP Attach after disconnect - matching by model+serial for scannerId: ", pnpScannerId});
			// After a disconnect the ID may be new, so the detached scanner is found by exact
			// model and serial, and its scanId is replaced.
			ScannerData pnpScannerData = pnpScannerList.get(index);
			boolean foundMatch = false, idChanged = false;
			boolean emitAttachEvent = false;
			// The reconnect filter applies the configured model and serial prefixes; a rejected
			// scanner stays detached.
			if (matchesConfiguredReconnectFilter(pnpScannerData.scannerModel, pnpScannerData.serialNumber))
			{
				for(int movelistid=0;movelistid<openedDetachedScannerList.size();movelistid++)
				{
					ScannerData detached = openedDetachedScannerList.get(movelistid);
					if(isScannerModelSerialMatch(detached, pnpScannerData.scannerModel, pnpScannerData.serialNumber))
					{
						String oldScanId = detached.scanId;
						String detachedEventKey = buildMissingDetachEventKey(detached);
						detached.scanId = pnpScannerId;
						idChanged = !oldScanId.equals(pnpScannerId);
						JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Re-attaching detached scanner - old ID: " + oldScanId + ", new ID: " + pnpScannerId });
						AllScanners.add(openedDetachedScannerList.remove(movelistid));
						scannerCount = AllScanners.size();
						// An attach is announced only for scanners that were reported missing;
						// other scanners return without an announcement.
						if (detachedEventKey != null && missingDetachEventKeys.remove(detachedEventKey))
						{
							emitAttachEvent = true;
							jsonBuilder.append("{ \"devices\": [");
							jsonBuilder.append(createScannerInfoJsonString(detached));
							jsonBuilder.append("]}");
						}
						foundMatch = true;
						break;
					}
				}
			}
			else
			{
				JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Skipping reconnect PnP scanner due to configured model/serial filter for scannerId: " + pnpScannerId });
			}
			// A changed ID is reported to the application in a separate DirectIO event.
			if(idChanged)
			{
				fireScannerIdsUpdatedEvent();
			}
			if (emitAttachEvent)
			{
				_statusEvents.AddTail(_evtSrc, STATUS_ATTACH);
				_directIOEvents.AddTail(_evtSrc, status, jsonBuilder.toString());
			}
			// When the detached list becomes empty, the disconnect state and the pending keys are
			// cleared together, which ends matching by model and serial.
			if(openedDetachedScannerList.isEmpty()){
				csDisconnect = false;
				missingDetachEventKeys.clear();
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "All detached scanners re-attached - disconnect state cleared" });
			}
			if(foundMatch)
			{
				JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Detached scanner re-attached via PnP fallback path" });
			}
		}
		// Scanners recorded during a firmware update are switched back on their next attach. SNAPI
		// entries, and entries already switched once, go back to their own type and are removed
		// from the list. Other entries are first switched to SNAPI and marked, and are handled
		// again on a later attach.
		Iterator<?> iter = SymScannerSvc.scannerUFList.entrySet().iterator();

		while(iter.hasNext()){
		Map.Entry mEntry = (Map.Entry) iter.next();
		if(((ScannerData)(mEntry.getKey())).scanId.equals(pnpScannerId))
		{
		if(((ScannerData)(mEntry.getKey())).scanType.equals("SNAPI") || ((ScannerData)(mEntry.getKey())).isSwitchHostMode() == true)
		{
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Switch back to "+((ScannerData)(mEntry.getKey())).scanType+" for ScannerId: "+pnpScannerId });

		switchHostMode(((ScannerData)(mEntry.getKey())).scanType,((ScannerData)(mEntry.getKey())).scanId);
		SymScannerSvc.scannerUFList.remove(((ScannerData)(mEntry.getKey())));
		}
		else
		{
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Switch back to SNAPI mode for ScannerId: "+pnpScannerId });

		switchHostMode("SNAPI",((ScannerData)(mEntry.getKey())).scanId);
		((ScannerData)(mEntry.getKey())).setSwitchHostMode(true);
		}

		break;
		}
		}
		// Sets the shared service state to 2 after every attach of a matching type.
		SvcAbstractService.state = 2;
		}
		else
		{
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Skipping mismatched scanner type for scannerId: ", pnpScannerId });
		}
		}
		
		else if(status == STATUS_DETACH)// Detached
		{
		// Move the detached scanner from AllScanners to the detached list
		
		for(int movelistid=0;movelistid<AllScanners.size();movelistid++)
		{
		// A detach is matched by exact scanId only.
		if(AllScanners.get(movelistid).scanId.equals(pnpScannerId))
		{
		 JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc,"Removing scannerId: ", pnpScannerId});
		jsonBuilder.append("{ \"devices\": [");
		jsonBuilder.append(createScannerInfoJsonString(AllScanners.get(movelistid)));
		jsonBuilder.append("]}");

		_directIOEvents.AddTail(_evtSrc, status, jsonBuilder.toString());
		openedDetachedScannerList.add(AllScanners.remove(movelistid));
		
           // The detach status event is queued only when the last active scanner leaves; earlier
           // detaches produce only DirectIO events.
           if(AllScanners.size()==0)
            {
                       _statusEvents.AddTail(_evtSrc, status);
                       SvcAbstractService.state=JposConst.JPOS_E_NOHARDWARE;
            }
		break;
		}

		}
		}

	}
		
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc });
		return;
	}
	
	/**
	 * Adopts a scanner ID not seen before: its PnP record is added to the detached list, the
	 * shared opened list and scannerInfoMap, and scannerCount goes up by one. A known ID, or an
	 * index outside pnpScnrLst, changes nothing. When not in disconnect state, onPnpEvent then
	 * moves the new entry into AllScanners through its usual ID match.
	 */
	private void hotSwapScanner(int index, String scannerId, List<ScannerData> pnpScnrLst) {
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		
		if(pnpScnrLst == null || index < 0 || index >= pnpScnrLst.size()) { // Return if the list is null or no attached scanner in pnp list
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Invalid scanner hot swap input"});
			return;
		}
	
		boolean isNewScanner = true;
		// Check newly attached scanner with existing scanner detached list
		for(int movelistid=0;movelistid<openedDetachedScannerList.size();movelistid++) {
			if(openedDetachedScannerList.get(movelistid) instanceof ScannerData) {
				if(openedDetachedScannerList.get(movelistid).scanId.equals(scannerId)) {
					isNewScanner = false;
					break;
				}
			} 
		}
	
		if(isNewScanner) {
			JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "ScannerHotSwap Enable"});
			
			openedDetachedScannerList.add(pnpScnrLst.get(index));
			
			openedScannerList.add(pnpScnrLst.get(index));
			scannerInfoMap.put(scannerId, pnpScnrLst.get(index));
			scannerCount++;
			
			JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "New scanner added of scanner id: ", scannerId });	
		}
		JCoreLogger.Log('-', methodName, true, new Object[] { _evtSrc});
	}
	
	/**
	 * Forwards RTA notifications as DirectIO events, wrapped in an object with an "RTA Event"
	 * array holding the message as is. validateOutXmlFormat only logs problems, so a message with
	 * missing elements is still forwarded.
	 */
	public void OnScannerNotificationEvent(int eventType, String StatusMsg)
		{
			final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
			if(eventType != RTA_EVENT_TYPE) {
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Not a RTA event" });
				return;
			}
			try {
				JCoreLogger.Log('+', methodName,true, new Object[] { _evtSrc, eventType, StatusMsg });
				validateOutXmlFormat(StatusMsg);
	            StringBuilder jsonBuilder = new StringBuilder();
	            jsonBuilder.append("{ " + "\"RTA Event\": [");

	            jsonBuilder.append(StatusMsg);

	            jsonBuilder.append("]}");

				_directIOEvents.AddEventToTail(_evtSrc, eventType,jsonBuilder.toString());
			} catch (Exception ex) {
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, ex.getMessage() });
			}
		}

	/**
	 * Handles native connection changes. A disconnect sets csDisconnect and moves every active
	 * scanner to the detached list. A reconnect reads the scanner list again only while the
	 * disconnect state is still set, since PnP attaches may already have brought every scanner
	 * back.
	 */
	public void onIOEvent(int eventType, int eventData) 
	{
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent" + eventType + "," + eventData });

		if(eventType == IO_EVENT_TYPE_CONNECTION)
		{
			if(eventData == IO_DATA_DISCONNECT) {
				csDisconnect = true;
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Disconnect - csDisconnect set to true" });
				if(!AllScanners.isEmpty()) {
					JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Disconnect - moving active scanners to detached list" });
					moveScannersToDetachedList();
				}
			}
			else if(eventData == IO_DATA_RECONNECT) {
				if (csDisconnect) {
					JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Reconnect - refreshing scanner list" });
					if(refreshScannerList()) {
						JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Reconnect - scanner list refreshed successfully" });
					}
					else {
						JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Reconnect - failed to refresh scanner list" });
					}
				}
				else {
					JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "onIOEvent Reconnect - scanner list already updated via PnP events" });
				}
			}
		}
	}
	
	/**
	 * Simply refreshes the scanner list by calling GetScanners again
	 * to update the scanner IDs for reconnected scanners
	 */
	private boolean refreshScannerList() {
		// Calls GetScanners after a reconnect, updates the IDs of active scanners and reattaches
		// detached ones by model and serial. It clears the disconnect state and returns true only
		// when no scanner is left detached. Otherwise it reports the missing scanners and returns
		// false, as it also does when the call fails or throws.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });

		try {
			// Just call GetScanners to refresh scanner IDs
			GetScannerArgStruct getScnArgStruct = new GetScannerArgStruct();
			JCoreScanner.jcoreScanner.GetScanners(getScnArgStruct);
			
			if(getScnArgStruct.status == 0) {
				_ScannersAvailable = getScnArgStruct.scannerCount;
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "GetScanners returned " + _ScannersAvailable + " scanners" });

				int expectedScanners = AllScanners.size();
				int detachedCount = openedDetachedScannerList.size();
				int totalScanIdChanges = 0;
				// After a disconnect, AllScanners holds only scanners that PnP attaches have
				// already moved back, so this step may find nothing to update.
				if(_ScannersAvailable > 0 && expectedScanners > 0) {
					// Update scanner IDs directly in AllScanners list
					// Returns: [matchedCount, changedCount]
					int[] updateResult = updateAllScannersWithNewIds(getScnArgStruct.outXml);
					int scannersMatched = updateResult[0];
					totalScanIdChanges += updateResult[1];
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Matched " + scannersMatched + " of " + expectedScanners + " scanners, " + totalScanIdChanges + " IDs changed" });

					if(scannersMatched < expectedScanners) {
						JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Not all scanners updated yet - waiting for more scanners to reconnect" });
					}
				}
				
				if(_ScannersAvailable > 0 && detachedCount > 0) {
					int[] detachedUpdateResult = reattachDetachedScannerFromXml(getScnArgStruct.outXml);
					totalScanIdChanges += detachedUpdateResult[1];
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Detached scanners updated via GetScanners: re-attached " + detachedUpdateResult[0] + ", still detached " + openedDetachedScannerList.size() });
				}

				// One scanner-IDs-updated event covers the ID changes from both steps.
				if (totalScanIdChanges > 0) {
					// Fire event to notify application that scanner IDs have been changed
					fireScannerIdsUpdatedEvent();
				} 
				else {
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "No scanner IDs changed during reconnect scanner ID update" });
				}

				if(!openedDetachedScannerList.isEmpty()) {
					// The missing-scanner report also stores their keys, so each later
					// reattachment of those scanners produces an attach event.
					emitMissingDetachedScannersDirectIO();
					return false;
				}
				else {
					csDisconnect = false;
					missingDetachEventKeys.clear();
					SvcAbstractService.state = 2;
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Reconnect scanner ID update complete - disconnect state cleared" });
				}

				return true;
			}
			else {
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "GetScanners failed with status: " + getScnArgStruct.status });
				return false;
			}
		} catch (Exception ex) {
			JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Exception refreshing scanner list: " + ex.getMessage() });
			return false;
		}
	}

	/**
	 * Maps model|serial to the new scanner ID for every listed scanner that passes the reconnect
	 * filter. Each detached scanner whose key is in the map moves into AllScanners under that ID.
	 * Reattached scanners that had been reported missing are announced together in one attach
	 * status event and one DirectIO list. Returns {reattached, changedIds}.
	 */
	private int[] reattachDetachedScannerFromXml(String outXML) {
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		int reattached = 0;
		int changedCount = 0;
		int reportedAttached = 0;
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{ \"devices\": [");
		Map<String, String> activeModelSerialToScanId = new HashMap<String, String>();
		try {
			DocumentBuilderFactory dbf = createDocumentBuilderFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bi = new ByteArrayInputStream(outXML.getBytes());
			Document doc = db.parse(bi);
			doc.getDocumentElement().normalize();
			NodeList scannerNodes = doc.getElementsByTagName(TAG_SCANNER);
			for (int i = 0; i < scannerNodes.getLength(); i++) {
				Node node = scannerNodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;
					NodeList scannerIdNodes = elem.getElementsByTagName(TAG_SCANNER_ID);
					if (scannerIdNodes == null || scannerIdNodes.getLength() == 0) {
						continue;
					}
					Element scannerIdElem = (Element) scannerIdNodes.item(0);
					if (scannerIdElem == null || scannerIdElem.getChildNodes().item(0) == null) {
						continue;
					}
					String scannerId = scannerIdElem.getChildNodes().item(0).getNodeValue().trim();
					String model = extractModel(elem);
					String serial = extractSerialNumber(elem);
					if(!matchesConfiguredReconnectFilter(model, serial)) {
						continue;
					}
					String modelSerialKey = buildScannerMatchKey(model, serial);
					if(modelSerialKey != null) {
						// When two listed scanners share a model and serial, the ID of the later
						// one is kept.
						activeModelSerialToScanId.put(modelSerialKey, scannerId);
					}
				}
			}
			int index = 0;
			// The index moves on only when there is no match, because a removal shifts the next
			// entry into the same slot. Example: with detached [A, B] and only B's key listed, A
			// is kept and the index becomes 1; then B is removed and added to AllScanners.
			while (index < openedDetachedScannerList.size()) {
				ScannerData detached = openedDetachedScannerList.get(index);
				String modelSerialKey = buildScannerMatchKey(detached.scannerModel, detached.serialNumber);
				String newScannerId = modelSerialKey == null ? null : activeModelSerialToScanId.get(modelSerialKey);
				if(newScannerId == null) {
					index++;
					continue;
				}
				String existingScannerId = detached.scanId;
				String detachedEventKey = buildMissingDetachEventKey(detached);
				if(existingScannerId != null && !existingScannerId.equals(newScannerId)) {
					changedCount++;
					JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Detached scanner ID changed: " + existingScannerId + " -> " + newScannerId + " for model: " + detached.scannerModel + ", serial: " + detached.serialNumber });
				}
				detached.scanId = newScannerId;
				AllScanners.add(openedDetachedScannerList.remove(index));
				reattached++;
				if(detachedEventKey != null && missingDetachEventKeys.remove(detachedEventKey)) {
					if(reportedAttached > 0) {
						jsonBuilder.append(", ");
					}
					jsonBuilder.append(createScannerInfoJsonString(detached));
					reportedAttached++;
				}
			}
			// scannerCount is recounted from AllScanners, so it covers scanners reattached by
			// either path.
			scannerCount = AllScanners.size();
			if(reportedAttached > 0) {
				jsonBuilder.append("]}");
				_statusEvents.AddTail(_evtSrc, STATUS_ATTACH);
				_directIOEvents.AddTail(_evtSrc, STATUS_ATTACH, jsonBuilder.toString());
			}
		} catch (Exception ex) {
			JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Exception updating detached scanner ids: " + ex.getMessage() });
		}
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Detached scanner ids update complete - reattached: " + reattached + ", idChanged: " + changedCount + ", stillDetached: " + openedDetachedScannerList.size() });
		return new int[] { reattached, changedCount };
	}

	/**
	 * Applies the configured prefixes to a reconnecting scanner; a null model or serial is
	 * rejected only when the matching filter is set. Example: with model filter "B" and no serial
	 * filter, model B200 passes and A100 is rejected.
	 */
	private boolean matchesConfiguredReconnectFilter(String model, String serial) {
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		if(hasValue(jposXmlPropScannerModel) && (model == null || !model.startsWith(jposXmlPropScannerModel))) {
			JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Reconnect filter reject by model prefix. configured=" + jposXmlPropScannerModel + ", incoming=" + model });
			return false;
		}
		if(hasValue(jposXmlPropSerialNumber) && (serial == null || !serial.startsWith(jposXmlPropSerialNumber))) {
			JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Reconnect filter reject by serial prefix. configured=" + jposXmlPropSerialNumber + ", incoming=" + serial });
			return false;
		}
		return true;
	}

	private boolean hasValue(String value) {
		return value != null && !value.isEmpty();
	}

	/**
	 * Uses exact equality on both fields, unlike the prefix filters; a record missing either field
	 * never matches.
	 */
	private boolean isScannerModelSerialMatch(ScannerData scannerData, String model, String serial) {
		return scannerData != null &&
			scannerData.scannerModel != null &&
			scannerData.serialNumber != null &&
			scannerData.scannerModel.equals(model) &&
			scannerData.serialNumber.equals(serial);
	}

	/**
	 * Joins model and serial with a bar, for example A100 and S1 give "A100|S1"; returns null when
	 * either is null.
	 */
	private String buildScannerMatchKey(String model, String serial) {
		if(model != null && serial != null) {
			return model + "|" + serial;
		}
		return null;
	}

	/**
	 * Uses the model|serial key when it can and falls back to "ID|" plus the scan ID. When model
	 * and serial are known, the key therefore survives an ID change.
	 */
	private String buildMissingDetachEventKey(ScannerData scannerData) {
		if(scannerData == null) {
			return null;
		}
		String key = buildScannerMatchKey(scannerData.scannerModel, scannerData.serialNumber);
		if(key != null) {
			return key;
		}
		if(scannerData.scanId != null) {
			return "ID|" + scannerData.scanId;
		}
		return null;
	}

	/**
	 * Reports every scanner still detached in one detach status event and one DirectIO list, and
	 * replaces the pending key set with exactly these scanners.
	 */
	private void emitMissingDetachedScannersDirectIO() {
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, "Missing scanners after reconnect: " + openedDetachedScannerList.size() });

		if(openedDetachedScannerList.isEmpty()) {
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "No missing scanners to report" });
			return;
		}

		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{ \"devices\": [");
		missingDetachEventKeys.clear();
		for(int i = 0; i < openedDetachedScannerList.size(); i++) {
			ScannerData scannerData = openedDetachedScannerList.get(i);
			String detachedEventKey = buildMissingDetachEventKey(scannerData);
			if(detachedEventKey != null) {
				missingDetachEventKeys.add(detachedEventKey);
			}
			if(i > 0) {
				jsonBuilder.append(", ");
			}
			jsonBuilder.append(createScannerInfoJsonString(scannerData));
		}
		jsonBuilder.append("]}");

		_statusEvents.AddTail(_evtSrc, STATUS_DETACH);
		_directIOEvents.AddTail(_evtSrc, STATUS_DETACH, jsonBuilder.toString());
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Reported missing detached scanners via DirectIO" });
	}
	
	/**
	 * Updates all scanners in AllScanners list with new IDs from the XML
	 * Tracks how many scanners were matched/updated
	 * @param outXML The XML response from GetScanners
	 * @return Array with [matchedCount, changedCount] where changedCount is number of IDs actually changed
	 */
	private int[] updateAllScannersWithNewIds(String outXML) {
		// Each listed scanner that passes the filter updates at most the first AllScanners entry
		// with the same model and serial, so scannersMatched counts the listed scanners that found
		// a partner. Any exception is logged, and the counts gathered so far are returned.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		
		int scannersMatched = 0;
		int scanIdChanges = 0;
		
		try {
			// Parse the XML to extract scanner information
			DocumentBuilderFactory dbf = createDocumentBuilderFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bi = new ByteArrayInputStream(outXML.getBytes());
			Document doc = db.parse(bi);
			doc.getDocumentElement().normalize();
			
			NodeList nodelist = doc.getElementsByTagName(TAG_SCANNER);
			int length = nodelist.getLength();
			
			JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Parsing " + length + " scanners from XML, AllScanners size: " + AllScanners.size() });
			
			// For each scanner in the document
			for (int i = 0; i < length; i++) {
				Node ndNode = nodelist.item(i);
				
				if (ndNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) ndNode;
					
					// Get scanner ID
					NodeList scannerIdList = elem.getElementsByTagName(TAG_SCANNER_ID);
					if (scannerIdList == null || scannerIdList.getLength() == 0) {
						continue;
					}
					Element childElem = (Element) scannerIdList.item(0);
					if (childElem != null && childElem.getChildNodes().item(0) != null) {
						String newScannerId = childElem.getChildNodes().item(0).getNodeValue().trim();
						
						// Get model and serial number from XML
						String modelNumber = extractModel(elem);
						String serialNumber = extractSerialNumber(elem);
						
						if(!matchesConfiguredReconnectFilter(modelNumber, serialNumber)) {
							continue;
						}
						
						JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "New scanner from XML - ID: " + newScannerId + ", Model: " + modelNumber + ", Serial: " + serialNumber });
						
						// Find matching scanner in AllScanners
						for(int j = 0; j < AllScanners.size(); j++) {
							ScannerData scannerData = AllScanners.get(j);
							
							// Match by model number and serial number
							if((scannerData.scannerModel != null && scannerData.serialNumber != null) &&
							   (scannerData.scannerModel.equals(modelNumber) && 
							    scannerData.serialNumber.equals(serialNumber))) {
								
								String oldScanId = scannerData.scanId;
								scannersMatched++;
								
								// oldScanId must be non-null here, since equals is called on it.
								if(!oldScanId.equals(newScannerId)) {
									scannerData.scanId = newScannerId;
									scanIdChanges++;
									JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Scanner ID changed: " + oldScanId + " -> " + newScannerId + " for model: " + modelNumber + ", serial: " + serialNumber });
								}
								else {
									JCoreLogger.Log('#', methodName, false, new Object[] { _evtSrc, "Scanner ID unchanged: " + oldScanId + " for model: " + modelNumber + ", serial: " + serialNumber });
								}
								break;
							}
						}
					}
				}
			}
			
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Scanner ID update complete, matched: " + scannersMatched + ", changed: " + scanIdChanges });
		}
		catch (Exception ex) {
			JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Exception updating scanner IDs: " + ex.getMessage() });
			ex.printStackTrace();
		}
		
		return new int[] { scannersMatched, scanIdChanges };
	}
	
	/**
	 * Fires a direct IO event to notify the application that scanner IDs have been updated
	 * during a reconnect scenario
	 */
	private void fireScannerIdsUpdatedEvent() {
		// The message is plain text, not JSON, and is sent with IO_EVENT_TYPE_CONNECTION as the
		// event number; a null queue is logged and skipped.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		
		try {
			// Fire a direct IO event with a simple message indicating scanner IDs have been updated
			if (_directIOEvents == null) {
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "DirectIO events queue is null, cannot fire event" });
				return;
			}
			
			String message = "Scanner IDs have been updated";
			_directIOEvents.AddEventToTail(_evtSrc, IO_EVENT_TYPE_CONNECTION, message);
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "DirectIO event fired: " + message });
		}
		catch (Exception ex) {
			JCoreLogger.Log('*', methodName, false, new Object[] { _evtSrc, "Exception firing scanner IDs updated event: " + ex.getMessage() });
		}
	}
	
	/**
	 * Moves all active scanners to the openedDetachedScannerList
	 */
	private void moveScannersToDetachedList() {
		// Moves the entries in order as the same ScannerData objects, keeping their IDs for later
		// matching. It then sets scannerCount to 0, so setEnabled(true), SetParam and
		// setPowerState have no scanner to address until reattachment recounts it, and it sets the
		// state to JPOS_E_NOHARDWARE.
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc });
		
		if(AllScanners.isEmpty()) {
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "AllScanners already empty - nothing to move" });
			return;
		}
		
		// Move all scanners from AllScanners to openedDetachedScannerList
		while(!AllScanners.isEmpty()) {
			ScannerData scannerData = AllScanners.remove(0);
			openedDetachedScannerList.add(scannerData);
		}
		
		// Update scanner count
		scannerCount = 0;
		
		// Update state
		SvcAbstractService.state = JposConst.JPOS_E_NOHARDWARE;
		
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Moved " + openedDetachedScannerList.size() + " scanners to detached list" });
	}
	
	
	
	/**
	 * Checks that an RTA message holds scannerID, modelnumber, serialnumber, and an rta element
	 * with id, type, data-1, data-2 and raw-data, at any depth below the root. The first missing
	 * element, or a parse error, is logged as invalid; nothing is thrown and no result is
	 * returned.
	 */
	private void validateOutXmlFormat(String outXml) {
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		try {
			DocumentBuilderFactory dbf = createDocumentBuilderFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bi = new ByteArrayInputStream(outXml.getBytes());
			Document doc = db.parse(bi);
			doc.getDocumentElement().normalize();
			// Validate main XML structure elements
			checkElementExists(doc.getDocumentElement(), "scannerID");
			checkElementExists(doc.getDocumentElement(), "modelnumber");
			checkElementExists(doc.getDocumentElement(), "serialnumber");
			checkElementExists(doc.getDocumentElement(), "rta");
	
			// Validate <rta> element contents
			NodeList rtaNodes = doc.getElementsByTagName("rta");
			if (rtaNodes.getLength() > 0) {
				Element rtaElement = (Element) rtaNodes.item(0);
				checkElementExists(rtaElement, "id");
				checkElementExists(rtaElement, "type");
				checkElementExists(rtaElement, "data-1");
				checkElementExists(rtaElement, "data-2");
				checkElementExists(rtaElement, "raw-data");
			} else {
				JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "Missing <rta> element."});
			}
		} catch (Exception ex) {
			JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc, "XML format is invalid: " + ex.getMessage()});
		}
	}
	
	/**
	 * Throws when no descendant of parent, at any depth, has the tag.
	 */
	private void checkElementExists(Element parent, String tagName) throws Exception {
	    NodeList nodes = parent.getElementsByTagName(tagName);
	    if (nodes.getLength() == 0) {
	        throw new Exception("Missing <" + tagName + "> element.");
	    }
	}
	
	public void onScannerRMDEvent(int eventType, String StatusMsg) 
	{	
		// Forwards firmware-load and config-load events for scanners active in this device as
		// DirectIO events, wrapped in an object that names the event kind. The scanner is found by
		// the ID in the event XML; events for other scanners, and codes outside both ranges, are
		// dropped. On SCANNER_UF_SESS_END the scanner is stored in scannerUFList with false, and
		// onPnpEvent later reads that list to switch host mode on the scanner's next attach.
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		RMDEventScannerId="";
		try 
		{
			idExtractionforRMDEventReceiveXML(StatusMsg);
		} 
		catch (Exception e) 
		{
			 JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc,e});

			return;
		}
		
	for(int movelistid=0;movelistid<AllScanners.size();movelistid++)
	{
		if(AllScanners.get(movelistid).scanId.equals(RMDEventScannerId))
		{
			JCoreLogger.Log('+', methodName, true, new Object[] { _evtSrc, eventType, StatusMsg });
			if(eventType>=SCANNER_UF_SESS_START && eventType<=SCANNER_UF_STATUS)
			{
				StringBuilder jsonBuilder = new StringBuilder();
				jsonBuilder.append("{ " + "\"Firmware Load Event\": [");
	
				jsonBuilder.append(StatusMsg);
	
				jsonBuilder.append("]}");
	         
				_directIOEvents.AddEventToTail(_evtSrc, eventType, jsonBuilder.toString());
				
				if(eventType == SCANNER_UF_SESS_END)
				{
					SymScannerSvc.scannerUFList.put(AllScanners.get(movelistid), false);
				}
			}
			else if(eventType>=CONFIG_LOAD_START && eventType<=CONFIG_LOAD_END)
			{
				StringBuilder jsonBuilder = new StringBuilder();
				jsonBuilder.append("{ " + "\"Config Load Event\": [");
	
				jsonBuilder.append(StatusMsg);
	
				jsonBuilder.append("]}");
	         
				_directIOEvents.AddEventToTail(_evtSrc, eventType, jsonBuilder.toString());
			
			}
			else
			{
				 JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc,"Not a valid RMD event"});

			}
			
			break;
		}	
				       
	}

	}
	
	
	/**
	 * Turns a decode event from an active scanner of this device into a DataEvent queue entry,
	 * followed by an optional MQTT publish. Events are dropped while the device is disabled, or
	 * when the event's scanner ID matches no active scanner. The scan bytes come from
	 * GetDataString, and the symbol type from the symbology mapping.
	 */
	public void onDecodeDataEvent(int eventType, String eventString)
	{
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		if(_fEnabled == false)
			return;
		try 
		{
			idExtractionforEventReceiveXML(eventString);
		} 
		catch (Exception e) 
		{
		}
		boolean scanNotificationAllowed = false;
//To seperate the scan event occured for the intended logical device
		for(int index = 0; index < AllScanners.size(); index++)
		{
			String scnnrID = null;
			try {
				scnnrID =AllScanners.get(index).scanId;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// scannerEventId is the ID left by the extraction above; GetScannerData only logs
			// details of the matched scan.
			if(scnnrID.equals(scannerEventId))
			{
				JCoreLogger.Log('+', methodName, true, new Object[] { _evtSrc, eventType, eventString });
				scanNotificationAllowed = true;
				GetScannerData(eventString);
				break;
			}
				
		}
		synchronized(USBScannerWin32.class) {
			if(scanNotificationAllowed)
			{
				try
				{
					DocumentBuilder builder = createDocumentBuilderFactory().newDocumentBuilder();
					ByteArrayInputStream srcStream = null;
					try
					{
						// Encodes as UTF-8 here; the ID extraction above used the platform default
						// charset.
						srcStream = new ByteArrayInputStream(eventString.getBytes("UTF-8"));
					}
					catch (UnsupportedEncodingException e1)
					{
					}
					Document doc = null;
					try { doc = builder.parse(srcStream); }
					catch (SAXException e) { }
					catch (IOException e) { }
					Element root = doc.getDocumentElement();
					NodeList nlTypeList = root.getElementsByTagName("datalabel");
					NodeList nldatatype = root.getElementsByTagName("datatype");
					// The data label text is passed on without trimming, while the datatype is
					// trimmed before it is parsed.
					String dataStringValue = nlTypeList.item(0).getChildNodes().item(0).getNodeValue();
					String datatypeStringValue = nldatatype.item(0).getChildNodes().item(0).getNodeValue().trim();
					// This value is kept when the mapping throws, for example on a non-numeric
					// datatype.
					int datatypeIntValue = 6000; //Symbology Upos
					try {
						datatypeIntValue = ZebraScannerSymbologies.getUPOSSymbology(Integer.parseInt(datatypeStringValue),_evtSrc);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					String uposTypeStringValue = datatypeIntValue + "";
					DataEvent dataEvt = new DataEvent(_evtSrc,0);
					ScanEventQueueEntry seq = new ScanEventQueueEntry (dataEvt, ScanEventQueueEntry.EVENT_TYPE_DATA);
					String tempData = GetDataString(dataStringValue);
					seq._iDataLength = tempData.length();
					seq._iTypeLength = 1;
					seq._fIsBCD = false;
					// Example: datatype "abc" makes the mapping throw, so the value stays 6000 and
					// _iScanType is set to 6000. Parsing "abc" for the second field then throws,
					// so the catch overwrites _iScanType with the fixed fallback and the second
					// field is not set.
					try
    				{
						seq._iScanType = Integer.parseInt(uposTypeStringValue.trim());
						seq._iScanZebraSymbologyType = Integer.parseInt(datatypeStringValue);
					}
					catch (Exception ex1)
					{
						seq._iScanType = 0xD3;
					}
					seq._abScanData = new byte [tempData.length()];
					for(int i=0;i < tempData.length();i++)
                    {
                        // Each char is narrowed to its low 8 bits, which keeps the 0 to 255 values
                        // that GetDataString produces.
                        seq._abScanData[i] = (byte)(tempData.charAt(i));
                    }
					seq._strScannerID = scannerEventId != null ? scannerEventId : "";
					_seq.AddTail(seq);
					// Publishing happens after queuing and uses the raw event XML as its payload.
					mqttSubmitNonBlockingIfEnabled(eventString, jposXmlPropLogicalName);
				}
				catch (ParserConfigurationException e) { }//catch
			}//if	    	
		}
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc });
	}
	
	/**
	 * Logs the scanner ID, model, serial and GUID of a decode event and returns nothing. The ID is
	 * looked up from the root, the other tags inside the first scandata element. A parse failure
	 * is logged through java.util.logging, and then nothing else is logged.
	 */
	public void GetScannerData(String eventString)
	{
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc});
		Document doc = null;
		DocumentBuilderFactory factory = createDocumentBuilderFactory();
		DocumentBuilder db ;
		Element root;
		Element elem;
		try {
			db = factory.newDocumentBuilder();
			doc = db.parse(new ByteArrayInputStream(eventString.getBytes("UTF-8")));
		} catch (Exception ex1) {
			Logger.getLogger(USBScannerWin32.class.getName()).log(Level.SEVERE, ex1.getClass().getSimpleName(), ex1);
		}
		if (doc != null) {
			root = doc.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName(TAG_SCANDATA);
			elem = null;
			if (nodelist != null && nodelist.getLength() > 0 && nodelist.item(0) != null) {
				elem = (Element) nodelist.item(0);
			}
			if (elem != null) {
				GetTagValue(root, TAG_SCANNER_ID, methodName, _evtSrc);
				GetTagValue(elem, TAG_MODEL_NUMBER, methodName, _evtSrc);
				GetTagValue(elem, TAG_SERIAL_NUMBER, methodName, _evtSrc);
				GetTagValue(elem, TAG_GUID, methodName, _evtSrc);
			}
		}
		JCoreLogger.Log('-', methodName, false, new Object[] { _evtSrc});
	}

	/**
	 * Logs the trimmed text of the first matching descendant, or "not found" when the tag is
	 * absent or blank.
	 */
	private void GetTagValue(Element elem, String tag, String methodName, Object Obj) {
		NodeList nodelist = elem.getElementsByTagName(tag);
		String value = null;
		if (nodelist != null) {
			if (nodelist.getLength() > 0) {
				if (nodelist.item(0) != null) {
					value = nodelist.item(0).getTextContent().trim();
				}
			}
		}
		JCoreLogger.Log('#', methodName, false, new Object[] { Obj, tag + ": " + (((value != null) && (value.length() > 0)) ? value : "not found") });
	}

	/**
	 * Converts a label of hex byte values into a string of chars from 0 to 255. On Windows it
	 * reads the two digits after each "0x". For "0x41 0x42" it finds 0x at 0 and gives 'A', moves
	 * to 4, finds 0x at 5 and gives 'B', moves to 9, then indexOf returns -1 and the loop ends. On
	 * other systems it splits on single whitespace characters, so "41 42" gives "AB", but a
	 * leading or doubled space yields an empty token that fails to parse.
	 */
	public String GetDataString(String datalabel)
	{
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		JCoreLogger.Log('+', methodName, true, new Object[] { _evtSrc, "datalabel: " + datalabel });
		
		String scanData = "";
		if(System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			int sindex = 0;
			do {
				sindex = datalabel.indexOf("0x", sindex);
				if (sindex < 0)
					break;
				String dataByte = datalabel.substring(sindex+2, sindex+4);
				int datavalue = Integer.parseInt(dataByte,16);
				scanData += (char)datavalue;
				sindex += 4;
			} while (sindex > 0);
		}
		else
		{
			 String[] array = datalabel.split("\\s");
			 for (int index = 0; index < Array.getLength(array); index++)
			 {
				int datavalue = Integer.parseInt(array[index],16);
				scanData += (char)datavalue;
			 }
		}
		
		JCoreLogger.Log('-', methodName, true, new Object[] { _evtSrc, "scanData: " + scanData });
		
		return scanData;
	}

	/**
	 * Sends a host-mode switch for one scanner and picks the mode string from the type. A type not
	 * listed leaves the string empty, and the command is still sent. The resulting status is only
	 * logged.
	 */
	private void switchHostMode(String scannerTypestr, String scannerId){
		final String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		String hostModeStr = "";
		
		if(scannerTypestr.equals("SNAPI"))
		{
			hostModeStr = "XUA-45001-9";
		}
		else if(scannerTypestr.equals("USBIBMHID"))
		{
			hostModeStr = "XUA-45001-1";
		}
		else if(scannerTypestr.equals("USBIBMTT"))
		{
			hostModeStr = "XUA-45001-2";
		}
	    else if(scannerTypestr.equals("USBOPOS"))
		{
	    	hostModeStr = "XUA-45001-8";
		}
	    
		String inXml = "<inArgs><scannerID>"+scannerId+"</scannerID>"+"<cmdArgs><arg-string>"+ hostModeStr +"</arg-string><arg-bool>FALSE</arg-bool><arg-bool>TRUE</arg-bool>"+"</cmdArgs></inArgs>";
	    ArgStruct scanEnableStruct = new ArgStruct();
	    scanEnableStruct.status =0;
	    scanEnableStruct.inXml = inXml;
	    scanEnableStruct.opcode = ArgStruct.DEVICE_SWITCH_HOST_MODE;
	    try
	    {
	    	JCoreScanner.jcoreScanner.ExecCommand(scanEnableStruct);
	    	if(scanEnableStruct.status == 0){
	            JCoreLogger.Log('+', methodName, false, new Object[] { _evtSrc, "switchHostMode is success for scannerId : "+scannerId +" and host mode : "+scannerTypestr});
		    }
		    else
		    {
		    	JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_FAILURE, new Object[] { _evtSrc, "switchHostMode is failed for scannerId : "+scannerId +" and host mode : "+scannerTypestr});
		    }
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }

	}
	
	/**
	 * Throws any Throwable without a throws clause: the cast to T is erased, so checked exceptions
	 * get past the compiler unchecked. It never returns. Its RuntimeException return type lets
	 * callers write throw rethrowUnchecked(e), so the compiler treats the call site as the end of
	 * the path.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		throw (T)e;
	}
	
}
