package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;
import com.zebra.log.scanner.JCoreLoggerProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import jpos.JposException;
import jpos.Scanner;

// The ScannerCimPropertyLogger gets enabled only when the logger property
// for the CIM property file is set to 1.
// The jpos_cim_properties.log file is populated with the below format -
// POWERSTATE+":"+JPOS_CONTROL_SERVICE_VERSION+":"+DEVICE_CONTROL_SERVICE_VERSION
public class ScannerCimPropertyLogger
{
	private static JCoreLoggerProperty loggerProperty;
	private static boolean cimLogEnabled = false;
	private static boolean cimLogFileCreated = false;
	private final static String CIM_LOG_FILE_PATH = "/var/log/zebra-scanner/jpos/jpos_cim_properties.log";
	private static Scanner scannerObj;
	private static String controlVersion;

	/**
	 * Runs once, when the class loads. Nothing here happens unless the CIM setting is exactly 1,
	 * and the control version string is then built once and reused for every write.
	 */
	static
    {
		loggerProperty = new JCoreLoggerProperty();
		 if (loggerProperty.GetEnableCimPropertyFile() == 1)
		 {
			 cimLogEnabled = true;
			 createCimPropertyLogFile();
			 // Example of the version string: 1014000 / 1000 gives 1014, each "0" becomes ".",
			 // giving "1.14", and the suffix makes "1.14.0".
			 scannerObj = new Scanner();

			// get the device control service version
	    	controlVersion = Integer.toString(scannerObj.getDeviceControlVersion()/1000);

	    	// replace 0 with .
	    	controlVersion = controlVersion.replace("0", ".");

	    	// Add the . suffix
	    	controlVersion +=".0";
		 }
    }
	
	private ScannerCimPropertyLogger() {
	}

	private static void createCimPropertyLogFile()
	{
		 // create the file if absent.. on restarts of the jpos process, we need to create the file only the first time.
		 try
		 {
			 File cimFile = new File(CIM_LOG_FILE_PATH);

			 // createNewFile returns false when the file already exists, and that still counts as
			 // created here. Only an IOException leaves cimLogFileCreated false, which turns off
			 // all later writes.
			 cimFile.createNewFile();

			 // set the flag.. this save us from processing the file instance again
			 cimLogFileCreated = true;
		 }
		 catch (IOException e) 
		 {
			try
			{
				// Log the error and continue.. IOException should be treated as an issue with
				// the system file create privilege
				JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "createCimPropertyLogFile() : Failed to create CIM property log file : " + e.getMessage());
			}
			catch (JposException e2) {
				//TODO : respond to intermittent jpos log errors.. outside the scope of the current log itself
			}
		 }
	}

	/**
	 * FileWriter is opened without append, so each call replaces the whole file with one line. The
	 * service version goes through the same conversion as the control version, e.g. 1014000
	 * becomes "1.14.0".
	 */
	public static void logPowerStateControlServiceVersion(int powerState, int deviceControlServiceVersion)
	{
		// If the logger settings specify to log CIM properties to file,  do so..
		if ((cimLogEnabled) && (cimLogFileCreated))
		{
			// Kept outside the try so the finally block can close it even when write fails.
			FileWriter cimFileWriter = null;
			try
			{
				cimFileWriter = new FileWriter(CIM_LOG_FILE_PATH);

				// populate the data in the power state : control version : service version format
				cimFileWriter.write(
									powerState + ":" +
									controlVersion + ":" +
									Integer.toString(deviceControlServiceVersion/1000).replace("0", ".") + ".0"
									);
			}
			catch (IOException e)
			{
				try
				{
					// Log the error and continue.. IOException should be treated as an issue with
					// the system file create privilege
					JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "logPowerStateControlServiceVersion() : Failed to log CIM properties : " + e.getMessage());
				}
				catch (JposException e2) {
					//TODO : respond to intermittent jpos log errors.. outside the scope of the current log itself
				}
			}
			finally
			{
				if (cimFileWriter != null) {
					try {cimFileWriter.close();} catch (IOException e) {}
				}
			}
		}
	}
}
