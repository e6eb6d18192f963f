/*
 * Implements the statistics part of a JavaPOS 1.8 scanner service on top of the state inherited
 * from ScannerService17Impl: the open, claimed and hardware state, the device's enabled flag, and
 * the two capability flags. retrieveStatistics and resetStatistics check the capability first,
 * then the open, claimed, connected and enabled state, and only then talk to the scanners. Each
 * device helper lists the attached scanners through JCoreScanner.jcoreScanner.GetScanners and
 * builds one inArgs request per scanner ID. It passes that request to directIO in a StringBuffer
 * and reads the XML response back from the same buffer. Retrieval writes a UPOSStat document with
 * StAX: an Event section of Parameter entries and an Equipment section whose values are
 * comma-joined per scanner. Good scan counts are summed over scanners that are not cradles, and a
 * reset sends one attribute-set request to each scanner.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jniscanner.GetScannerArgStruct;
import com.zebra.jpos.jniscanner.JCoreScanner;
import com.zebra.jpos.serviceonscanner.directio.DirectIOCommand;
import com.zebra.log.scanner.JCoreLogger;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScannerService18;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Adds the statistics capability getters and the retrieve, reset and update statistics calls to
 * the inherited 1.7 scanner service.
 */
public class ScannerService18Impl extends ScannerService17Impl implements ScannerService18 
{
    /**
     * The whole argument of resetStatistics, or any single token in retrieveStatistics, that
     * equals this constant selects every supported statistic, which is the good scan count alone.
     */
    static private final String NEED_ALL_STATS = "";
    /**
     * Token for manufacturer-defined statistics, which the code accepts but skips in both
     * retrieval and reset.
     */
    static private final String NEED_MANUFACTURE_DEFINED_STATS = "M_";
    /**
     * Token for UPOS-defined statistics; it is routed to the good scan count read or reset.
     */
    static private final String NEED_UPOS_DEFINED_STATS = "U_";
    /**
     * Serves both as the accepted statistic token and as the Name text written into the Parameter
     * element.
     */
    static private final String GOOD_SCAN_COUNT = "GoodScanCount";
    static private final DateFormat uposDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static private final File scannerJposJarPath = new File("/usr/lib/zebra-scanner/javapos/jpos/JposServiceScanner.jar");
    /**
     * RSM attribute IDs are placed into attrib_list requests; getRsmValueFromOutXml keys its
     * result map by their decimal text, so lookups use String.valueOf of these constants.
     */
    static private final int MODEL_NAME_RSM = 533;
    static private final int SERIAL_NO_RSM = 534;
    static private final int MANUFAC_DATE_RSM = 535;
    static private final int MECHAN_REV_RSM = 20013;
    static private final int FIRMWARE_VER_RSM = 20004;
    static private final int INSTALLATION_DATE_RSM = 614;
    static private final int GOOD_SCAN_COUNT_RSM = 15109;
    static private final int DEVICE_CLASS_RSM = 20007;
    /**
     * Attribute ID written in a set request, with GOOD_SCAN_COUNT_RSM as its value, to reset the
     * count on a scanner.
     */
    static private final int RESET_GIVEN_STAT_RSM = 5006;
    /**
     * Interface labels chosen in getScannerInterfaces from the scanner type attribute in the
     * device response.
     */
    private static final String  USB = "USB";
    private static final String  SERIAL = "SERIAL";
    private static final String  BT = "Bluetooth";
    /**
     * Matched as a substring of the device class value, so any class containing it is left out of
     * the good scan count total.
     */
    private static final String CRADLE = "Cradle";
    

