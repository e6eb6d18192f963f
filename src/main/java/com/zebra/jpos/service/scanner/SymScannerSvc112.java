/*
 * Reports DeviceServiceVersion 1012000, which in the UnifiedPOS encoding major*1000000 +
 * minor*1000 + build reads as 1.12.0.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.services.ScannerService112;

public class SymScannerSvc112 extends ScannerService111Impl implements ScannerService112 {
        protected int _iServiceVer = 1012000;

        /**
         * Reports the version of the Service that supports the currently connected device.
         * @return DeviceServiceVersion
         */
        public int getDeviceServiceVersion() {
                JCoreLogger.Log('+', Thread.currentThread().getStackTrace()[1].getMethodName(), false, new Object[]{_ecbs.getEventSource(), "getDeviceServiceVersion : " + _iServiceVer});
                // The value is logged before this check; when closed an error is logged, yet the
                // value is still returned.
                if (!_fOpened)
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, new Object[]{_ecbs.getEventSource(), "Service is not open"} );

                return _iServiceVer;
        }
}
