/*
 * Routes JavaPOS DirectIO requests to a native scanner core: the JCoreScanner in the scale package
 * when retained is true, and the one in the scanner package otherwise. Command 1 lists the
 * attached scanners, and commands 5000, 5001, 5002, 5004 and 5005 run ExecCommand for one scanner.
 * The first overload takes typed data objects and builds the request XML itself. The second takes
 * the caller's StringBuffer as the raw input XML and writes the response back into it. Native or
 * XML errors become JposException 106, a scanner count of zero or less becomes 107, and a nonzero
 * native status becomes 106 after the results have been copied out.
 */
package com.zebra.jpos.service;

import com.zebra.jpos.jni.ArgStruct;
import com.zebra.jpos.jni.GetScannerArgStruct;
import com.zebra.jpos.jni.JniXmlElement;
import com.zebra.jpos.jni.scale.JCoreScanner;
import com.zebra.jpos.service.directio.DirectIOData;
import com.zebra.jpos.service.directio.DirectIODeviceData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.JposException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvcDirectIO {
    /**
     * object must be a DirectIODeviceData for command 1 or a DirectIOData for the execution
     * commands, and for those commands data[0] is the scanner ID; any other command throws 106.
     */
    public static void directIO(int command, int[] data, Object object, boolean retained) throws JposException {
        ArgStruct argStruct = new ArgStruct();
        argStruct.status = 0;
        if (command == 1) {
            GetScannerArgStruct jniArgs = new GetScannerArgStruct();
            // The type is checked before the native call, so a wrong object never reaches the
            // native core.
            if (!(object instanceof DirectIODeviceData)) {
                throw new JposException(106, "Incorrect parameter type, required DirectIODeviceData object");
            }

            try {
                DirectIODeviceData deviceData = (DirectIODeviceData) object;
                if (retained == true) {
                    JCoreScanner.jcoreScanner.GetScanners(jniArgs);
                } else {
                    com.zebra.jpos.jni.scanner.JCoreScanner.jcoreScanner.GetScanners(jniArgs);
                }
                // set the values of the device data object
                deviceData.outXml = jniArgs.outXml;
                deviceData.status = jniArgs.status;
                deviceData.scannerCount = jniArgs.scannerCount;
                // The IDs are copied into a new array sized by scannerCount; for example, a count
                // of 3 copies scannerIDs[0] to [2]. A negative count throws
                // NegativeArraySizeException inside the try, which is reported as 106 rather than
                // 107.
                deviceData.scannerIDs = new int[jniArgs.scannerCount];
                for (int i = 0; i < jniArgs.scannerCount; ++i) {
                    deviceData.scannerIDs[i] = jniArgs.scannerIDs[i];
                }
            } catch (Exception err) {
                throw new JposException(106, "Direct IO error : " + err.getMessage());
            }

            // These checks run after deviceData has been filled, so the caller still sees outXml
            // and status when they throw. The count is checked first, so a zero count with a
            // nonzero status reports 107.
            if (jniArgs.scannerCount <= 0) {
                throw new JposException(107, "No devices detected");
            }

            if (jniArgs.status != 0) {
                throw new JposException(106, "Direct IO GetScanners failed. Error code : " + jniArgs.status);
            }
        } else if (command == 5000
                || command == 5001
                || command == 5002
                || command == 5004
                || command == 5005) {
            if (!(object instanceof DirectIOData)) {
                throw new JposException(106, "Incorrect parameter type, required DirectIOData object");
            }
            try {
                DirectIOData doData = (DirectIOData) object;
                // setup the xml arguments
                int id = data[0];
                // Wraps the scanner ID in the JniXmlElement inArgs and scanner-ID elements. Every
                // command except 5000 also wraps doData.inXML in cmdArgs and arg-xml elements, so
                // doData.inXML is ignored for 5000.
                StringBuffer inArgs = new StringBuffer();
                inArgs.append(JniXmlElement.ELEMENT_INARGS);
                inArgs.append(JniXmlElement.ELEMENT_SCANNER_ID + id + JniXmlElement.ELEMENT_SCANNER_ID_E);
                if (command != 5000) {
                    inArgs.append(JniXmlElement.ELEMENT_CMDARGS + JniXmlElement.ELEMENT_ARGXML);
                    inArgs.append(doData.inXML);
                    inArgs.append(JniXmlElement.ELEMENT_ARGXML_E + JniXmlElement.ELEMENT_CMDARGS_E);
                }
                inArgs.append(JniXmlElement.ELEMENT_INARGS_E);

                argStruct.inXml = inArgs.toString();
                //set the opcode on the ArgStruct
                argStruct.opcode = command;

                if (retained == true) {
                    JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                } else {
                    com.zebra.jpos.jni.scanner.JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                }
                // these commands return an attribute list that is extracted from the response
                if (command == 5000
                        || command == 5001
                        || command == 5002
                        ) {

                    // The parser is set not to resolve external general or parameter entities in
                    // the native response.
                    DocumentBuilderFactory docBuild = DocumentBuilderFactory.newInstance();
                    docBuild.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    docBuild.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    DocumentBuilder documentBuilder = docBuild.newDocumentBuilder();
                    // A null response becomes an empty stream, so the stream always exists for the
                    // close below.
                    InputStream stream = new ByteArrayInputStream(argStruct.outXml == null ? new byte[0] : argStruct.outXml.getBytes("UTF-8"));
                    // An empty or null response is copied as it is, without parsing.
                    if (argStruct.outXml == null || argStruct.outXml.equals("")) {
                        doData.outXml = argStruct.outXml;
                    } else {
                        // Takes the first outArgs, then arg-xml, then response, then attrib_list.
                        // If any of the first three is absent, item(0) returns null and the next
                        // lookup throws NullPointerException, which is reported as 106.
                        org.w3c.dom.Document docOut = documentBuilder.parse(stream);

                        Element nodeOuts = (Element) docOut.getElementsByTagName("outArgs").item(0);
                        Element nodeOutXML = (Element) nodeOuts.getElementsByTagName("arg-xml").item(0);
                        Element nodeResponse = (Element) nodeOutXML.getElementsByTagName("response").item(0);
                        Node attrNode = nodeResponse.getElementsByTagName("attrib_list").item(0);

                        StringBuffer buff = new StringBuffer();
                        // Serializes only the attrib_list subtree, indented and without an XML
                        // declaration, so doData.outXml holds just that element's markup.
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        StringWriter xml = new StringWriter();
                        Result outputTarget = new StreamResult(xml);
                        Source input = new DOMSource(attrNode);
                        transformer.transform(input, outputTarget);
                        buff.append(xml.toString());
                        doData.outXml = buff.toString();

                        xml.close();
                    }

                    stream.close();
                } else {
                    // For 5004 and 5005 the native response is passed through unparsed.
                    doData.outXml = argStruct.outXml;
                }
                // Status is copied inside the try, before the check below, so the caller sees the
                // native code even when that check throws.
                doData.status = argStruct.status;

            } catch (Exception err) {
                throw new JposException(106, "Direct IO error : " + err.getMessage());
            }

            if (argStruct.status != 0) {
                throw new JposException(106, "Direct IO command failed. Error code : " + argStruct.status);
            }
        } else {
            throw new JposException(106, "OpCode not supported over Direct IO");
        }

    }

    /**
     * str is both the input and the output, and data[0] receives the native status. Commands other
     * than 1 and the five execution codes return without doing anything or throwing.
     */
    public static void directIO(int command, int[] data, StringBuffer str, boolean retained) throws JposException {
        ArgStruct argStruct = new ArgStruct();
        argStruct.status = 0;
        if (command == 1) {
            GetScannerArgStruct jniArgs = new GetScannerArgStruct();
            try {
                if (retained == true) {
                    JCoreScanner.jcoreScanner.GetScanners(jniArgs);
                } else {
                    com.zebra.jpos.jni.scanner.JCoreScanner.jcoreScanner.GetScanners(jniArgs);
                }
                // return the scanner list xml and the status to the caller
                str.append(jniArgs.outXml);
                data[0] = (int) jniArgs.status;
            } catch (Exception err) {
                throw new JposException(106, "Direct IO error : " + err.getMessage());
            }

            // str and data[0] are already set when these checks throw.
            if (jniArgs.scannerCount <= 0) {
                throw new JposException(107, "No devices detected");
            }

            if (jniArgs.status != 0) {
                throw new JposException(106, "Direct IO GetScanners failed. Error code : " + jniArgs.status);
            }
        } else if (command == 5000
                || command == 5001
                || command == 5002
                || command == 5004
                || command == 5005) {

            // str must already hold the complete inArgs XML. Unlike the other overload, no scanner
            // ID or wrapper elements are added here, and data[0] is only written, never read.
            argStruct.opcode = command;
            argStruct.inXml = str.toString();

            try {
                if (retained == true) {
                    JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                } else {
                    com.zebra.jpos.jni.scanner.JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                }
                // Clears the request from str so that it holds only the response afterwards.
                str.setLength(0);
                str.append(argStruct.outXml);
                data[0] = (int) argStruct.status;
            } catch (Exception err) {
                throw new JposException(106, "Direct IO error : " + err.getMessage());
            }

            if (argStruct.status != 0) {
                throw new JposException(106, "Direct IO GetScanners failed. Error code : " + argStruct.status);
            }
        }
    }
}