    /**
     * Returns the inherited _fCapStatsReporting flag, which also gates retrieveStatistics.
     */
    public boolean getCapStatisticsReporting()
        throws JposException
    {
        // Frame 0 of the stack trace is getStackTrace itself and frame 1 is this method, so sLabel
        // holds the method name used in the '+' entry and '-' exit log lines.
        String sLabel = Thread.currentThread().getStackTrace()[1].getMethodName();            
        JCoreLogger.Log('+', sLabel, false);

        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerService18Impl:: getCapStatisticsReporting started.");
        if (!_fOpened)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "ScannerService18Impl:: getCapStatisticsReporting Service is not open.");
          JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Service is not open");
        }
        
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerService18Impl:: getCapStatisticsReporting returns " + _fCapStatsReporting);        
        JCoreLogger.Log('-', sLabel, false, _fCapStatsReporting);
        
        return _fCapStatsReporting;
    }


    /**
     * Returns the inherited _fCapUpdateStats flag, which gates both resetStatistics and
     * updateStatistics.
     */
    public boolean getCapUpdateStatistics()
            throws JposException
    {
        String sLabel = Thread.currentThread().getStackTrace()[1].getMethodName();
        JCoreLogger.Log('+', sLabel, false);

        if (!_fOpened)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Service is not open");
        }

        JCoreLogger.Log('-', sLabel, false, _fCapUpdateStats);
        return _fCapUpdateStats;
    }


    /**
     * The capability check runs before the open check, so a service without update capability
     * reports JPOS_E_ILLEGAL even while closed; the open, claimed, connected and enabled checks
     * then follow in that fixed order.
     */
    public void resetStatistics(String sStatistics)
            throws JposException
    {
        String sLabel = Thread.currentThread().getStackTrace()[1].getMethodName();
        JCoreLogger.Log('+', sLabel, false, sStatistics);

        //check device capability
        if (!_fCapUpdateStats)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_ILLEGAL, "Statistics Reset not supported");
            JposException e = new JposException(JposConst.JPOS_E_ILLEGAL, "Statistics Reset not supported");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        //Common property checks
        if (!_fOpened)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "ScannerService18Impl:: updateStatistics Device is not open.");
            JposException e = new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        if (!_fClaimed)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOTCLAIMED, "ScannerService18Impl:: updateStatistics Device is not claimed.");
            JposException e = new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device is not claimed");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

           // _iState carries the no-hardware error code as its marker for a disconnected scanner.
           if (_iState == JposConst.JPOS_E_NOHARDWARE)
           {
               JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "ScannerService18Impl:: updateStatistics Device not connected.");
               JposException e = new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
               JCoreLogger.Log('*', sLabel, false, e.getMessage());
               throw e;
           }

        // The enabled state is read from the _scnDvc device object rather than from a field of
        // this class.
        if (!_scnDvc.getEnabled())
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_DISABLED, "ScannerService18Impl:: updateStatistics Device is disabled.");
            JposException e = new JposException(JposConst.JPOS_E_DISABLED, "Device is disabled");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        // Parse the given input
        if(sStatistics.equals(NEED_ALL_STATS))
            resetGoodScanCountStatistic();
        else{
            // Tokens are not trimmed, so "U_, GoodScanCount" fails on its leading space. Every
            // token is validated before any reset is sent, so "U_,Foo" throws extended code 280
            // without touching a scanner.
            String[] tempList = sStatistics.split(",");
            for (int i=0;i<tempList.length;i++) {
                if (!(tempList[i].equals(NEED_UPOS_DEFINED_STATS)||
                        tempList[i].equals(NEED_MANUFACTURE_DEFINED_STATS)||
                        tempList[i].equals(GOOD_SCAN_COUNT))) {
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_EXTENDED, "Failed to reset statistics");
                    JposException e = new JposException(JposConst.JPOS_E_EXTENDED, 280, "Failed to reset statistics");
                    JCoreLogger.Log('*', sLabel, false, e.getMessage());
                    throw e;
                }
            }

            // Duplicates are not merged: "U_,GoodScanCount" resets the count twice, because both
            // tokens call resetGoodScanCountStatistic, while "M_" does nothing.
            for (int i=0;i<tempList.length;i++) {
                if (tempList[i].equals(NEED_UPOS_DEFINED_STATS)) {
                    resetGoodScanCountStatistic();
                } else if (tempList[i].equals(NEED_MANUFACTURE_DEFINED_STATS)) {
                    // manufacturer defined statistics are not reset
                } else if (tempList[i].equals(GOOD_SCAN_COUNT)) {
                    resetGoodScanCountStatistic();
                }
            }
            // This completion notice is logged only on the token-list path, not on the
            // NEED_ALL_STATS path.
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerService18Impl:: resetStatistics completed.");
        }
        JCoreLogger.Log('-', sLabel, false);
    }


    /**
     * The array is both input and output: element 0 carries the comma-separated request in and the
     * XML document out.
     */
    public void retrieveStatistics(String[] sStatistics)
            throws JposException
    {
        String sLabel = Thread.currentThread().getStackTrace()[1].getMethodName();
        // The cast passes the array as the varargs list itself, so each requested string is logged
        // as a separate argument.
        JCoreLogger.Log('+', sLabel, false, (Object[]) sStatistics);

        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerService18Impl:: retrieveStatistics started.");
        //check device capability
        if(!_fCapStatsReporting)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_ILLEGAL, "ScannerService18Impl:: retrieveStatistics Statistics Reporting not supported.");
            JposException e = new JposException(JposConst.JPOS_E_ILLEGAL, "Statistics Reporting not supported");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        //check length of sStatistics
        if(sStatistics.length != 1)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_ILLEGAL, "ScannerService18Impl:: retrieveStatistics Invalid input parameters.");
            JposException e = new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid input parameters");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        // Common property checks
        if (!_fOpened)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "ScannerService18Impl:: retrieveStatistics Device is not open.");
            JposException e = new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        } 

        if (!_fClaimed)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOTCLAIMED, "ScannerService18Impl:: retrieveStatistics Device is not claimed.");
            JposException e = new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device is not claimed");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        if (_iState == JposConst.JPOS_E_NOHARDWARE)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "ScannerService18Impl:: retrieveStatistics Device not connected.");
            JposException e = new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        if (!_scnDvc.getEnabled())
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_DISABLED, "ScannerService18Impl:: retrieveStatistics Device is disabled.");
            JposException e = new JposException(JposConst.JPOS_E_DISABLED, "Device is disabled");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;
        }

        // The request is replaced in place; createStatisticsXML can return an empty string when
        // XML writing fails with an exception other than JposException.
        sStatistics[0] = createStatisticsXML(sStatistics[0]);
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScannerService18Impl:: retrieveStatistics completed.");
        JCoreLogger.Log('-', sLabel, false);
    }

    /**
     * Never changes any statistic: without capability it throws JPOS_E_ILLEGAL, and with
     * capability it always throws JPOS_E_FAILURE.
     */
    public void updateStatistics(String sStatistics)
            throws JposException
    {
        String sLabel = Thread.currentThread().getStackTrace()[1].getMethodName();
        JCoreLogger.Log('+', sLabel, false, sStatistics);

        //check device capability
        if (!_fCapUpdateStats)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_ILLEGAL, "Statistics Update not supported");
            JposException e = new JposException(JposConst.JPOS_E_ILLEGAL, "Statistics Update not supported");
            JCoreLogger.Log('*', sLabel, false, e.getMessage());
            throw e;                                   
        } 
        JposException e = new JposException(JposConst.JPOS_E_FAILURE, "Failed to do Statistics Update in the device");
        JCoreLogger.Log('*', sLabel, false, e.getMessage());
        throw e;
    }

    /**
     * Builds the XML in one pass. Example: "U_,M_,S,920" writes a GoodScanCount Parameter for U_
     * and skips M_. It defers S and 920, which are then written after the first loop as Parameters
     * with an empty Value. Tokens that select all statistics or U_ write their tags immediately,
     * so they always come before the named tags.
     */
    private String createStatisticsXML(String sStatistics) throws JposException{
        try {
            List<String> validStatsGroup = new LinkedList<String>();
            StringWriter stringWriter = new StringWriter();
            // The StAX writer writes into stringWriter, whose buffer becomes the returned
            // document.
            XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(stringWriter);

            xmlWriter.writeStartDocument();             // <?xml version="1.0" ?>
            xmlWriter.writeStartElement("UPOSStat");    // <UPOSStat>
            xmlWriter.writeStartElement("Event");       // <Event>

            //sStatistics can be like - "U_,M_,S,920" or ""
            String[] inputTags = sStatistics.split(",");
            for (int i=0;i<inputTags.length;i++) {
                String inputTag = inputTags[i];
                // Tokens must be letters and digits only, which the star in the pattern allows to
                // be empty; the two underscore tokens are the only exceptions. Any other token
                // throws error code 2, which propagates even though earlier tags were already
                // written.
                if (!inputTag.matches("^[a-zA-Z0-9]*$")) {    //check the format of the Statistic
                    if(!(inputTag.equals(NEED_UPOS_DEFINED_STATS) || inputTag.equals(NEED_MANUFACTURE_DEFINED_STATS))) {
                        throw new JposException(2, "Invalid statistic");
                    }
                }
                if(inputTag.equals(NEED_ALL_STATS))
                    addGoodScanCountTag(xmlWriter);
                else if(inputTag.equals(NEED_UPOS_DEFINED_STATS))
                    addGoodScanCountTag(xmlWriter);
                else if(inputTag.equals(NEED_MANUFACTURE_DEFINED_STATS))
                    continue; //currently no support exist in the scanner; adding continue just to avoid adding non supported tag
                else{
                    validStatsGroup.add(inputTag);
                }
            }
            // Named tokens are written in request order, and duplicates produce duplicate
            // Parameters, each repeating the device query for GoodScanCount.
            for(String it : validStatsGroup){
                if(it.equals(GOOD_SCAN_COUNT))
                    addGoodScanCountTag(xmlWriter);
                else
                    addNonSupportedTag(xmlWriter, it);
            }
            xmlWriter.writeEndElement();                    // </Event>

            addStatEquipmentTag(xmlWriter);

            xmlWriter.writeEndElement();                    // </UPOSStat>

            // Flushing and closing the writer before reading the buffer makes sure all pending
            // output has reached stringWriter.
            xmlWriter.flush();
            xmlWriter.close();
            String xmlString = stringWriter.getBuffer().toString();
            stringWriter.close();
            return xmlString;
        }
        catch (JposException exception) {
            // A JposException, such as an invalid token or a failed count query, is rethrown
            // unchanged. Any other exception is printed to standard error, and the method falls
            // through to return an empty string.
            throw exception;
        }
        catch (Exception exception) {
            System.err.println(exception);
        }
        return "";
    }

    /**
     * Requests the count and the device class together in one attribute list, so
     * getTotalGoodScanCount can leave out cradles. Its JposException propagates and aborts the
     * whole retrieval.
     */
    private void addGoodScanCountTag(XMLStreamWriter xmlWriter) throws XMLStreamException, JposException {
        int goodScanCount = getTotalGoodScanCount(GOOD_SCAN_COUNT_RSM + "," + DEVICE_CLASS_RSM);
        xmlWriter.writeStartElement("Parameter");
        xmlWriter.writeStartElement("Name");            // <Name>
        xmlWriter.writeCharacters(GOOD_SCAN_COUNT);     // GoodScanCount
        xmlWriter.writeEndElement();                    // </Name>
        xmlWriter.writeStartElement("Value");           // <Value>
        xmlWriter.writeCharacters(String.valueOf(goodScanCount));
        xmlWriter.writeEndElement();                    // </Value>
        xmlWriter.writeEndElement();                    // </Parameter>
    }

    /**
     * The Name echoes the requested token as given, and the empty Value element marks it as a
     * statistic the service cannot report.
     */
    private void addNonSupportedTag(XMLStreamWriter xmlWriter, String supportingVendor) throws XMLStreamException {
        xmlWriter.writeStartElement("Parameter");
        xmlWriter.writeStartElement("Name"); // <Name>
        xmlWriter.writeCharacters(supportingVendor);
        xmlWriter.writeEndElement(); // </Name>
        xmlWriter.writeStartElement("Value"); // <Value>
        xmlWriter.writeEndElement(); // </Value>
        xmlWriter.writeEndElement(); // </Parameter>
    }

    /**
     * The version, category and manufacturer texts are fixed. Each of the six RSM lookups and the
     * interface lookup lists the scanners again and sends one directIO per scanner. Each element
     * therefore gets one comma-separated value per scanner, for example "A,B" for two scanners.
     */
    private void addStatEquipmentTag(XMLStreamWriter xmlWriter) throws JposException, XMLStreamException {
        xmlWriter.writeStartElement("Equipment");
        xmlWriter.writeStartElement("UnifiedPOSVersion"); // <UnifiedPOSVersion>
        xmlWriter.writeCharacters("1.14");
        xmlWriter.writeEndElement(); // </UnifiedPOSVersion>
        xmlWriter.writeStartElement("DeviceCategory"); // <DeviceCategory
        xmlWriter.writeAttribute("UPOS", "Scanner"); // UPOS="Scanner">
        xmlWriter.writeEndElement(); // </DeviceCategory>
        xmlWriter.writeStartElement("ManufacturerName");
        xmlWriter.writeCharacters("Zebra");
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("ModelName");
        xmlWriter.writeCharacters(getRsmAttributeValues(MODEL_NAME_RSM));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("SerialNumber");
        xmlWriter.writeCharacters(getRsmAttributeValues(SERIAL_NO_RSM));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("ManufactureDate");
        xmlWriter.writeCharacters(getRsmAttributeValues(MANUFAC_DATE_RSM));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("MechanicalRevision");
        xmlWriter.writeCharacters(getRsmAttributeValues(MECHAN_REV_RSM));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("FirmwareRevision");
        xmlWriter.writeCharacters(getRsmAttributeValues(FIRMWARE_VER_RSM));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("Interface");
        xmlWriter.writeCharacters(getScannerInterfaces());
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("InstallationDate");
        xmlWriter.writeCharacters(getRsmAttributeValues(INSTALLATION_DATE_RSM));
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement(); // </Equipment>
    }

    /**
     * Example: 1014000 gives major 1000000 division 1, minor (1014000 - 1000000) / 1000 = 14,
     * patch (1014000 - 1000000 - 14000) / 10 = 0, so "1.14.0".
     */
    private String getUposServiceVersionText(int uposServiceVersion){
        int majorNumber = uposServiceVersion / 1000000;
        int minorNumber = (uposServiceVersion - 1000000) / 1000;
        int patchNumber = (uposServiceVersion - 1000000 - (minorNumber * 1000))/10;
        return majorNumber +"."+minorNumber+"."+patchNumber;
    }

    /**
     * To get the RSM attribute values from scanner
     * For eg - 533-Model Name, 534-Seiral No, 535-Manufacture Date
     * @param requiredRsmAttributeList
     * @return String with comma seperated attrib values
     */
    private String getRsmAttributeValues(int requiredRsmAttributeList) {
        GetScannerArgStruct scannersArgStructure = new GetScannerArgStruct();
        JCoreScanner.jcoreScanner.GetScanners(scannersArgStructure);
        // One slot per scanner, in the same order as scannerIDs, so the joined result lines up
        // with the scanner list.
        String[] rsmAttributeValue = new String[scannersArgStructure.scannerCount];
        int opCode = DirectIOCommand.RSM_ATTR_GET;
        // Single-element array used as the out parameter for the directIO status.
        int[] status = new int[]{-1};

        for (int scannerIndex = 0 ; scannerIndex < scannersArgStructure.scannerCount ; scannerIndex++)
        {
            StringBuffer inXml = new StringBuffer();
            inXml.append("<inArgs>"+
                    " <scannerID>" + scannersArgStructure.scannerIDs[scannerIndex] + "</scannerID>"+
                    " <cmdArgs>"+
                    "  <arg-xml>"+
                    "   <attrib_list>" + requiredRsmAttributeList + "</attrib_list>"+
                    "  </arg-xml>"+
                    " </cmdArgs>"+
                    "</inArgs>");
            try {
                // directIO writes its response into inXml, which is why the same buffer is parsed
                // on the next line.
                directIO(opCode, status, inXml);
                Map<String, String> rsmAttributeValues = getRsmValueFromOutXml(inXml);
                // An attribute missing from the response leaves the slot null, and join then
                // writes the text "null" for that scanner.
                rsmAttributeValue[scannerIndex] = rsmAttributeValues.get(String.valueOf(requiredRsmAttributeList));
            }
            catch (JposException j){
                // A failed request leaves an empty slot, so with three scanners and the middle one
                // failing the result is "X,,Y".
                rsmAttributeValue[scannerIndex] = "";

            }
        }
        // With no scanners the array is empty and join returns an empty string.
        return join(",", rsmAttributeValue);
    }

    private int getTotalGoodScanCount(String requiredRsmAttributeList) throws JposException{
        GetScannerArgStruct scannersArgStructure = new GetScannerArgStruct();
        JCoreScanner.jcoreScanner.GetScanners(scannersArgStructure);
        int totalGoodScanCount = 0;
        int opCode = DirectIOCommand.RSM_ATTR_GET;
        int[] status = new int[]{-1};

        for (int scannerIndex = 0 ; scannerIndex < scannersArgStructure.scannerCount ; scannerIndex++)
        {
            StringBuffer inXml = new StringBuffer();
            inXml.append("<inArgs>"+
                " <scannerID>" + scannersArgStructure.scannerIDs[scannerIndex] + "</scannerID>"+
                " <cmdArgs>"+
                "  <arg-xml>"+
                "   <attrib_list>" + requiredRsmAttributeList + "</attrib_list>"+
                "  </arg-xml>"+
                " </cmdArgs>"+
                "</inArgs>");
                // Unlike getRsmAttributeValues, a directIO failure is not caught here; it
                // propagates and stops the sum for the remaining scanners.
                directIO(opCode, status, inXml);
                // An unparsable response gives an empty map, so the count lookup returns null and
                // lands in the NumberFormatException branch below.
                Map<String, String> rsmAttributeValues = getRsmValueFromOutXml(inXml);
                try{
                    // cradles are skipped
                    String deviceClass = rsmAttributeValues.get(String.valueOf(DEVICE_CLASS_RSM));
                    // Only device classes containing "Cradle" are skipped; a missing class is
                    // no cradle. A missing or non-numeric count makes parseInt throw
                    // NumberFormatException, which is logged, and that scanner adds nothing. For
                    // example, scanners reporting 10 and 5 plus one cradle give 15.
                    if(deviceClass == null || !deviceClass.contains(CRADLE))
                        totalGoodScanCount+=Integer.parseInt(rsmAttributeValues.get(String.valueOf(GOOD_SCAN_COUNT_RSM)));
                }catch(NumberFormatException n){
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_FAILURE, "Device doesn't support GoodScanCount");
            }
        }
        return totalGoodScanCount;
    }

    /**
     * Sends one set request per scanner asking it to reset the attribute named by
     * GOOD_SCAN_COUNT_RSM. With no scanners nothing is sent and the method returns normally.
     */
    private void resetGoodScanCountStatistic() throws JposException{
        GetScannerArgStruct scannersArgStructure = new GetScannerArgStruct();
        JCoreScanner.jcoreScanner.GetScanners(scannersArgStructure);
        int opCode = DirectIOCommand.RSM_ATTR_SET;
        int[] status = new int[]{-1};
        for (int scannerIndex = 0 ; scannerIndex < scannersArgStructure.scannerCount ; scannerIndex++)
        {
            StringBuffer inXml = new StringBuffer();
            int requiredRsmAttributeList = RESET_GIVEN_STAT_RSM;
            inXml.append("<inArgs>"+
                    " <scannerID>" + scannersArgStructure.scannerIDs[scannerIndex] + "</scannerID>"+
                    " <cmdArgs>"+
                    "  <arg-xml>"+
                    "   <attrib_list>" +
                    "     <attribute>" +
                    "       <id>" + requiredRsmAttributeList + "</id>" +
                    "       <datatype>W</datatype>" +
                    "       <value>" + GOOD_SCAN_COUNT_RSM + "</value>" +
                    "     </attribute>" +
                    "   </attrib_list>"+
                    "  </arg-xml>"+
                    " </cmdArgs>"+
                    "</inArgs>");
            // The first failing scanner ends the loop: earlier scanners stay reset, later ones are
            // not tried. The original exception is replaced by code 280.
            try{
                directIO(opCode, status, inXml);
            }catch(JposException e){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, 280, "Failed to reset statistics");
                throw new JposException(280, "Failed to reset statistics");
            }
        }
    }

    /**
     * Each pass sends the same empty buffer and parses what directIO writes into it. The slot
     * takes the type of the scanner element at the same index in that response. With no
     * recognized type the slot stays null, and join writes "null".
     */
    private String getScannerInterfaces(){
        GetScannerArgStruct scannersArgStructure = new GetScannerArgStruct();
        JCoreScanner.jcoreScanner.GetScanners(scannersArgStructure);
        String[] rsmAttributeValue = new String[scannersArgStructure.scannerCount];
        // This op code sends an empty buffer, and the response lists every scanner, so each pass
        // reads only the element at its own index.
        int opCode = 1;
        int[] status = new int[]{-1};
        for (int scannerIndex = 0; scannerIndex < scannersArgStructure.scannerCount; scannerIndex++){
            StringBuffer inXml = new StringBuffer();
            try {
                directIO(opCode, status, inXml);

                // External general and parameter entities are switched off, and entity references
                // are not expanded, before the device response is parsed.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(inXml.toString()));
                Document doc = db.parse(is);

                NodeList nodes = doc.getElementsByTagName("scanner");
                {
                    // NodeList.item returns null past the end, so a response with fewer scanner
                    // elements than scannerIndex fails on getAttribute; that failure is caught
                    // below and leaves an empty slot.
                    Element element = (Element) nodes.item(scannerIndex);
                    String scannerType = element.getAttribute("type");
                    if(scannerType.equals("USBIBMHID") || scannerType.equals("USBIBMTT") || scannerType.equals("SNAPI") ||scannerType.equals("USBOPOS"))
                        rsmAttributeValue[scannerIndex] = USB;
                    else if (scannerType.equals("NIXMODB") || scannerType.equals("SSI_SERIAL"))
                        rsmAttributeValue[scannerIndex] = SERIAL;
                    else if (scannerType.equals("SSI_BT"))
                        rsmAttributeValue[scannerIndex] = BT;
                }
            }
            catch (JposException j){
                // Failures leave an empty slot, while a parsed but unrecognized type leaves the
                // slot null.
                rsmAttributeValue[scannerIndex] = "";
            }
            catch(Exception e){
                rsmAttributeValue[scannerIndex] = "";
            }
        }
        return join(",",rsmAttributeValue);
    }


    /**
     * Getting RSM attribute values in Map<RsmAttribute, RsmValue>
     *
     * @param inXml
     * @return Map<String, String>
     */
    private Map<String, String> getRsmValueFromOutXml(StringBuffer inXml) throws JposException{
        Map<String, String> rsmValueMap = new HashMap<String, String>();
        try
        {
            // Uses the same entity restrictions as getScannerInterfaces before parsing the
            // response from the buffer.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(inXml.toString()));
            Document document = docBuilder.parse(inputSource);

            document.getDocumentElement().normalize();
            XPath xPath = XPathFactory.newInstance().newXPath();
            // Only attribute elements at this exact path are read; a response with a different
            // root or nesting yields an empty map.
            String expression = "/outArgs/arg-xml/response/attrib_list/attribute";
            NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node nNode = nodeList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    // Only the first id and value child of each attribute are used, and a repeated
                    // id overwrites the earlier entry. A missing id or value child makes item(0)
                    // null and throws, which the catch below turns into a partial map.
                    rsmValueMap.put(
                            eElement.getElementsByTagName("id").item(0).getTextContent(),
                            eElement.getElementsByTagName("value").item(0).getTextContent());
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, whether in parsing, XPath or a missing child, is logged here and the
            // map built so far is returned. Callers then see absent keys as null.
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_FAILURE, "Failed to pass the XML");
        }
        return rsmValueMap;
    }

    /**
     * Returns an empty string for a null or empty array. StringBuilder.append writes null items as
     * "null", so join(",", "a", null) gives "a,null".
     */
    private static String join(String delim, String... items) {
        if (items != null && items.length > 0) {
            StringBuilder sb = new StringBuilder();
            int last = items.length - 1;
            for (int i = 0; i < items.length; ++i) {
                sb.append(items[i]);
                if (i != last)
                    sb.append(delim);
            }
            return sb.toString();
        }
        return "";
    }
}
