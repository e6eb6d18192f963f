/*
 * Loads parameter definitions from an XML file into the static paramGroups map, grouping
 * ScannerSettings records by feature name. LoadSettings picks a directory by operating system,
 * reads the file line by line into one string, and parses it with a validating DOM parser. It then
 * walks the RsmConfigEntries elements, their child feature elements and each feature's child
 * parameter elements. Each parameter element becomes one ScannerSettings holding its name, type,
 * numeric id and default value; propDesc and propVal are not set by this loading.
 */
package com.zebra.jpos.service.scanner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class ScannerSettings {
        public String propType;
        public String propName;
        public String propDesc;
        public String propVal;
        public String defaultValue;
        /**
         * Parsed from the "id" attribute with Integer.parseInt, so a missing or non-numeric id
         * ends the whole load in the catch block.
         */
        public int propID;

        /**
         * Maps an upper-cased group name to a map from parameter name to ScannerSettings; static,
         * so every caller sees what the last LoadSettings stored.
         */
        public static Map paramGroups = new HashMap();

        public static final String SCANNER_ATTRIB_DEF_FILE = "rsm-id.xml";
        public static final String WIN_RESOURCES_FILE_PATH = "C:\\Program Files\\Zebra Technologies\\Barcode Scanners\\Scanner SDK\\JPOS\\bin\\";
        public static final String LINUX_RESOURCES_FILE_PATH = "/usr/share/zebra-scanner/javapos/config/";

        public static void LoadSettings(String fileName) throws IOException {                                               
                InputStream is = null;
                DataInputStream dis = null;

                try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        dbf.setValidating(true);
                        DocumentBuilder db = dbf.newDocumentBuilder();

                        // Warnings and recoverable errors, validation errors included, are only
                        // printed, so a document that fails validation is still loaded.
                        db.setErrorHandler( new ErrorHandler() {
                                public void warning(SAXParseException e) { e.printStackTrace();}
                                public void error(SAXParseException e) { e.printStackTrace();}
                                public void fatalError(SAXParseException e) { e.printStackTrace();}
                        }
                        );

                        // Any os.name starting with "win", in any letter case, selects the Windows
                        // directory; every other system uses the Linux path.
                        if(System.getProperty("os.name").toLowerCase().startsWith("win"))
                                 is = new FileInputStream(WIN_RESOURCES_FILE_PATH + fileName);
                        else
                                is = new FileInputStream(LINUX_RESOURCES_FILE_PATH + fileName);

                        dis = new DataInputStream(is);
                        String rd = "";
                        StringBuffer rb = new StringBuffer();
                        // readLine drops line terminators, so lines are joined with nothing
                        // between them and text split over two lines becomes one run without a
                        // space.
                        while((rd = dis.readLine())!= null)
                        {
                                rb.append(rd);
                        }

                        // getBytes encodes with the platform default charset before the parser
                        // decodes the bytes again.
                        Document doc = db.parse(new ByteArrayInputStream(rb.toString().getBytes()));

                        doc.getDocumentElement().normalize();

                        NodeList RsmConfigEntries = doc.getElementsByTagName("RsmConfigEntries");
                        // Cleared only after the parse succeeds, so a missing or unreadable file
                        // leaves the earlier groups in place, while a failure during the walk
                        // leaves only the groups stored before it.
                        paramGroups.clear();

                        for(int entryIndex = 0;  entryIndex < RsmConfigEntries.getLength(); entryIndex++)
                        {
                                Node entry = RsmConfigEntries.item(entryIndex);
                                NodeList entryFeatures = entry.getChildNodes();
                                int entryFeaturesLen = entryFeatures.getLength();

                                for(int entryFeatureIndex =0; entryFeatureIndex < entryFeaturesLen; entryFeatureIndex++)
                                {
                                        Node entryFeature = entryFeatures.item(entryFeatureIndex);
                                        if(entryFeature.getNodeType() == Node.ELEMENT_NODE)
                                        {
                                                // A feature may be shared by several comma-separated group names
                                                String[] Names = ((Element)entryFeature).getAttribute("name").split(",");

                                                // Each group name gets its own parameter map built
                                                // anew from the same children, so groups never share
                                                // ScannerSettings objects; name="a,b" yields keys
                                                // "A" and "B", and since names are not trimmed, "a,
                                                // b" yields " B".
                                                for(int index = 0; index< Names.length; ++index)
                                                {
                                                        Map parameterList = new HashMap();
                                                        NodeList nodeList1 = entryFeature.getChildNodes();
                                                        int len = nodeList1.getLength();
                                                        for (int i = 0; i < len; ++i)
                                                        {
                                                                Node node = nodeList1.item(i);

                                                                if (node.getNodeType() == Node.ELEMENT_NODE)
                                                                {
                                                                        ScannerSettings prm_val = new ScannerSettings();
                                                                        Element element = (Element)node;

                                                                        prm_val.propName = element.getAttribute("name");
                                                                        prm_val.propType = element.getAttribute("type");
                                                                        prm_val.propID = Integer.parseInt(element.getAttribute("id"));
                                                                        prm_val.defaultValue = element.getAttribute("default_value");

                                                                        // A repeated parameter name within one feature keeps
                                                                        // only the last element.
                                                                        parameterList.put(prm_val.propName, prm_val);
                                                                }
                                                        }

                                                        // A group name seen again in a later feature
                                                        // replaces the earlier map rather than merging with
                                                        // it.
                                                        paramGroups.put(Names[index].toUpperCase(), parameterList);
                                                }
                                        }
                                }
                        }
                }catch(Exception e) {
                        // Every exception from opening, parsing or walking is printed and
                        // swallowed, so callers only see an IOException from the close calls
                        // below.
                        System.out.println(e.toString());

                }finally {
                        if (dis != null)
                                dis.close();
                        if (is != null)
                                is.close();
                }
        }

}
