/*
 * Routes JavaPOS directIO requests to the native scanner layer through JCoreScanner. The public
 * varargs directIO looks at its first object: a StringBuffer goes to the private variant, which
 * sends the buffer's text as the command XML and replaces it with the response; a
 * DirectIODeviceData receives the scanner list for DIO_GET_SCANNERS; a DirectIOData has its input
 * wrapped in an XML envelope carrying the scanner ID taken from data[0]. Each call builds its own
 * ArgStruct or GetScannerArgStruct, so calls share no argument state. A nonzero native status, an
 * exception, a wrong argument type or an unsupported command all end in a logged JposException
 * with JPOS_E_ILLEGAL, whose text names the command through directIOToString.
 */
package com.zebra.jpos.serviceonscanner;

import com.zebra.jpos.jniscanner.ArgStruct;
import com.zebra.jpos.jniscanner.GetScannerArgStruct;
import com.zebra.jpos.jniscanner.JCoreScanner;
import com.zebra.jpos.jniscanner.JniXmlElement;
import com.zebra.jpos.service.directio.DirectIOData;
import com.zebra.jpos.service.directio.DirectIODeviceData;
import com.zebra.jpos.serviceonscanner.directio.DirectIOCommand;
import com.zebra.log.scanner.JCoreLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.JposConst;
import jpos.JposException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *This class can be used to implement DirectIO functionality in JPOS service.
 *<p>
 *directIO methods are specified to get detailed Device information,
 *to alter behaviour of device and to get data in XML format.
 */
public class SvcDirectIO {

