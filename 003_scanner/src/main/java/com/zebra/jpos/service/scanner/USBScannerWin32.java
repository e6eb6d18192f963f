/*
 * Connects a JavaPOS scanner service to a native scanner core, reached through the shared
 * JCoreScanner.jcoreScanner object, and turns the core's decode callbacks into queued JavaPOS data
 * events. open must run first. It installs this instance as the callback target, connects, and
 * fetches the scanner list as XML. It then records each scanner's ID, type and port in AllScanners
 * and scannerCount, registers for barcode and other events, and may claim the scanners.
 * setEnabled, setPowerState and onDecodeDataEvent all walk that recorded list, either to send
 * per-scanner XML commands or to filter incoming events by scanner ID. An accepted decode event
 * has its hex data label turned into text and its symbology mapped to a scan data type code, and a
 * ScanEventQueueEntry is appended to the shared ScanEventQueue; close unregisters events, releases
 * claims, closes the connection and clears the open and enabled state.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jni.ArgStruct;
import com.zebra.jpos.jni.GetScannerArgStruct;
import com.zebra.jpos.jni.ICSEvents;
import com.zebra.jpos.jni.OpenArgStruct;
import com.zebra.jpos.jni.scanner.JCoreScanner;
import com.zebra.jpos.service.log.JCoreLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jpos.JposConst;
import jpos.events.DataEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements ScannerDvc for the service side and ICSEvents for callbacks from the native core, and
 * one instance keeps the state for every scanner the core reports.
 */
public class USBScannerWin32 implements ScannerDvc, ICSEvents {

    /**
     * Configuration given to the constructor; the constructor copies its scanner type, port and
     * serial settings, and open reads its exclusive claim level.
     */
    ScannerConfig _scnCfg;
    /**
     * Most recent ScannerData built by idExtraction; the same object is also stored in
     * AllScanners.
     */
    ScannerData scannerdata;
    /**
     * Prepared in the constructor with the configured scanner type and passed to the native Open,
     * whose outcome comes back in its status field.
     */
    OpenArgStruct openArgStruct;
    ArgStruct closeArgStruct;
    /**
     * Scanner list fetched during open; claim reads its scannerIDs and scannerCount both when
     * claiming in open and when releasing in close.
     */
    GetScannerArgStruct getScnArgStruct;

    /**
     * Queue shared with the service: open reads its _fEnabled flag to decide whether to disable
     * the scanners, and onDecodeDataEvent appends one entry per accepted scan.
     */
    private ScanEventQueue _seq;

    /**
     * Source object handed to every DataEvent built in onDecodeDataEvent.
     */
    public Object _evtSrc;

    /**
     * True from construction and again after close; open sets it false only once at least one
     * scanner was found.
     */
    public boolean _fClose;
    /**
     * Changes only when a per-scanner enable or disable command succeeds, and close resets it to
     * false.
     */
    private boolean _fEnabled;
    private boolean _fRunning;

    /**
     * 0 while closed and 1 after a successful native Open; open returns early when it is already
     * non-zero, setEnabled sends nothing while it is 0, and close releases claims and calls the
     * native Close only when it is non-zero.
     */
    private int _iDvcHandle;
    /**
     * Copy of scannerCount taken right after the scanner list is parsed in open; zero makes open
     * fail.
     */
    private int _ScannersAvailable;
    /**
     * Copied from the configuration; the value 1 makes setEnabled skip its null checks and the
     * NIXMODB port filter.
     */
    private int _iScannerType;

    byte _bScanData[] = new byte[4096];

    int _bScanDataLength = 0;

    
    /**
     * Event class IDs placed in the register and unregister commands; only SUBSCRIBE_BARCODE and
     * SUBSCRIBE_OTHER appear in those commands.
     */
    static int SUBSCRIBE_BARCODE = 1;
    static int SUBSCRIBE_RMD = 8;
    static int SUBSCRIBE_PNP = 16;
    static int SUBSCRIBE_OTHER = 32;
   
    String[][] scannerId = new String[50][2];
    String scannerEventId = null;
    /**
     * Holds ScannerData objects written from index 0 by idExtraction; loops read only the first
     * scannerCount entries, and the fixed size caps the list at 50.
     */
    Object[] AllScanners = new Object[50]; // ... Stores all scanner elements

    /**
     * scannerCount is the number of non-USBHIDKB scanner elements in the last GetScanners XML;
     * scannerCountEvent is the number of outArgs elements in the last decode event.
     */
    int scannerCount = 0,
            scannerCountEvent = 0;
    /**
     * Trimmed in the constructor; setEnabled compares it with the trimmed port of each NIXMODB
     * scanner.
     */
    String JPOSXMLPort = ""; // JPOS xml port
    int scannerTypeVal = 0; // JPOS xml scannerType
    /**
     * Serial settings copied from the configuration in the constructor, with flowcontrol fixed at
     * 0.
     */
    int baudrate = 0,
            parityBit = 0,
            databit = 0,
            stopbit = 0,
            flowcontrol = 0;
    int SerialCount = 0;

