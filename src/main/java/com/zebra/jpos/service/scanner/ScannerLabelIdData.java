/*
 * Groups a scan data type code with four label byte arrays and a 2D flag, all set by the
 * constructor.
 */
package com.zebra.jpos.service.scanner;

public class ScannerLabelIdData {
     int scanDataType;
     byte[] ncrLabelValue;
     byte[] ibmLabelValue;
     byte[] ncr1DonlyLabelValue;
     byte[] ncr2DonlyLabelValue;
     boolean is2D;

    /**
     * Keeps the passed array references, not copies, so later changes the caller makes to those
     * arrays show here.
     */
    public ScannerLabelIdData(int scanDataType_in, byte[] ncrlabelValue_in, byte[] ibmlabelValue_in, byte[] ncr1donlylabelValue_in, byte[] ncr2donlylabelValue_in, boolean is2D_in) {
        scanDataType = scanDataType_in;
        ibmLabelValue = ibmlabelValue_in;
        ncrLabelValue = ncrlabelValue_in;
        ncr1DonlyLabelValue = ncr1donlylabelValue_in;
        ncr2DonlyLabelValue = ncr2donlylabelValue_in;
        is2D = is2D_in;
    }
}