    /**
     * Handles Direct IO calls whose argument is a StringBuffer.
     * @param command Direct IO command
     * @param data Receives the status of the command
     * @param buffer Arguments to be passed to Direct IO command, replaced by the response
     * @param caller Caller object passed to logging routine
     * @throws JposException
     * @see #directIO(int, int[], Object...)
     */
    private static void directIO(int command, int[] data, StringBuffer buffer, Object caller) throws JposException
    {
        // Element 1 of the current thread's stack trace is normally the executing method, so
        // funcName becomes the name used to tag the entry, error and exit log lines.
        String funcName = Thread.currentThread().getStackTrace()[ 1 ].getMethodName();
        // data may be null or empty here, so the status slot is only included in the entry log
        // when it exists; the buffer is logged in both cases.
        if((data != null) && (data.length != 0))
        {
            JCoreLogger.Log('+', funcName, false, new Object[] { caller, command, data[0], buffer });
        }
        else
        {
            JCoreLogger.Log('+', funcName, false, new Object[] { caller, command, buffer });
        }        
        ArgStruct argStruct = new ArgStruct();
        argStruct.status = 0;
        /*********Handle DIO_GET_SCANNERS*********/
        if(command == DirectIOCommand.DIO_GET_SCANNERS)
        {
            GetScannerArgStruct getScanArg = new GetScannerArgStruct();
            try
            {
                // The native call fills getScanArg with the scanner list XML and a status code.
                JCoreScanner.jcoreScanner.GetScanners(getScanArg);
                // The request text is discarded first; if outXml is null the buffer is left empty
                // rather than holding the text "null".
                buffer.setLength(0);
                if(getScanArg.outXml != null)
                {
                	buffer.append(getScanArg.outXml);
                	
                }
                // data must have at least one element on this path; the status is copied before
                // the nonzero check below, so the caller still sees the native error code when the
                // exception is thrown.
                data[0] = (int) getScanArg.status;
            }
            catch(Exception ex)
            {
                // Any exception from the native call or the buffer updates is wrapped, logged with
                // the caller and rethrown, so callers only ever receive a JposException.
                JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+"DIO_GET_SCANNERS error : "+ ex.getMessage());
                JCoreLogger.Log('*', funcName, false,new Object []{caller, jpoe.getMessage()});
                throw jpoe;
            }

            // Zero means success; any other value goes into the message, for example status 5
            // gives "Direct IO DIO_GET_SCANNERS failed. Error code : 5".
            if(getScanArg.status != 0)
            {
                JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+"DIO_GET_SCANNERS failed. Error code : "+ getScanArg.status);
                JCoreLogger.Log('*', funcName, false,new Object []{caller, jpoe.getMessage()});
                throw jpoe;
            }
        }
        /*********Handle Other Direct IO calls*********/
        else if(command == DirectIOCommand.DIO_RSM_ATTR_GETALL
                || command == DirectIOCommand.DIO_RSM_ATTR_GET
                || command == DirectIOCommand.DIO_RSM_ATTR_GETNEXT
                || command == DirectIOCommand.DIO_RSM_ATTR_SET
                || command == DirectIOCommand.DIO_RSM_ATTR_STORE
                || command == DirectIOCommand.DIO_RTA_GET_SUPPORTED
                || command == DirectIOCommand.DIO_RTA_REGISTER
                || command == DirectIOCommand.DIO_RTA_UNREGISTER
                || command == DirectIOCommand.DIO_RTA_GET_EVENT_STATUS
                || command == DirectIOCommand.DIO_RTA_SET_EVENT_STATUS
                || command == DirectIOCommand.DIO_RTA_SUSPEND
                || command == DirectIOCommand.DIO_RTA_GETSTATE
                || command == DirectIOCommand.DIO_GET_CONTACT_HEALTH_STATUS
                || command == DirectIOCommand.DIO_SCANNER_LOAD_CONFIG
                || command == DirectIOCommand.DIO_SCANNER_UPDATE_FW_PLUGIN
                || command == DirectIOCommand.DIO_SCANNER_UPDATE_FW_DAT) 
        {

            // On this path the buffer text is passed to the native layer unchanged as the input
            // XML, so the caller must supply the complete request, unlike the DirectIOData path,
            // which builds the envelope itself.
            argStruct.opcode = command;
            argStruct.inXml = buffer.toString();
            try
            {
                JCoreScanner.jcoreScanner.ExecCommand(argStruct);
                buffer.setLength(0);
                // After this the buffer holds only the native response; the original request text
                // is gone.
                buffer.append(argStruct.outXml);
                data[0] = (int) argStruct.status;
            }
            catch(Exception ex)
            {
                JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+directIOToString(command)+" error : "+ ex.getMessage());
                JCoreLogger.Log('*', funcName, false,new Object []{caller, jpoe.getMessage()});
                throw jpoe;
            }

            // data[0] and the buffer are already updated when a nonzero status raises the
            // exception, so the caller keeps both the error code and any response text.
            if (argStruct.status != 0) 
            {   
				JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO Command "+directIOToString(command)
                                         +" failed. Error code : "+ argStruct.status);                
				JCoreLogger.Log('*', funcName, false,new Object []{caller, jpoe.getMessage()});
                throw jpoe;
            }
        } 
        else
        {
            //Throw exception if this function is not valid
            JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"OpCode: "+ String.valueOf(command) +" not supported over Direct IO");
            // Commands outside both lists are rejected before any native call, including codes
            // that directIOToString can name.
            JCoreLogger.Log('*', funcName, false,new Object []{caller, jpoe.getMessage()});
            throw jpoe;
        }
        // The exit log line is written only on success, since every failure path above throws
        // first.
        JCoreLogger.Log('-', funcName, false, new Object[] { caller });
    }

	/**
	 * Executes device specific commands.<br>
	 * <br>
	 * A StringBuffer argument is passed on to the StringBuffer variant. Otherwise DIO_GET_SCANNERS
	 * requires a DirectIODeviceData object and the other commands require a DirectIOData object.
	 *
	 * @param command Direct IO command
	 * @param data For StringBuffer arguments receives the status. For DirectIOData holds the scanner ID.
	 * @param object The DIO data object followed by the caller object used for logging.
	 */
    public static void directIO(int command, int[] data, Object... object)
		throws JposException {
		/*
		 * Convert object to specific type of data as per command value
		 */
		   String  funcName = Thread.currentThread().getStackTrace()[1].getMethodName();
			// object[0] is the DIO argument and object[1] the caller used only for logging; both
			// must be present, so fewer than two varargs fails with an index exception before any
			// command runs.
			if((data != null) && (data.length != 0))
			{
		        Object[] logData = new Object[] { object[1], command, data[0], object[0] };
		        JCoreLogger.Log('+', funcName, false, logData);
			}
			else
			{
		        Object[] logData = new Object[] { object[1], command, object[0]};
		        JCoreLogger.Log('+', funcName, false, logData);
			}
			
    	// A StringBuffer argument is forwarded whole; the private variant then writes its own
    	// entry and exit log lines in addition to the ones written here.
    	if(object[0] instanceof StringBuffer)
    	{
    		directIO(command, data, (StringBuffer) object[0], object[1]);
    	}
    	else
    	{
	        ArgStruct argStruct = new ArgStruct();
	        argStruct.status = 0;
	        /*********Handle DIO_GET_SCANNERS*********/
	        if(command == DirectIOCommand.DIO_GET_SCANNERS)
	        {
	            GetScannerArgStruct getScanArg = new GetScannerArgStruct();
	
	            // DIO_GET_SCANNERS accepts only DirectIODeviceData on this path, and data is not
	            // read or written.
	            if(object[0] instanceof DirectIODeviceData)
	            {
	            	try
	            	{
	            		DirectIODeviceData outdata = (DirectIODeviceData)object[0];
	            		int i;
	            		JCoreScanner.jcoreScanner.GetScanners(getScanArg);
	            		outdata.outXml = getScanArg.outXml;
	            		outdata.status = getScanArg.status;
	            		outdata.scannerCount = getScanArg.scannerCount;
	            		// The ID array is sized from scannerCount and filled by index, so it has
	            		// exactly scannerCount entries; for example a count of 2 copies
	            		// scannerIDs[0] and scannerIDs[1], and a count of 0 gives an empty array.
	            		outdata.scannerIDs = new int[getScanArg.scannerCount];
	            		for(i = 0; i < getScanArg.scannerCount; i++)
	            		{
	            			outdata.scannerIDs[i] = getScanArg.scannerIDs[i];
	            		}
	            	}
	                catch(Exception ex)
	                {
	                    JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+"DIO_GET_SCANNERS error : "+ ex.getMessage());
					    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                    throw jpoe;
	                }
	
	            	// outdata already holds the native XML, status and IDs when this check throws.
	            	if(getScanArg.status != 0)
	            	{
	                    JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+"DIO_GET_SCANNERS failed. Error code : "+ getScanArg.status);
					    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                    throw jpoe;
	            	}
	            }
	            else
	            {
	                JposException jpoe =  new JposException(JposConst.JPOS_E_ILLEGAL,"Incorrect parameter type, required DirectIODeviceData object");
				    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                throw jpoe;
	            }
	        }
	        /*********Handle Other Direct IO calls*********/
	        else if(command == DirectIOCommand.DIO_RSM_ATTR_GETALL
	                || command == DirectIOCommand.DIO_RSM_ATTR_GET
	                || command == DirectIOCommand.DIO_RSM_ATTR_GETNEXT
	                || command == DirectIOCommand.DIO_RSM_ATTR_SET
	                || command == DirectIOCommand.DIO_RSM_ATTR_STORE
	                || command == DirectIOCommand.DIO_RTA_GET_SUPPORTED
	                || command == DirectIOCommand.DIO_RTA_REGISTER
	                || command == DirectIOCommand.DIO_RTA_UNREGISTER
	                || command == DirectIOCommand.DIO_RTA_GET_EVENT_STATUS
	                || command == DirectIOCommand.DIO_RTA_SET_EVENT_STATUS
	                || command == DirectIOCommand.DIO_RTA_SUSPEND
	                || command == DirectIOCommand.DIO_RTA_GETSTATE
	                || command == DirectIOCommand.DIO_SCANNER_LOAD_CONFIG
	                || command == DirectIOCommand.DIO_SCANNER_UPDATE_FW_PLUGIN
	                || command == DirectIOCommand.DIO_SCANNER_UPDATE_FW_DAT
	                || command == DirectIOCommand.DIO_GET_CONTACT_HEALTH_STATUS
	                ) 
	        {
	
	            // For these commands the argument must be a DirectIOData, and data[0] supplies the
	            // scanner ID instead of receiving a status.
	            if(object[0] instanceof DirectIOData)
	            {
	                try
	                {
	                    DirectIOData outdata = (DirectIOData)object[0];
	                    int deviceID = data[0];
	                    // The request is the ELEMENT_INARGS pair holding the scanner ID between
	                    // ELEMENT_SCANNER_ID and its closing constant; every command except GETALL
	                    // also nests inXML between the ARGXML pair inside the CMDARGS pair.
	                    StringBuffer xml = new StringBuffer();
	                    xml.append(JniXmlElement.ELEMENT_INARGS);
	                    xml.append(JniXmlElement.ELEMENT_SCANNER_ID+deviceID+JniXmlElement.ELEMENT_SCANNER_ID_E);
	                    // GETALL takes no command arguments, so its request carries only the
	                    // scanner ID.
	                    if((command != DirectIOCommand.DIO_RSM_ATTR_GETALL))
	                    {
		                    xml.append(JniXmlElement.ELEMENT_CMDARGS);
		                    xml.append(JniXmlElement.ELEMENT_ARGXML);
		                    xml.append(outdata.inXML);
		                    xml.append(JniXmlElement.ELEMENT_ARGXML_E);
		                    xml.append(JniXmlElement.ELEMENT_CMDARGS_E);
	                    }
	                    xml.append(JniXmlElement.ELEMENT_INARGS_E);
	                    argStruct.inXml = xml.toString();
	                    argStruct.opcode = command;
	                    // ExecCommand fills argStruct.outXml and argStruct.status; the response is
	                    // processed before the status check, so the parsing below also runs for a
	                    // failed command.
	                    JCoreScanner.jcoreScanner.ExecCommand(argStruct);
	                    /* Return only the attrib_list element of attribute get responses, indented */
	                    if(command == DirectIOCommand.DIO_RSM_ATTR_GETALL 
	                    		|| command == DirectIOCommand.DIO_RSM_ATTR_GET 
	                    		|| command == DirectIOCommand.DIO_RSM_ATTR_GETNEXT)
	                    {
	                    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	                    	// Do not resolve external entities or DTDs in the response
	                    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                    	// load-external-dtd is a feature of Apache-derived parsers; a parser
	                    	// that does not support a feature makes setFeature throw, which the
	                    	// catch below reports as JPOS_E_ILLEGAL.
	                    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	                    	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	                    	factory.setExpandEntityReferences(false);
							DocumentBuilder docBuilder = factory.newDocumentBuilder();
		                	// The stream is built before the empty check, so a null response is
		                	// turned into an empty byte array to keep this line from failing; text
		                	// is encoded as UTF-8.
		                	InputStream inStream = new ByteArrayInputStream(argStruct.outXml == null ? new byte[0] : argStruct.outXml.getBytes("UTF-8"));
		                	// An empty or null response is passed through as is, without parsing.
		                	if(argStruct.outXml == null || argStruct.outXml.equals(""))
		                	{
			                	outdata.outXml = argStruct.outXml;
			                	
		                	}
		                	else
		                	{
			                	// The walk takes the first outArgs, then its first arg-xml, then
			                	// its first response, then its first attrib_list; if outArgs,
			                	// arg-xml or response is absent, item(0) yields null and the next
			                	// call throws, which the catch turns into JPOS_E_ILLEGAL.
			                	Document doc = docBuilder.parse(inStream);
			                	Element docEle = (Element) ((Element)
			                			((Element)doc.getElementsByTagName("outArgs").item(0))
			                			.getElementsByTagName("arg-xml").item(0)) //arg-xml
			                			.getElementsByTagName("response").item(0); //Response
			                	docEle = (Element)docEle.getElementsByTagName("attrib_list").item(0);
			                	Node nNode = docEle;
			                	StringBuffer formattedNode = new StringBuffer();
				    			// The transformer serialises only the attrib_list subtree, without
				    			// an XML declaration and with indentation, so the caller gets an
				    			// indented fragment starting at attrib_list rather than the whole
				    			// response.
				    			Transformer transformer = TransformerFactory.newInstance().newTransformer();
				    			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				    			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				    			StringWriter sw = new StringWriter();
				    			StreamResult result = new StreamResult(sw);
				    			DOMSource source = new DOMSource(nNode);
				    			transformer.transform(source, result);
				    			formattedNode.append(sw.toString());
			                	outdata.outXml = formattedNode.toString();
				    			sw.close();
		                	}
		                	inStream.close();
		                	
	                    	
	                    }
	                    else
	                    {
		                	// Commands other than the three get variants return the native
		                	// response text unchanged.
		                	outdata.outXml = argStruct.outXml;
	                    }
                	  
	                    // Status is stored on the argument object before the check below, so the
	                    // caller still sees the error code when the exception follows.
	                    outdata.status = argStruct.status;
	                }
	                catch (Exception ex)
	                {  
	                    // Parse and transform errors land here as well, so a malformed response is
	                    // reported as a command error naming the command.
	                    JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+directIOToString(command)+" error : "+ ex.getMessage());
					    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                    throw jpoe;
	                }
	
	                if (argStruct.status != 0) 
	                {	
						JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO "+directIOToString(command)+
	                                             " command failed. Error code : "+ argStruct.status);
					    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                    throw jpoe;
	                }
	            }
	            else
	            {
	                JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"Incorrect parameter type, required DirectIOData object");
				    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	                throw jpoe;
	            }
	        }
	
	        else
	        {
	            // Unsupported commands are rejected without touching the argument object, so
	            // object[0] keeps its contents.
	            JposException jpoe = new JposException(JposConst.JPOS_E_ILLEGAL,"OpCode: "+ String.valueOf(command) +" not supported over Direct IO");
			    JCoreLogger.Log('*', funcName, false,new Object []{object[1], jpoe.getMessage()});
	            throw jpoe;
	        }
	        
    	}
		// Also reached after the StringBuffer variant returns, so a forwarded call produces two
		// exit log lines, one from each method.
		JCoreLogger.Log('-', funcName, false, new Object[] { object[1] });
    }

    /**
     * Maps a command code to its constant name for log and exception text; codes without a case
     * return "DIO_UNKNOWN", so the result is never null. The NCR and not-on-file names are listed
     * here even though directIO rejects those codes.
     */
    public static String directIOToString(int command) {
        String str=null;
        switch(command) {
            case DirectIOCommand.DIO_GET_SCANNERS : str ="DIO_GET_SCANNERS";
                break;
            case DirectIOCommand.DIO_SCANNER_NOT_ON_FILE : str ="DIO_SCANNER_NOT_ON_FILE";
                break;
            case DirectIOCommand.DIO_SCANNER_NOF : str ="DIO_SCANNER_NOF";
                break;
            case DirectIOCommand.DIO_RSM_ATTR_GETALL : str ="DIO_RSM_ATTR_GETALL";
                break;
            case DirectIOCommand.DIO_RSM_ATTR_GET : str ="DIO_RSM_ATTR_GET";
                break;
            case DirectIOCommand.DIO_RSM_ATTR_GETNEXT : str ="DIO_RSM_ATTR_GETNEXT";
                break;
            case DirectIOCommand.DIO_RSM_ATTR_SET : str ="DIO_RSM_ATTR_SET";
                break;
            case DirectIOCommand.DIO_RSM_ATTR_STORE : str ="DIO_RSM_ATTR_STORE";
                break;
            case DirectIOCommand.DIO_SCANNER_UPDATE_FW_PLUGIN : str ="DIO_SCANNER_UPDATE_FW_PLUGIN";
                break;
            case DirectIOCommand.DIO_SCANNER_UPDATE_FW_DAT : str ="DIO_SCANNER_UPDATE_FW_DAT";
                break;
            case DirectIOCommand.DIO_SCANNER_LOAD_CONFIG : str ="DIO_SCANNER_LOAD_CONFIG";
                break;
            case DirectIOCommand.DIO_GET_CONTACT_HEALTH_STATUS : str ="DIO_GET_CONTACT_HEALTH_STATUS";
                break;
            case DirectIOCommand.DIO_RTA_GET_SUPPORTED : str="DIO_RTA_GET_SUPPORTED";
                break;
            case DirectIOCommand.DIO_RTA_REGISTER : str="DIO_RTA_REGISTER";
                break;
            case DirectIOCommand.DIO_RTA_UNREGISTER : str="DIO_RTA_UNREGISTER";
                break;
            case DirectIOCommand.DIO_RTA_GET_EVENT_STATUS : str="DIO_RTA_GET_EVENT_STATUS";
                break;
            case DirectIOCommand.DIO_RTA_SET_EVENT_STATUS : str="DIO_RTA_SET_EVENT_STATUS";
                break;
            case DirectIOCommand.DIO_RTA_SUSPEND : str="DIO_RTA_SUSPEND";
                break;
            case DirectIOCommand.DIO_RTA_GETSTATE : str="DIO_RTA_GETSTATE";
                break;
            
            // NCR DIO COMMANDS
            case DirectIOCommand.NCR_DIO_SCANNER_TONE : str="NCR_DIO_SCANNER_TONE";
            																		  break;
            case DirectIOCommand.NCR_DIO_SCANNER_RESET : str="NCR_DIO_SCANNER_RESET";
            																		  break;
            case DirectIOCommand.NCR_DIO_SCANNER_STATUS : str="NCR_DIO_SCANNER_STATUS";
            																			 break;
            case DirectIOCommand.NCR_DIO_SCANNER_DIRECT : str="NCR_DIO_SCANNER_DIRECT";
            																			 break;
            case DirectIOCommand.NCR_DIO_SCANNER_NOT_ON_FILE : str = "NCR_DIO_SCANNER_NOT_ON_FILE";
            																							break;
            default: str ="DIO_UNKNOWN";
                break;

        }
        return str;
    }
}