    /**
     * Scan data type codes that matchDataType returns and onDecodeDataEvent stores as the entry's
     * scan type; the JAN and EAN names share one code each, 103 and 104.
     */
    final int SCAN_SDT_UPCA = 101;
    final int SCAN_SDT_UPCE = 102;
    final int SCAN_SDT_JAN8 = 103;
    final int SCAN_SDT_EAN8 = 103;
    final int SCAN_SDT_JAN13 = 104;
    final int SCAN_SDT_EAN13 = 104;
    final int SCAN_SDT_TF = 105;
    final int SCAN_SDT_ITF = 106;
    final int SCAN_SDT_Codabar = 107;
    final int SCAN_SDT_Code39 = 108;
    final int SCAN_SDT_Code93 = 109;
    final int SCAN_SDT_Code128 = 110;
    final int SCAN_SDT_UPCA_S = 111;
    final int SCAN_SDT_UPCE_S = 112;
    final int SCAN_SDT_UPCD1 = 113;
    final int SCAN_SDT_UPCD2 = 114;
    final int SCAN_SDT_UPCD3 = 115;
    final int SCAN_SDT_UPCD4 = 116;
    final int SCAN_SDT_UPCD5 = 117;
    final int SCAN_SDT_EAN8_S = 118;
    final int SCAN_SDT_EAN13_S = 119;
    final int SCAN_SDT_EAN128 = 120;
    final int SCAN_SDT_OCRA = 121;
    final int SCAN_SDT_OCRB = 122;
    final int SCAN_SDT_RSS14 = 131;
    final int SCAN_SDT_RSS_EXPANDED = 132;
    final int SCAN_SDT_CCA = 151;
    final int SCAN_SDT_CCB = 152;
    final int SCAN_SDT_CCC = 153;
    final int SCAN_SDT_PDF417 = 201;
    final int SCAN_SDT_MAXICODE = 202;
    final int SCAN_SDT_DATAMATRIX = 203;
    final int SCAN_SDT_QRCODE = 204;
    final int SCAN_SDT_UQRCODE = 205;
    final int SCAN_SDT_AZTEC = 206;
    final int SCAN_SDT_UPDF417 = 207;
    final int SCAN_SDT_OTHER = 501;
    final int SCAN_SDT_POSTNET_US = 551;
    final int SCAN_SDT_PLANET_CODE = 552;
    final int SCAN_SDT_JAPAN_POSTAL = 553;
    final int SCAN_SDT_AUS_POSTAL = 554;
    final int SCAN_SDT_DUTCH_POSTAL = 555;
    final int SCAN_SDT_CANADIN_POSTAL = 556;
    final int SCAN_SDT_UK_POSTAL = 557;
    final int SCAN_SDT_USPS_4CB = 558;
    final int SCAN_SDT_UNKNOWN = 0;

    // Symbology type codes reported by the scanner
    final int ST_NOT_APP = 0x00;
    final int ST_CODE_39 = 0x01;
    final int ST_CODABAR = 0x02;
    final int ST_CODE_128 = 0x03;
    final int ST_D2OF5 = 0x04;
    final int ST_IATA = 0x05;
    final int ST_I2OF5 = 0x06;
    final int ST_CODE93 = 0x07;
    final int ST_UPCA = 0x08;
    final int ST_UPCE0 = 0x09;
    final int ST_EAN8 = 0x0A;
    final int ST_EAN13 = 0x0B;
    final int ST_CODE11 = 0x0C;
    final int ST_CODE49 = 0x0D;
    final int ST_MSI = 0x0E;
    final int ST_EAN128 = 0x0F;
    final int ST_UPCE1 = 0x10;
    final int ST_PDF417 = 0x11;
    final int ST_CODE16K = 0x12;
    final int ST_C39FULL = 0x13;
    final int ST_UPCD = 0x14;
    final int ST_TRIOPTIC = 0x15;
    final int ST_BOOKLAND = 0x16;
    final int ST_COUPON = 0x17;
    final int ST_NW7 = 0x18;
    final int ST_ISBT128 = 0x19;
    final int ST_MICRO_PDF = 0x1A;
    final int ST_DATAMATRIX = 0x1B;
    final int ST_QR_CODE = 0x1C;
    final int ST_MICRO_PDF_CCA = 0x1D;
    final int ST_POSTNET_US = 0x1E;
    final int ST_PLANET_CODE = 0x1F;
    final int ST_CODE_32 = 0x20;
    final int ST_ISBT128_CON = 0x21;
    final int ST_JAPAN_POSTAL = 0x22;
    final int ST_AUS_POSTAL = 0x23;
    final int ST_DUTCH_POSTAL = 0x24;
    final int ST_MAXICODE = 0x25;
    final int ST_CANADIN_POSTAL = 0x26;
    final int ST_UK_POSTAL = 0x27;
    final int ST_MACRO_PDF = 0x28;
    final int ST_RSS14 = 0x30;
    final int ST_RSS_LIMITET = 0x31;
    final int ST_RSS_EXPANDED = 0x32;
    final int ST_USPS_4CB = 0x34;
    final int ST_SCANLET = 0x37;
    final int ST_UPCA_2 = 0x48;
    final int ST_UPCE0_2 = 0x49;
    final int ST_EAN8_2 = 0x4A;
    final int ST_EAN13_2 = 0x4B;
    final int ST_UPCE1_2 = 0x50;
    final int ST_CCA_EAN128 = 0x51;
    final int ST_CCA_EAN13 = 0x52;
    final int ST_CCA_EAN8 = 0x53;
    final int ST_CCA_RSS_EXPANDED = 0x54;
    final int ST_CCA_RSS_LIMITED = 0x55;
    final int ST_CCA_RSS14 = 0x56;
    final int ST_CCA_UPCA = 0x57;
    final int ST_CCA_UPCE = 0x58;
    final int ST_CCC_EAN128 = 0x59;
    final int ST_TLC39 = 0x5A;
    final int ST_CCB_EAN128 = 0x61;
    final int ST_CCB_EAN13 = 0x62;
    final int ST_CCB_EAN8 = 0x63;
    final int ST_CCB_RSS_EXPANDED = 0x64;
    final int ST_CCB_RSS_LIMITED = 0x65;
    final int ST_CCB_RSS14 = 0x66;
    final int ST_CCB_UPCA = 0x67;
    final int ST_CCB_UPCE = 0x68;
    final int ST_SIGNATURE_CAPTURE = 0x69;
    final int ST_MATRIX2OF5 = 0x71;
    final int ST_CHINESE2OF5 = 0x72;
    final int ST_UPCA_5 = 0x88;
    final int ST_UPCE0_5 = 0x89;
    final int ST_EAN8_5 = 0x8A;
    final int ST_EAN13_5 = 0x8B;
    final int ST_UPCE1_5 = 0x90;
    final int ST_MACRO_MICRO_PDF = 0x9A;

