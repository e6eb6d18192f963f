package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposException;
import jpos.services.ScannerService13;

/**
 * ScannerService13 implementation.
 */

public abstract class ScannerService13Impl extends ScannerService12Impl implements ScannerService13 {
        /**
         * Turns on and off power notification for a scanner.
         *
         * @param powerNotify JPOS_PN_DISABLED / JPOS_PN_ENABLED
         * @throws JposException if powerNotify is neither JPOS_PN_DISABLED nor JPOS_PN_ENABLED
         */
        public void setPowerNotify(int powerNotify) throws JposException {
                // Index 1 of the stack trace is this method, since index 0 is getStackTrace
                // itself; the name labels the exit log below.
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                if ((powerNotify != JPOS_PN_ENABLED) && (powerNotify != JPOS_PN_DISABLED))
                        throw new JposException(JPOS_E_ILLEGAL, "Invalid state");

                // In each of these three cases the error is logged and thrown, and PowerNotify keeps
                // its previous value. The value is stored only while open, not yet enabled, and
                // either power reporting is supported or DISABLED is requested.
                if (!_fOpened) {
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
                } else if (_seqEvents._fEnabled){
			JCoreLogger.Log(true, JCL_ERROR, JPOS_E_ILLEGAL, "Device is already enabled");
                } else if ((_iCapPowerReporting == JPOS_PR_NONE) && (powerNotify != JPOS_PN_DISABLED)) {
                	JCoreLogger.Log(true, JCL_ERROR, JPOS_E_ILLEGAL, "Service does not support power notifications");
                        
                } else {
                        // The status-event flag mirrors the property, so both must change
                        // together.
                        _iPowerNotify = powerNotify;
                        _statusEvents.powNotificationEnabled = (_iPowerNotify == JPOS_PN_ENABLED);
                	JCoreLogger.Log(true, JCL_NOTICE, 0, new Object[]{_ecbs.getEventSource(), "setPowerNotify : " + (powerNotify == JPOS_PN_ENABLED)});
                }
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource()});
        }

        /**
         * Allows the application client to read current power state of the Scanner device.
         *
         * @return JPOS_PS_UNKNOWN, JPOS_PS_ONLINE or JPOS_PS_OFF_OFFLINE
         */
        public int getPowerState() {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource()});
                int iState = JPOS_PS_UNKNOWN;

                // The state is UNKNOWN unless notification is enabled and the device is both
                // claimed and enabled.
                if ((_iPowerNotify == JPOS_PN_DISABLED) || (!_fClaimed) || (!_seqEvents._fEnabled))
                {
                        JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getPowerState : " + getPowerStateText(iState)});
                        return iState;
                }

                // From here the answer is OFFLINE unless at least one scanner is listed.
                iState = JPOS_PS_OFF_OFFLINE;

                if (_scnDvc != null) {
                         // _scnDvc must be a USBScannerWin32 here; any other type fails the cast
                         // with ClassCastException.
                         USBScannerWin32 _usbscnDvc = (USBScannerWin32)_scnDvc;

                        // A null or empty AllScanners list counts as offline, as does a null
                        // _scnDvc.
                        if ((_usbscnDvc.AllScanners != null) && (_usbscnDvc.AllScanners.size() != 0))
                                iState = JPOS_PS_ONLINE;

                }
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getPowerState : " + getPowerStateText(iState)});
                return iState;
        }

        private String getPowerStateText(int state) {
                switch (state) {
                        case JPOS_PS_ONLINE:
                                return "JPOS_PS_ONLINE";
                        case JPOS_PS_OFF_OFFLINE:
                                return "JPOS_PS_OFF_OFFLINE";
                        case JPOS_PS_UNKNOWN:
                                return "JPOS_PS_UNKNOWN";
                                // Values outside the three power states are logged as an empty
                                // string.
                                default: return "";
                }
        }
        /**
         * Reads the capability to perform a device power reporting.
         * PowerReporting can be PR_NONE, PR_STANDARD, or PR_ADVANCED
         *
         * @return capability to perform a device power reporting
         */
        public int getCapPowerReporting() {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource()});
                // A closed service only logs the error; the stored capability is still returned.
                if (!_fOpened) 
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, new Object[]{_ecbs.getEventSource(), "Service is not open"});
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getCapPowerReporting : " + _iCapPowerReporting});
                return _iCapPowerReporting;
        }

        /**
         * Returns the current value of the property PowerNotify.
         *
         * @return JPOS_PN_DISABLED / JPOS_PN_ENABLED
         */
        public int getPowerNotify() {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                JCoreLogger.Log('+', methodName, false, new Object[]{_ecbs.getEventSource()});
                // As above, the stored value is returned even when the service is closed.
                if (!_fOpened)
                        JCoreLogger.Log(true, JCL_ERROR, JPOS_E_CLOSED, new Object[]{_ecbs.getEventSource(), "Service is not open"});
                JCoreLogger.Log('-', methodName, false, new Object[]{_ecbs.getEventSource(), "getPowerNotify : " + _iPowerNotify});
                return _iPowerNotify;
        }
}
