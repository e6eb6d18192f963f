package com.zebra.log.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the trace settings from jpos_trace.properties at the classpath root. When setProperty is
 * false, tracing stays off.
 */
public class JCoreLoggerProperty
{
	public static final String MSI_PROPERTY_FILE_NAME = "jpos_trace.properties";

	public static final String MSI_KEY_LOGFILE_NAME = "logFileName";
	
	public static final String MSI_KEY_LOGFILE_PATH = "logFilePath";
	
	public static final String MSI_KEY_LOGFILE_SIZE = "logFileSize";
	
	public static final String MSI_KEY_LOGFILE_COUNT = "logFileCount";
	
	public static final String MSI_KEY_LOG_LEVEL = "logLevel";
	
	/**
	 * This is cleared when loading fails, and SetUp checks it before opening a log file.
	 */
	public boolean setProperty = true;
	
	Properties prop = null;
	
	public JCoreLoggerProperty() {
		OpenProperties();
	}
	
	/**
	 * Loads the trace properties from the classpath; tracing is disabled if this fails
	 */
	private void OpenProperties()
	{
		InputStream is = null;
	    try {
	    	prop = new Properties();
	    	is = JCoreLoggerProperty.class.getResourceAsStream("/" + MSI_PROPERTY_FILE_NAME);
	        // A missing resource yields a null stream, which load rejects; the catch blocks then
	        // turn tracing off.
	        prop.load(is);
	        is.close();
	    } catch (IOException e) {
	    	setProperty = false;
	        System.err.println("Couldn't locate " + MSI_PROPERTY_FILE_NAME + "file. JPOS SO tracing will be disabled. " + e.getMessage());
	    } catch (IllegalArgumentException e) {
	    	setProperty = false;
	    	System.err.println("Couldn't locate " + MSI_PROPERTY_FILE_NAME + "file. JPOS SO tracing will be disabled. " + e.getMessage());
	    } catch (Exception e) {
	    	setProperty = false;
	    	System.err.println("Couldn't locate " + MSI_PROPERTY_FILE_NAME + "file. JPOS SO tracing will be disabled. " + e.getMessage());
	    } finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * This method use to read 'logFilePath' key in properties file to store logging file 
	 * @return value of 'logFilePath'
	 */
	public String GetLogFilePath()
	{
		// Returns null when the key is absent.
		return prop.getProperty("logFilePath");
	}
	
	/**
	 * This method use to read 'logFileName' key in properties file to identify log file name
	 * @return value of 'logFileName'
	 */
	public String GetLogFileName()
	{
		return prop.getProperty("logFileName");
	}
	
	/**
	 * This method use to read 'logFileSize' key in properties file to set log file size
	 * @return value of 'logFileSize'
	 */
	public int GetLogFileSize()
	{
		// Integer.parseInt throws NumberFormatException if the key is missing or not a number.
		return Integer.parseInt(prop.getProperty("logFileSize"));
	}
	
	/**
	 * This method use to read 'logFileCount' key in properties file to set log file count
	 * @return value of 'logFileCount'
	 */
	public int GetLogFileCount()
	{
		return Integer.parseInt(prop.getProperty("logFileCount"));
	}
	
	/**
	 * This method use to read 'logLevel' key in properties file to set log level
	 * @return value of 'logLevel'
	 */
	public int GetLogLevel()
	{
		// Only the value 1 turns file logging on in SetUp.
		return Integer.parseInt(prop.getProperty("logLevel"));
	}

	/**
	 * This method use to read 'enableCimPropertyFile' key in properties file to turn on the CIM property file
	 * @return value of 'enableCimPropertyFile'
	 */
	public int GetEnableCimPropertyFile()
	{
		// Only the value 1 turns the CIM property file on in ScannerCimPropertyLogger.
		return Integer.parseInt(prop.getProperty("enableCimPropertyFile"));
	}

}