    /**
     * ST_C25 has no case in matchDataType, so it takes the default; ST_AZTEC and ST_MICRO_QR_CODE
     * do have cases of their own.
     */
    final int ST_C25 = 0x39;
    final int ST_AZTEC = 0x2D;
    final int ST_MICRO_QR_CODE = 0x2C;
    /**
     * Constructor
     * 
     * @param Config
     *            Configuration information for this scanner.
     * @param Queue
     *            Scan event queue for this service instance.
     * @param Source
     *            Pointer to JPOS object for event reporting.
     */
    protected USBScannerWin32(ScannerConfig Config, ScanEventQueue Queue, Object Source) {
        // Only stores settings and prepares the open arguments; no native call is made until open.
        _scnCfg = Config;
        _seq = Queue;
        _evtSrc = Source;
        // A new instance starts with handle 0, _fClose true and _fEnabled false, so it reads as
        // closed and disabled until open and setEnabled change that.
        _iDvcHandle = 0;
        _fClose = true;
        _fEnabled = false;


        openArgStruct = new OpenArgStruct();
        // Reused by every close that reaches the native Close.
        closeArgStruct = new ArgStruct();
        _ScannersAvailable = 0;
        _iScannerType = Config._iScannerType;
        // ...JPOS XML port is extracted from portName provided by JposEntry
        JPOSXMLPort = Config._strPortName.trim();
      
        // The array has room for eight types, but only slot 0 is filled, and lengthOfArray records
        // that one entry is in use.
        openArgStruct.ScannerTypes = new short[8];
        openArgStruct.ScannerTypes[0] = (short)Config._iScannerType;
        openArgStruct.lengthOfArray = 1;

      
        // These values are stored here but are not sent in any of the commands built in this
        // class.
        baudrate = Config._iBaudRate;
        parityBit = Config._iParity;
        databit = Config._iDataBits;
        stopbit = Config._iStopBits;
        flowcontrol = 0;
    }

    /**
     * ScannerData class contains the scannerId, scannerType and port of each scanner.
     * Extracting them from xml by using this idExtraction method 
     */

    private void idExtraction(String str) throws Exception {
        // Each <scanner> element becomes one ScannerData from its type attribute, the text of its
        // first scannerID element and the text of its optional first port element.
        try {

            // Creating Object for Document Builder Factory
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Creating Object for DocuemntBuilder
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parsing the input stream and storing into Document Object
            ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
            // getBytes here uses the platform default charset, while onDecodeDataEvent decodes its
            // XML as UTF-8.
            Document doc = builder.parse(input);
            doc.getDocumentElement().normalize();
            // Creating Nodelist Object for Storing the List of scanner Elements
            NodeList scaneerlist = doc.getElementsByTagName("scanner");
            // Counting the total length of the NodeList
            int totallen = scaneerlist.getLength();
            // Reset on every parse so that a repeated open replaces the count instead of adding to
            // it.
            scannerCount = 0; // initializing scannerCount=0
            // Iterating the For Loop to store scanner Id, type and port in
            // AllScanners, skipping USBHIDKB scanners
            int e = 0;
            String scannTYPE = null;
            String scannerID = null;
            String port = null;
            for (int i = 0; i < totallen; i++) {

                Node noo = scaneerlist.item(i);

                if (noo.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) noo;
                    scannTYPE = eElement.getAttribute("type");
                   

                    // A USBHIDKB scanner is neither counted nor stored, and e does not advance, so
                    // the stored entries stay contiguous from index 0.
                    if (scannTYPE.equals("USBHIDKB")) {
                        continue;
                    }
                    scannerCount++;
                    // A scanner element without a scannerID child throws here; the outer catch
                    // prints it and the remaining elements are not read.
                    scannerID = eElement.getElementsByTagName("scannerID").item(0).getChildNodes().item(0).getNodeValue().trim();
                    port = null;
                    // The port element is optional: when it is absent, list.item(0) is null and
                    // port stays null.
                    NodeList list = eElement.getElementsByTagName("port");
                    if (list != null) {
                        Element element = (Element) list.item(0);
                        if (element != null) {
                            port = element.getChildNodes().item(0).getNodeValue().trim();
                           
                        }
                    }
                }
                // A missing port is stored as "no port"; for example, a NIXMODB scanner with ID 1
                // and no port becomes ("1", "NIXMODB", "no port"), which setEnabled enables only
                // if the configured port is literally "no port".
                if (scannerID != null && scannTYPE != null && port != null) {
                    scannerdata = new ScannerData(scannerID, scannTYPE, port);
                    AllScanners[e] = scannerdata;
                } else {
                    port = "no port";
                    scannerdata = new ScannerData(scannerID, scannTYPE, port);
                    AllScanners[e] = scannerdata;

                }
                e++;
            }
        } catch (Exception ex) {
            // Parse and lookup failures are printed here instead of thrown, so open goes on with
            // the scanners recorded before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * The idExtraction method is to extract the scannerId's list from out xml 
     * while we get the callback method of DecodeDataEvent
     * 
     * @param str
     * @throws Exception
     */
    private void idExtractionforEventReceiveXML(String str) throws Exception {
        // Reads the scanner ID from decode event XML into scannerEventId, which onDecodeDataEvent
        // compares against the recorded scanners right after this call.
        try {

            // Creating Object for Document Builder Factory
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Creating Object for DocuemntBuilder
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parsing the input stream and storing into Document Object
            ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
            Document doc = builder.parse(input);
            doc.getDocumentElement().normalize();
            // Creating Nodelist Object for Storing the List of outArgs Elements
            NodeList scaneerlist = doc.getElementsByTagName("outArgs");
            // Counting the total length of the NodeList
            scannerCountEvent = scaneerlist.getLength();
            int totallen = scannerCountEvent;
            // Iterating the For Loop to keep the last scanner Id found
            String scannTYPE = null;
            String scannerID = null;
            for (int i = 0; i < totallen; i++) {

                Node noo = scaneerlist.item(i);

                if (noo.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) noo;

                    scannTYPE = eElement.getAttribute("type");

                    scannerID = eElement.getElementsByTagName("scannerID").item(0).getChildNodes().item(0).getNodeValue().trim();

                }
                // With several outArgs elements, the last one holding an ID wins; scannerEventId
                // is not cleared first, so an event that yields no ID keeps the previous event's
                // value.
                if (scannerID != null)
                    scannerEventId = scannerID;
            }
        } catch (Exception ex) {
            // Failures are printed and not rethrown, so the caller's catch of this method's
            // declared exception receives nothing.
            ex.printStackTrace();
        }
    }
    
