/*
 * Holds one queued scanner event: the JposEvent, its kind, and for data events the scan bytes,
 * label bytes and symbology fields. The next and previous links let ScanEventQueue chain entries
 * into a doubly linked list with no separate node type, and toString renders the fields for
 * logging.
 */
package com.zebra.jpos.service.scanner;

import jpos.events.JposEvent;

//---------------------------------------------------------------------------
// extern class ScanEventQueueEntry
// Description: this class is for making entries into the queue
//---------------------------------------------------------------------------
class ScanEventQueueEntry
{
    // field declarations
    protected JposEvent _jpe;

    /**
     * Set and cleared by ScanEventQueue's AddTail and RemoveHead, and null at either end of the
     * list.
     */
    protected ScanEventQueueEntry _seqeNext;
    protected ScanEventQueueEntry _seqePrev;

    /**
     * Compared with the EVENT_TYPE constants; ScanEventQueue holds back only EVENT_TYPE_DATA
     * entries while data events are disabled, and counts data and error entries separately.
     */
    protected int _iEventType;

    //scanner data
    protected byte _abScanData[];
    protected byte _abScanDataLabel[];
    protected int _iDataLength;
    protected int _iTypeLength;
    protected int _iScanType;
    protected int _iScanZebraSymbologyType;
    protected String _strScannerID = "";
    protected boolean _fIsBCD;

    // public static constant values
    public static final int EVENT_TYPE_DATA = 0;
    public static final int EVENT_TYPE_DIRECT_IO = 1;
    public static final int EVENT_TYPE_ERROR = 2;
    public static final int EVENT_TYPE_STATUS = 3;

    //---------------------------------------------------------------------------
    // Method: ScanEventQueueEntry
    // Description: Constructor
    //---------------------------------------------------------------------------
    protected ScanEventQueueEntry(JposEvent jpe, int type)
    {
        _seqeNext = null;
        _seqePrev = null;
        _abScanData = null;
        _abScanDataLabel = null;
        _iDataLength = 0;
        // Defaults to -1 while the data length defaults to 0, so a type length that was never set
        // shows as -1 in toString.
        _iTypeLength = -1;
        _fIsBCD = false;

        _jpe = jpe;
        _iEventType = type;
        _iScanType = 0x0000;
    }

    ///--------------------------------
    // Method: ToString
    // Description: Device specific toString
   ///--------------------------------
    public String toString()
    {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("EventType: ");
        logBuilder.append(_iEventType);
        logBuilder.append(", ");

        logBuilder.append("DataLength: ");
        logBuilder.append(_iDataLength);
        logBuilder.append(", ");

        logBuilder.append("TypeLength: ");
        logBuilder.append(_iTypeLength);
        logBuilder.append(", ");

        logBuilder.append("ScanType: ");
        logBuilder.append(_iScanType);
        logBuilder.append(", ");

        logBuilder.append("ScanZebraSymbologyType: ");
        logBuilder.append(_iScanZebraSymbologyType);
        logBuilder.append(", ");
        
        logBuilder.append("IsBCD: ");
        logBuilder.append(_fIsBCD);
        logBuilder.append(", ");
        
        logBuilder.append("ScanData: ");
        // The separator is empty before the first byte, so bytes come out as signed decimals
        // joined by single spaces, for example {65, -1} gives "65 -1"; a null array adds nothing.
        String separator = "";
        if(_abScanData != null)
        {
            for(byte oneByte : _abScanData)
            {
                logBuilder.append(separator);
                logBuilder.append(String.valueOf(oneByte));
                separator = " ";
            }
        }
        logBuilder.append(", ");

        logBuilder.append("ScanDataLabel");
        separator = "";
        if(_abScanDataLabel != null)
        {
            for(byte oneByte : _abScanDataLabel)
            {
                logBuilder.append(separator);
                logBuilder.append(String.valueOf(oneByte));
                separator = " ";
            }
        }
        logBuilder.append(",");

        return logBuilder.toString();
    }
}
