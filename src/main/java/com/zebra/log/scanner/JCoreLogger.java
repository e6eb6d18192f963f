package com.zebra.log.scanner;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

import jpos.JposException;
import jpos.config.JposEntry;

/**
 * This class provides a standard logging service for JavaPOS 
 * component. JavaPOS component implicitly call this class to do trace messaging. 
 * 
 *
 */
public class JCoreLogger {
	/**
	 * These fields are static, so every instance and caller shares one set of values.
	 */
	private static String computer = null;
	
	private static String component = null;
	
	private static String instance = null;
	
	private static JposEntry jpe = null;
	
	/**
	 * This string constant represents info of the message type 
	 */
	public static String JCL_INFO        = "INFO";
	
	/**
	 * This string constant represents warning of the message type 
	 */
	public static String JCL_WARNING     = "WARNING";
	
	/**
	 * This string constant represents a error of the message type 
	 */
	public static String JCL_ERROR       = "ERROR";
	
	/**
	 * This string constant represents a fatal error of the message type 
	 */
	public static String JCL_FATALERROR  = "FATALERROR";
	
	/**
	 * This string constant represents a notice of the message type 
	 */
	public static String JCL_NOTICE      = "NOTICE";
	
	/**
	 * The constructor only records the host name, and it throws if the local host lookup fails.
	 */
	public JCoreLogger() throws IOException {
		computer = InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * This method is used to distribute common field when writing log
	 * 
	 * @param jpe Jpos Entry 
	 */
	public static void SetLogEntries(JposEntry jpe)
	{
		// Construct single JCoreLoggerSetup and start the log service
		JCoreLoggerSetup.getInstance();
		// The handler is opened once; later calls keep the first handler.
		JCoreLoggerSetup.SetUp();
		// Each call replaces the entry, so later log lines carry the most recently set device.
		JCoreLogger.jpe = jpe;
		
		// Extract the relevant assignment data for Logging
		component = JCoreLogger.jpe.getProp("deviceCategory").getValueAsString();
		instance = JCoreLogger.jpe.getProp("logicalName").getValueAsString();
	}
	
	/**
	 * This method is used to write trace message to log file
	 * 
	 * @param JclLevel determine the level of the message
	 * @param Method the calling method name
	 * @param LogMessage trace messages
	 * @param Detail summarize the message
	 */
    public static void Log(String JclLevel,String Method, String LogMessage,String Detail)
    {
        // Lines read JAVAPOS | component | instance | - | - | - | level | method | message |
        // detail. A null field prints as "null", as component and instance do before SetLogEntries
        // runs.
        StringBuilder StrBuilder = new StringBuilder();
        StrBuilder.append("JAVAPOS");
        StrBuilder.append(" | ");
        StrBuilder.append(component);
        StrBuilder.append(" | ");
        StrBuilder.append(instance);
        StrBuilder.append(" | ");
        StrBuilder.append("-");
        StrBuilder.append(" | ");
        StrBuilder.append("-");
        StrBuilder.append(" | ");
        StrBuilder.append("-");
        StrBuilder.append(" | ");
        StrBuilder.append(JclLevel);
        StrBuilder.append(" | ");
        StrBuilder.append(Method);
        StrBuilder.append(" | ");
        StrBuilder.append(LogMessage);
        StrBuilder.append(" | ");
        StrBuilder.append(Detail);
        
		// Send the log data off for processing
		JCoreLoggerSetup.Log(StrBuilder.toString());
    }

    /**
     * Writes a method trace line. The kind is '+' on entry, '-' on exit, '*' on failure and '#'
     * for a trace inside the method; the callers pass true on lines that carry event payloads,
     * and the line is written the same way either way.
     *
     * @param Kind trace kind
     * @param Method the calling method name
     * @param Payload whether the line carries event data
     * @param Args the values to write
     */
    public static void Log(char Kind, String Method, boolean Payload, Object... Args)
    {
        Log(String.valueOf(Kind), Method, Arrays.deepToString(Args), "");
    }

    /**
     * Writes a message of the given level and code. This form only logs.
     *
     * @param Raise whether the caller reports an error with this line
     * @param JclLevel determine the level of the message
     * @param Code the JavaPOS error code, 0 for none
     * @param Args the values to write
     */
    public static void Log(boolean Raise, String JclLevel, int Code, Object... Args)
    {
        Log(JclLevel, "-", String.valueOf(Code), Arrays.deepToString(Args));
    }

    /**
     * Writes a message of the given level and code, then raises it as a JposException when
     * Raise is true and the code is not 0.
     *
     * @param Raise whether a nonzero code is thrown
     * @param JclLevel determine the level of the message
     * @param Code the JavaPOS error code, 0 for none
     * @param LogMessage trace message, also the exception's message
     * @throws JposException with Code and LogMessage
     */
    public static void Log(boolean Raise, String JclLevel, int Code, String LogMessage) throws JposException
    {
        Log(JclLevel, "-", String.valueOf(Code), LogMessage);
        if (Raise && Code != 0)
        {
            throw new JposException(Code, LogMessage);
        }
    }

}