    /**
     * Opens session with scanner.
     * 
     * Note: Scanner is disabled upon open. Called by JPOS open method.
     */
    @Override
    public boolean open() {
        // Holding the lock across the whole sequence keeps setEnabled and close from running
        // between the native Open and the handle update.
        synchronized (this) {
            // Make sure device isn't already open.
            if (_iDvcHandle != 0)
                return true;
            boolean bSucceded = false;
            try {
                // Installs this instance as the callback target whose onDecodeDataEvent receives
                // decode events from the core.
                JCoreScanner.jcoreScanner.csevents = this; // ...Register jCoreServices callback interface                             
               
                JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Calling jcoreScanner.Initiate()");
                // A zero result from Initiate means failure; the handle is still 0, so returning
                // without close leaves nothing to undo.
                if (JCoreScanner.jcoreScanner.Initiate() == 0) {
                    JCoreLogger.Log(JCoreLogger.JCL_FATALERROR, "-", "-", "Calling jcoreScanner.Initiate() - Failed");
                    return false;
                }
                JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Calling jcoreScanner.Open(openArgStruct)");
                JCoreScanner.jcoreScanner.Open(openArgStruct); // ...Connect to
                                                               // jCoreServices
                                                               // service
                if (openArgStruct.status != 0) {
                    JCoreLogger.Log(JCoreLogger.JCL_FATALERROR, "-", "-", "Calling jcoreScanner.Open(openArgStruct) - Failed");
                    return false;
                }
                // Set before GetScanners so that the close calls on the failure paths below
                // release claims and run the native Close.
                _iDvcHandle = 1; // ...Mark the device as open
                getScnArgStruct = new GetScannerArgStruct();
                JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "jcoreScanner.GetScanners(getScnArgStruct)");
                JCoreScanner.jcoreScanner.GetScanners(getScnArgStruct);
                if (getScnArgStruct.status != 0) {
                    JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "jcoreScanner.GetScanners(getScnArgStruct) - Failed");
                    close();
                    return false;
                }
                // idExtraction prints its own failures, so this catch only guards the call itself,
                // and open continues with whatever count was reached.
                try {
                    idExtraction(getScnArgStruct.outXml);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                _ScannersAvailable = scannerCount;

                // When the list holds no scanners, bSucceded stays false and the close below
                // undoes the Open, so open fails.
                if (_iDvcHandle != 0 && _ScannersAvailable != 0) {

                    // Keep the scanners disabled while the service is not enabled

                    if (!_seq._fEnabled) {
                        JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Disabling Scanners");
                        // Runs here only because _iDvcHandle and scannerCount are already set;
                        // called any earlier, setEnabled would send nothing.
                        setEnabled(false);
                    }

                    _fClose = false;
                    _fRunning = true;

                    // Register for events
                    StringBuilder regIds = new StringBuilder();
                    // Produces
                    // <inArgs><cmdArgs><arg-int>2</arg-int><arg-int>1,32</arg-int></cmdArgs></inArgs>;
                    // the first arg-int, 2, matches the number of IDs in the comma list that
                    // follows.
                    regIds.append("<inArgs><cmdArgs><arg-int>2</arg-int><arg-int>");
                    regIds.append(SUBSCRIBE_BARCODE);
                    regIds.append(",");
                    regIds.append(SUBSCRIBE_OTHER);
                    regIds.append("</arg-int></cmdArgs></inArgs>");

                    ArgStruct regArgs = new ArgStruct();
                    regArgs.inXml = regIds.toString();
                    regArgs.opcode = ArgStruct.REGISTER_FOR_EVENTS;
                    JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Registering for BARCODE and OTHER events");
                    JCoreScanner.jcoreScanner.ExecCommand(regArgs);
                    // A failed registration is only logged and does not make open fail.
                    if (regArgs.status != 0) {
                        JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "Registering for BARCODE and OTHER events - Failed");
                    }

                    JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "ExclusiveClailLevel is set to : "  + _scnCfg._iExclusiveClaimLevel);
                    // Level 1 claims every scanner in the fetched list; a single failed claim
                    // closes the device and open returns false.
                    if (_scnCfg._iExclusiveClaimLevel == 1) {
                        JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Exclusively claiming the scanner");
                        bSucceded = claim(getScnArgStruct, true);
                        if (!bSucceded) {
                            JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "Exclusively claiming the scanner - Failed");
                            close();
                            return false;
                        }
                    }

