package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService19;

/**
 * Services 1.9
*/
public class ScannerService19Impl extends ScannerService18Impl implements ScannerService19 {

        /**
         * Reads the capability to compare firmware versions.
         * @return capability to compare firmware versions
         */
        public boolean getCapCompareFirmwareVersion() {
                // Index 1 of the stack trace is this method; its name labels the entry and exit
                // logs.
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource()});

                // When the service is closed, the error is only logged and the stored flag is
                // still returned.
                if (!_fOpened)
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, new Object[]{_ecbs.getEventSource(), "Service is not open"} ); 

                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getCapCompareFirmwareVersion : " + _fCapCompareFWVer});
                return _fCapCompareFWVer;
        }

        /**
         * Reads the capability to automatically upload a file to the firmware.
         * @return capability to automatically upload a file to the firmware.
         */
        public boolean getCapUpdateFirmware() {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource()});

                if (!_fOpened)
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, new Object[]{_ecbs.getEventSource(), "Service is not open"} ); 

                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getCapUpdateFirmware : " + _fCapUpdateFW});
                return _fCapUpdateFW;
        }

        /**
         * Compares two firmware versions. Not supported by this service.
         * @param firmwareFileName Name of the file to compare or empty
         * @param status Status
         */
        public void compareFirmwareVersion(String firmwareFileName, int status[]) {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                // The status array is neither read nor written, and no exception is thrown; the
                // caller gets only an error log.
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource(), firmwareFileName, status});

                JCoreLogger.Log(true, JCL_ERROR, JPOS_E_ILLEGAL, new Object[]{_ecbs.getEventSource(), "Method is not supported by this service"});
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource()});
        }

        /**
         * Uploads a firmware file. Not supported by this service.
         * @param firmwareFileName Name of the firmware file to upload
         */
        public void updateFirmware(String firmwareFileName) {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource(), firmwareFileName});

                // Nothing is uploaded and no exception is thrown; the call only logs that it is
                // unsupported.
                JCoreLogger.Log(true, JCL_ERROR, JPOS_E_ILLEGAL, new Object[]{_ecbs.getEventSource(), "Method is not supported by this service"});
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource()});
        }
}
