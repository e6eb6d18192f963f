package com.zebra.log.scanner;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Sets up the file logging used by JCoreLogger
 *
 */
public class JCoreLoggerSetup {

	public static JCoreLoggerSetup jcls = null;
	static{
		jcls = new JCoreLoggerSetup();
	}
	
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(JCoreLogger.class.getName());
	
	private static JCoreLoggerProperty jclp = null;
	
	public static java.util.logging.FileHandler fileTxt = null;
	
	public static JCoreLogFormatter frmtTxt = null;
	
	/**
	 * This runs once, when the class loads, so the properties file is read once.
	 */
	static
	{
		frmtTxt = new JCoreLogFormatter();
		jclp = new JCoreLoggerProperty();
	}
	
	private JCoreLoggerSetup(){

	}
	
	/**
	 * This method register a filelog and use a log formatted when write message to log file
	 * satisfied conditions in the configuration file 
	 */
	public static void SetUp()
	{
		if ((fileTxt == null) && (jclp.setProperty))
		{
			// Creating FileHandler following specified pattern
			try
			{
				// Any level other than 1 leaves fileTxt null, so each later SetUp call reads the
				// properties again.
				if(jclp.GetLogLevel() == 1)
				{
					new File(jclp.GetLogFilePath()).mkdirs();
					// The path is joined with the system's separator. Files rotate after logFileSize
					// bytes across logFileCount files, and append mode keeps earlier content.
					fileTxt = new java.util.logging.FileHandler(jclp.GetLogFilePath() + File.separator + jclp.GetLogFileName(), jclp.GetLogFileSize(), jclp.GetLogFileCount(), true);
					fileTxt.setFormatter(frmtTxt);
					// This keeps trace lines out of the parent console handlers.
					LOGGER.setUseParentHandlers(false);
					LOGGER.setLevel(Level.FINEST);
					LOGGER.addHandler(fileTxt);
				}
			}
	        catch(IOException | NumberFormatException | NullPointerException e)
	        {
	        	e.printStackTrace();
	        }
		}
	}
	
	/**
	 * This method is used to retrieve JCoreLoggerSetup
	 * @return JCoreLoggerSetup object
	 */
	public static JCoreLoggerSetup getInstance()
	{
		return jcls;
	}
	
	/**
	 * This method is used for logging out a text to physical log file
	 * 
	 * @param LogText is a text string of the message 
	 */
	public static void Log(String LogText)
	{
		// Written at FINEST, these lines are dropped unless SetUp lowered the logger level.
		LOGGER.finest(LogText);
	}
}