                    // Reached only after the scanners were found, events were registered and any
                    // required claim succeeded.
                    bSucceded = true;
                }
            }

            catch (Exception ex) {
                // Any exception leaves bSucceded false, so the close below runs.
                System.out.println("My error ...: " + ex.toString());
            }
            // Runs when no scanners were found or an exception was thrown; closing unregisters,
            // releases, calls the native Close and resets the handle to 0.
            if (!bSucceded)
                close();

            return bSucceded;
        }
    }

    /**
     * To claim/unclaim all available scanners.
     * 
     * @param getScnArgStruct  List of all scanners connected
     * @param blnClaim true to claim, false to unclaim all available scanners.
     * 
     * @return boolean true if successful or else false. 
     */
    private boolean claim(GetScannerArgStruct getScnArgStruct, boolean blnClaim) {

        // Sends one CLAIM_DEVICE or RELEASE_DEVICE per ID in the struct's own list, for example
        // <inArgs><scannerID>3</scannerID></inArgs>, so it is not limited to the scanners that
        // idExtraction recorded.
        ArgStruct claimStruct;
        for (int i = 0; i < getScnArgStruct.scannerCount; i++) {
            StringBuilder Id = new StringBuilder();
            Id.append("<inArgs><scannerID>");
            Id.append(getScnArgStruct.scannerIDs[i]);
            Id.append("</scannerID></inArgs>");
            claimStruct = new ArgStruct();
            claimStruct.inXml = Id.toString();
            if (blnClaim) {
                claimStruct.opcode = ArgStruct.CLAIM_DEVICE;
                JCoreLogger.Log(JCoreLogger.JCL_INFO, Short.toString(getScnArgStruct.scannerIDs[i]), "-", "Calling CLAIM_DEVICE ");
            } else {
                claimStruct.opcode = ArgStruct.RELEASE_DEVICE;
                JCoreLogger.Log(JCoreLogger.JCL_INFO, Short.toString(getScnArgStruct.scannerIDs[i]), "-", "Calling RELEASE_DEVICE");
            }
            // ...to claim or release the scanner
            JCoreScanner.jcoreScanner.ExecCommand(claimStruct);
            if (claimStruct.status != 0) {
                JCoreLogger.Log(JCoreLogger.JCL_ERROR, Short.toString(getScnArgStruct.scannerIDs[i]), "-", "Calling CLAIM_DEVICE/RELEASE_DEVICE failed");
                // Stops at the first failure; scanners handled before it keep their new claim
                // state, and those after it are not sent the command.
                return false;
            }
            JCoreLogger.Log(JCoreLogger.JCL_INFO, Short.toString(getScnArgStruct.scannerIDs[i]), "-", "Calling CLAIM_DEVICE/RELEASE_DEVICE Succeeded");
        }
       
        return true;
    }

    /**
     * Returns true if at least one scanner is connected.
     */
    @Override
    public boolean ScannersConnected() {
        synchronized (this) { // ...Check for non-zero scanners connected
            try {
                // Asks the core for a fresh list on every call; AllScanners and scannerCount are
                // not updated from it.
                GetScannerArgStruct scnArgStruct = new GetScannerArgStruct();
                JCoreScanner.jcoreScanner.GetScanners(scnArgStruct);

                if (scnArgStruct.status != 0) {

                    return false;
                } else {
                    // True only when the query succeeded and reported at least one scanner.
                    if (scnArgStruct.scannerCount > 0) {

                        return true;
                    } else {
                        return false;
                    }

                }

            } catch (Exception ex) {
                // An exception is printed and falls through to return false.
                System.out.println(ex.toString());
            }
            return false;
        }
    }
    
    /** 
     * Queries each scanner and updates the PowerState property.
     */
    @Override
    public void setPowerState() {
        // Walks the recorded scanners; with scannerCount 0 the loop is empty and the state is set
        // to ONLINE.
        for (int i = 0; i < scannerCount; i++) {
            String scannerID = null;

            try {
                scannerID = ((ScannerData) AllScanners[i]).scanId;
            } catch (Exception e) {
                e.printStackTrace();
            }
                StringBuilder inXml = new StringBuilder();
                inXml.append("<inArgs>");
                inXml.append("<scannerID>" + scannerID + "</scannerID>");
                // Only the status of this attribute query is used; the attribute value that comes
                // back is not read.
                inXml.append("<cmdArgs><arg-xml><attrib_list>20001</attrib_list></arg-xml></cmdArgs>");
                inXml.append("</inArgs>");
                ArgStruct rsmArgsObj = new ArgStruct();
                rsmArgsObj.inXml = inXml.toString();
                rsmArgsObj.opcode = ArgStruct.RSM_ATTR_GET;

                try {
                    JCoreScanner.jcoreScanner.ExecCommand(rsmArgsObj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }



                // The first scanner whose query fails sets OFF and returns, so later scanners are
                // not queried.
                if (rsmArgsObj.status != 0) {
                    JCoreLogger.Log(JCoreLogger.JCL_ERROR, scannerID, "-", "Scanner is not connected. PowerState property=> JPOS_PS_OFF");
                    SymScannerSvc._iPowerState = JposConst.JPOS_PS_OFF;
                    return;
                }



           
        }
        // Reached only when every recorded scanner's query returned status 0.
        JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "PowerState property => JPOS_PS_ONLINE");
        SymScannerSvc._iPowerState = JposConst.JPOS_PS_ONLINE;
        
	
               
    }

    /**
     * Closes the connection with scanner, called by JPOS close method.
     */
    @Override
    public void close() {
        synchronized (this) {
            // Unregistration is sent even when the device is not open, with the same ID list that
            // open registered, and a failure is only logged.
            StringBuilder unregIds = new StringBuilder();
            unregIds.append("<inArgs><cmdArgs><arg-int>2</arg-int><arg-int>");
            unregIds.append(SUBSCRIBE_BARCODE);
            unregIds.append(",");
            unregIds.append(SUBSCRIBE_OTHER);
            unregIds.append("</arg-int></cmdArgs></inArgs>");
            ArgStruct unregArgs = new ArgStruct();
            unregArgs.inXml = unregIds.toString();
            unregArgs.opcode = ArgStruct.UNREGISTER_FOR_EVENTS;
            JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Unregistering for BARCODE and OTHER events");
            JCoreScanner.jcoreScanner.ExecCommand(unregArgs);
            if (unregArgs.status != 0) {
                JCoreLogger.Log(JCoreLogger.JCL_ERROR, "-", "-", "Unregistering for BARCODE and OTHER events - Failed");
            }
            _fClose = true;

            // Runs only while open, so a second close skips the release and the native Close; a
            // release is sent for every listed scanner, whether or not open claimed them.
            if (_iDvcHandle != 0) {
                // The result is ignored: a failed release stops the release loop, but the native
                // Close still runs.
                claim(getScnArgStruct, false);
                JCoreScanner.jcoreScanner.Close(closeArgStruct);
                _iDvcHandle = 0;
            }
        }
        // _fEnabled is cleared on every close, including when the device was never opened.
        synchronized (this) {
            _fEnabled = false;
        }
    }

    /** 
     * Returns whether scanning is enabled.
     */
    @Override
    public boolean getEnabled() {
        // Reports the state the last successful enable or disable command set, not a live query of
        // the scanners.
        return _fEnabled;
    }

    /**
     * To enable/disable the scanner
     * 
     * @param  fEnabled true for enabling, false for disabling scanners 
     * @return boolean  true if the command succeeded for at least one scanner
     */
    @Override
    public boolean setEnabled(boolean fEnabled) {
        // Stays false when the device is closed or no command succeeds, and becomes true once any
        // scanner accepts the command.
        boolean fSucces = false;
        synchronized (this) {
            if (fEnabled) {
                // While closed, nothing is sent and false is returned, leaving _fEnabled
                // unchanged.
                if (_iDvcHandle == 0) {

                } else {
                    // Each recorded scanner gets its own DEVICE_SCAN_ENABLE command built from its
                    // ID.
                    for (int i = 0; i < scannerCount; i++) {
                        String val1 = null, val2 = null;
                        // A failed cast or lookup is printed and leaves val1 and val2 null for the
                        // checks below.
                        try {

                            val1 = ((ScannerData) AllScanners[i]).scanId;
                            val2 = ((ScannerData) AllScanners[i]).scanType;

                            JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Enabling scanner");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // For any scanner type other than 1, a null ID or type ends the whole loop
                        // with break, so the scanners after it are not enabled.
                        if (_iScannerType != 1) {
                            StringBuilder inXml = new StringBuilder();
                            inXml.append("<inArgs>");
                            if (val1 != null) {
                                inXml.append("<scannerID>" + val1 + "</scannerID>");
                            } else {
                                break;
                            }

                            if (val2 == null) {
                                break;

                            } else {
                                if (val2.equals("NIXMODB")) {
                                    // Only a NIXMODB scanner on the configured port is enabled.
                                    // One on any other port is skipped, and the loop goes on.
                                    if (((ScannerData) AllScanners[i]).port.trim().equals(JPOSXMLPort)) {
                                        // The match compares trimmed strings: with a configured
                                        // port "COM3", a stored port " COM3 " is enabled and
                                        // "COM4" is skipped.
                                        inXml.append("</inArgs>");
                                        ArgStruct enableStruct = new ArgStruct();
                                        enableStruct.inXml = inXml.toString();
                                        enableStruct.opcode = ArgStruct.DEVICE_SCAN_ENABLE;
                                        try {
                                            JCoreScanner.jcoreScanner.ExecCommand(enableStruct);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // A failure is only logged and leaves _fEnabled as it was;
                                        // the remaining scanners are still tried.
                                        if (enableStruct.status != 0) {
                                            JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Enabling scanner failed");
                                        } else {
                                            _fEnabled = fEnabled;
                                            fSucces = true;
                                            JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Enabling scanner succeeded");

                                        }

                                    } else {
                                        continue;

                                    }

                                } else {
                                    // Any scanner type other than NIXMODB is enabled whatever its
                                    // port.
                                    inXml.append("</inArgs>");
                                    ArgStruct enableStruct = new ArgStruct();
                                    enableStruct.inXml = inXml.toString();
                                    enableStruct.opcode = ArgStruct.DEVICE_SCAN_ENABLE;
                                    try {
                                        JCoreScanner.jcoreScanner.ExecCommand(enableStruct);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (enableStruct.status != 0) {
                                        JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Enabling scanner failed");
                                    } else {
                                        JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Enabling scanner succeeded");
                                        _fEnabled = fEnabled;
                                        fSucces = true;
                                    }

                                }

                            }
                        } else {
                            // Type 1 sends the enable for every recorded scanner, with no null
                            // checks and no port filter.
                            StringBuilder inXml = new StringBuilder();
                            inXml.append("<inArgs>");
                            inXml.append("<scannerID>" + val1 + "</scannerID>");
                            inXml.append("</inArgs>");
                            ArgStruct enableStruct = new ArgStruct();
                            enableStruct.inXml = inXml.toString();
                            enableStruct.opcode = ArgStruct.DEVICE_SCAN_ENABLE;
                            try {
                                JCoreScanner.jcoreScanner.ExecCommand(enableStruct);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (enableStruct.status != 0) {
                                JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Enabling scanner failed");
                            } else {
                                _fEnabled = fEnabled;
                                fSucces = true;
                                JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Enabling scanner succeeded");
                            }

                        }
                    }
                }
            } else {
                // While closed, disabling also sends nothing and returns false.
                if (_iDvcHandle == 0) {


                } else {
                    for (int i = 0; i < scannerCount; i++) {
                        String val1 = null, val2 = null;

                        try {
                            val1 = ((ScannerData) AllScanners[i]).scanId;
                            val2 = ((ScannerData) AllScanners[i]).scanType;
                            JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Disabling scanner");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // As with enabling, a null ID or type ends the loop for scanner types
                        // other than 1.
                        if (_iScannerType != 1) {
                            StringBuilder inXml = new StringBuilder();
                            inXml.append("<inArgs>");

                            if (val1 != null) {
                                inXml.append("<scannerID>" + val1 + "</scannerID>");
                            } else {
                                break;

                            }

                            if (val2 == null) {
                                break;
                            } else {
                                if (val2.equals("NIXMODB")) {
                                    // When disabling, a NIXMODB scanner on another port is
                                    // disabled too, and the loop goes on to the next scanner.
                                    if (!((ScannerData) AllScanners[i]).port.trim().equals(JPOSXMLPort)) {
                                        // Both NIXMODB branches send the same disable command; the
                                        // port only decides which branch logs the outcome.
                                        inXml.append("</inArgs>");
                                        ArgStruct disableStruct = new ArgStruct();
                                        disableStruct.inXml = inXml.toString();
                                        disableStruct.opcode = ArgStruct.DEVICE_SCAN_DISABLE;
                                        try {
                                            JCoreScanner.jcoreScanner.ExecCommand(disableStruct);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (disableStruct.status != 0) {
                                            JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Disabling scanner failed");
                                            continue;
                                        } else {
                                            _fEnabled = fEnabled;
                                            fSucces = true;
                                            JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Disabling scanner succeeded");
                                            continue;
                                        }


                                    } else {
                                        inXml.append("</inArgs>");
                                        ArgStruct disableStruct = new ArgStruct();
                                        disableStruct.inXml = inXml.toString();
                                        disableStruct.opcode = ArgStruct.DEVICE_SCAN_DISABLE;
                                        try {
                                            JCoreScanner.jcoreScanner.ExecCommand(disableStruct);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (disableStruct.status != 0) {
                                            JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Disabling scanner failed");

                                        } else {
                                            _fEnabled = fEnabled;
                                            fSucces = true;
                                            JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Disabling scanner succeeded");
                                        }


                                    }


                                } else {
                                    inXml.append("</inArgs>");
                                    ArgStruct disableStruct = new ArgStruct();
                                    disableStruct.inXml = inXml.toString();
                                    disableStruct.opcode = ArgStruct.DEVICE_SCAN_DISABLE;
                                    try {
                                        JCoreScanner.jcoreScanner.ExecCommand(disableStruct);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // This branch records success without logging either outcome.
                                    if (disableStruct.status == 0) {
                                        _fEnabled = fEnabled;
                                        fSucces = true;
                                    }
                                }
                            }

                        } else {
                            // Type 1 disables every recorded scanner without null checks or port
                            // filtering.
                            StringBuilder inXml = new StringBuilder();
                            inXml.append("<inArgs>");
                            inXml.append("<scannerID>" + val1 + "</scannerID>");
                            inXml.append("</inArgs>");
                            ArgStruct disableStruct = new ArgStruct();
                            disableStruct.inXml = inXml.toString();
                            disableStruct.opcode = ArgStruct.DEVICE_SCAN_DISABLE;

                            try {
                                JCoreScanner.jcoreScanner.ExecCommand(disableStruct);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (disableStruct.status != 0) {
                                JCoreLogger.Log(JCoreLogger.JCL_ERROR, val1, "-", "Disabling scanner failed");

                            } else {

                                _fEnabled = fEnabled;
                                fSucces = true;

                                JCoreLogger.Log(JCoreLogger.JCL_INFO, val1, "-", "Disabling scanner succeeded");
                            }


                        }
                    }
                }

            }



        }
        // True if at least one scanner accepted the command, even if others failed.
        return fSucces;

    }

    /*
     * Sends an RSM command to the scanner.
     */
    public void SendRSMCommand(ArgStruct rsmCommand) {
        // Exceptions are printed and swallowed, so callers check rsmCommand.status for the outcome.
        try {

            // The caller must set the opcode and inXml; the result comes back in the same struct's
            // fields, status included.
            JCoreScanner.jcoreScanner.ExecCommand(rsmCommand);

        } catch (Exception e) {

            e.printStackTrace();

        }


    
    }
     
    /**
     * Scan event handler, called when scan event occurs. If the event comes from a known scanner,
     * the scan data is parsed, a ScanEventQueueEntry is created and queued for reporting during
     * processEvents.
     *
     * @param nLength  Length of scan data
     * @param pszScan Scan event xml 
     */
    public void onDecodeDataEvent(int nLength, String pszScan) {
        // Runs on the core's callback; nLength is not used, and the length queued comes from the
        // decoded text.
        JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Decode Data Event recieved");

        try { 
            // Sets scannerEventId from the event XML; that method prints its own failures, so this
            // empty catch receives nothing from it.
            idExtractionforEventReceiveXML(pszScan); // ...for event handling of
                                                     // ScannerId

        } catch (Exception e1) {

        }

        boolean bFound = false;
        // A scan is queued only if its scanner ID matches one of the first scannerCount recorded
        // scanners; events from any other scanner are dropped without an entry.
        for (int k = 0; k < scannerCount; k++) {
            String compareWithScannerID = null;
            try {
                compareWithScannerID = ((ScannerData) AllScanners[k]).scanId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (compareWithScannerID.equals(scannerEventId)) {
                bFound = true;
                break;
            }
        }
        if (bFound) {
            try {
                // The event XML is parsed a second time, now as UTF-8, to read the data label and
                // the data type.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                ByteArrayInputStream responseStream = null;
                try {

                    responseStream = new ByteArrayInputStream(pszScan.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                }
                Document doc = null;

                try {
                    doc = builder.parse(responseStream);
                } catch (SAXException | IOException e) {
                }

                Element docEle = doc.getDocumentElement();
                // Fetch the data label and data type elements by tag name.
                NodeList nl = docEle.getElementsByTagName("datalabel");

                NodeList nodeLst1 = docEle.getElementsByTagName("datatype");

                // Only the first datalabel and datatype elements are read; the label text is hex
                // tokens that GetDataString decodes.
                String dValue = nl.item(0).getChildNodes().item(0).getNodeValue();
                String datatype = nodeLst1.item(0).getChildNodes().item(0).getNodeValue().trim();

                // 6000 stays only when datatype is not a decimal integer; for example, "3" is
                // ST_CODE_128 and becomes 110, and "8" is ST_UPCA and becomes 101.
                int nType = 6000;

                try {
                    nType = matchDataType(Integer.parseInt(datatype));
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                }

                String nSDT = nType + "";

                // Passed as the DataEvent status and to the queue entry, and it is always 0 here.
                int numberofZerosRemoved = 0;


                // create and queue event for processing
                DataEvent dev = new DataEvent(_evtSrc, numberofZerosRemoved);
                ScanEventQueueEntry sct = new ScanEventQueueEntry(dev, numberofZerosRemoved);
                // Decodes the hex label into one character per byte value before the length and
                // bytes are set.
                String data = GetDataString(dValue);

                JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Received data label : " + data);
                // Each decoded character is at most 0xFF, so the character count equals the byte
                // count produced by ISO-8859-1 below.
                sct._iDataLength = data.length();
                sct._iTypeLength = 1;
                sct._fIsBCD = false;

                try {
                    sct._iScanType = Integer.parseInt(nSDT.trim());
                } catch (Exception e) {
                    sct._iScanType = 0xD3;
                }

                // ISO-8859-1 maps each character 0 to 255 to the single byte of the same value, so
                // the bytes match the scanned values exactly.
                sct._abScanData = data.getBytes(StandardCharsets.ISO_8859_1);
                JCoreLogger.Log(JCoreLogger.JCL_INFO, "-", "-", "Adding DecodeData event to event queue");
                // Appended at the tail so that scans are reported in arrival order.
                _seq.AddTail(sct);

            } catch (ParserConfigurationException e2) {
            }
        }
        // End Event Handling
    }

    /**
   * get the String version of the Hex(XML )data.
   * 
   * @param pszScan
   * @return String
   * */
    public String GetDataString(String pszScan) {
        // Every "0x" is followed by exactly two hex digits, read as one character code, and text
        // between tokens is ignored; for example, "0x41 0x42 0x0D" gives "AB" followed by a
        // carriage return.
        String strTextData = "";
        int idx = 0;
         do {
                idx = pszScan.indexOf("0x", idx);
                if (idx < 0)
                      break;

                // Fewer than two characters after a trailing "0x" makes substring throw, and a
                // non-hex pair makes parseInt throw; both reach the caller.
                String strVal = pszScan.substring(idx + 2, idx + 4);

                int hex = Integer.parseInt(strVal, 16);

                char ch = (char) hex;
                strTextData += ch;

                // Jumping 4 moves past the token, so idx is positive after any match and the loop
                // ends only at the break.
                idx = idx + 4;
          } while (idx > 0);

         // Input with no "0x" yields an empty string.
         return strTextData;
    }
    
    /**
     * The matchDataType method is to convert the scanner symbology type into the JPOS scan data type
    * @param type
     * @return the JPOS scan data type
    */
     
    
    public int matchDataType(int type) {
        // Codes without a case, such as ST_NOT_APP, ST_C25 or ST_MACRO_MICRO_PDF, take the default
        // and become SCAN_SDT_OTHER (501); SCAN_SDT_UNKNOWN is never returned.
        switch (type) {
        case ST_UPCA:
            return SCAN_SDT_UPCA;
        // The _2 and _5 variants of a code map to its _S type; for example, 0x48 and 0x88 both
        // give 111.
        case ST_UPCA_2:
        case ST_UPCA_5:
            return SCAN_SDT_UPCA_S;
        case ST_UPCE0:
     
        case ST_UPCE1:
            return SCAN_SDT_UPCE;
        case ST_UPCE0_2:
     
        case ST_UPCE1_2:
     
        case ST_UPCE0_5:
     
        case ST_UPCE1_5:
            return SCAN_SDT_UPCE_S;
        case ST_EAN8:
            return SCAN_SDT_EAN8;
        case ST_EAN8_2:
     
        case ST_EAN8_5:
            return SCAN_SDT_EAN8_S;
        case ST_EAN13:
            return SCAN_SDT_EAN13;
        // ST_BOOKLAND shares the EAN13 _S type, 119, with the EAN13 variants.
        case ST_BOOKLAND:
     
        case ST_EAN13_2:
     
        case ST_EAN13_5:
            return SCAN_SDT_EAN13_S;
        case ST_EAN128:
            return SCAN_SDT_EAN128;
        case ST_CODE_39:
     
        case ST_C39FULL:
            return SCAN_SDT_Code39;
        case ST_CODABAR:
            return SCAN_SDT_Codabar;
        case ST_D2OF5:
            return SCAN_SDT_TF;
        case ST_I2OF5:
            return SCAN_SDT_ITF;
        // These symbologies have no matching type of their own, so each becomes SCAN_SDT_OTHER,
        // the same as the default.
        case ST_CHINESE2OF5:
     
        case ST_SIGNATURE_CAPTURE:
     
        case ST_MSI:
     
        case ST_UPCD:
     
        case ST_COUPON:
     
        case ST_ISBT128:
     
        case ST_ISBT128_CON:
     
        case ST_TLC39:
     
        case ST_NW7:
     
        case ST_IATA:
     
        case ST_CODE16K:
     
        case ST_MATRIX2OF5:
     
        case ST_CODE11:
     
        case ST_CODE49:
     
        case ST_TRIOPTIC:
     
        case ST_MICRO_PDF_CCA:
     
        case ST_CODE_32:
     
        case ST_MACRO_PDF:
     
        case ST_RSS_LIMITET:
     
        case ST_SCANLET:
            return SCAN_SDT_OTHER;
        // Every CCA composite maps to SCAN_SDT_CCA, 151, whatever its linear part.
        case ST_CCA_EAN128:
     
        case ST_CCA_EAN13:
     
        case ST_CCA_EAN8:
     
        case ST_CCA_RSS_EXPANDED:
     
        case ST_CCA_RSS14:
     
        case ST_CCA_RSS_LIMITED:
     
        case ST_CCA_UPCA:
     
        case ST_CCA_UPCE:
            return SCAN_SDT_CCA;
        // Every CCB composite maps to SCAN_SDT_CCB, 152, likewise.
        case ST_CCB_EAN128:
     
        case ST_CCB_EAN13:
     
        case ST_CCB_EAN8:
     
        case ST_CCB_RSS_EXPANDED:
     
        case ST_CCB_RSS14:
     
        case ST_CCB_RSS_LIMITED:
     
        case ST_CCB_UPCA:
     
        case ST_CCB_UPCE:
            return SCAN_SDT_CCB;
        case ST_QR_CODE:
            return SCAN_SDT_QRCODE;
        case ST_DATAMATRIX:
            return SCAN_SDT_DATAMATRIX;
        case ST_CODE93:
            return SCAN_SDT_Code93;
        case ST_UK_POSTAL:
            return SCAN_SDT_UK_POSTAL;
        case ST_CCC_EAN128:
            return SCAN_SDT_CCC;
        case ST_CANADIN_POSTAL:
            return SCAN_SDT_CANADIN_POSTAL;
        case ST_CODE_128:
            return SCAN_SDT_Code128;
        case ST_PLANET_CODE:
            return SCAN_SDT_PLANET_CODE;
        case ST_POSTNET_US:
            return SCAN_SDT_POSTNET_US;
        case ST_DUTCH_POSTAL:
            return SCAN_SDT_DUTCH_POSTAL;
        case ST_AUS_POSTAL:
         return SCAN_SDT_AUS_POSTAL;
        case ST_JAPAN_POSTAL:
            return SCAN_SDT_JAPAN_POSTAL;
        case ST_USPS_4CB:
            return SCAN_SDT_USPS_4CB;
        case ST_PDF417:
            return SCAN_SDT_PDF417;
        case ST_MICRO_PDF:
            return SCAN_SDT_UPDF417;
        case ST_MICRO_QR_CODE:
            return SCAN_SDT_UQRCODE;
        case ST_AZTEC:
            return SCAN_SDT_AZTEC;
        case ST_RSS14:
            return SCAN_SDT_RSS14;
        case ST_RSS_EXPANDED:
            return SCAN_SDT_RSS_EXPANDED;
        case ST_MAXICODE:
            return SCAN_SDT_MAXICODE;
      
        // Any value outside the listed cases, including negative or unknown codes, becomes
        // SCAN_SDT_OTHER.
        default:
            return SCAN_SDT_OTHER;
        }

    }
   
    
}
