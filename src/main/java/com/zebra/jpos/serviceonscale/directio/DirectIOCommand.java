package com.zebra.jpos.serviceonscale.directio;

/**
 * Command codes for directIO calls. Each value picks one operation, so no two constants may share
 * a number.
 */
public class DirectIOCommand  {

    public static final int GET_SCANNERS = 1;

    public static final int RSM_ATTR_GETALL     = 5000; // retrieve all attributes
    public static final int RSM_ATTR_GET        = 5001; // get attribute value
    public static final int RSM_ATTR_GETNEXT    = 5002; // get attribute and next attribute
    /**
     * 5003 has no constant here; the numbers are fixed codes, not a sequence.
     */
    public static final int RSM_ATTR_SET		= 5004;	// set attribute value
    public static final int RSM_ATTR_STORE	    = 5005; // store attribute value

    // NCR extensions
    static public final int NCR_DIO_SCAL_LIVE_WEIGHT = 604;
    static public final int	NCRDIO_SCAL_STATUS		= 601;
    static public final int	NCRDIO_SCAL_DIRECT		= 605;

    static public final int CMD_LOAD_CONFIGURATION	= 5020;
}
