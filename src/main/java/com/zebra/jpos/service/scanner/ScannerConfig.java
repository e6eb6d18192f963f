/*
 * Holds one scanner's serial port settings, taken from the constructor, alongside UPC lengths, a
 * scanner type and JPOS.xml property fields that start at fixed or default values.
 */
package com.zebra.jpos.service.scanner;

//---------------------------------------------------------------------------
// extern class ScannerConfig
//---------------------------------------------------------------------------
class ScannerConfig
{
    public static final int  SCANNER_TYPE_ANY                     = 0;
    /**
     * Values for _iScannerType. SCANNER_TYPE_ANY is the default the constructor sets.
     */
    public static final int  SCANNER_TYPE_TABLETOP                = 0x4A00;
    public static final int  SCANNER_TYPE_HANDHELD                = 0x4B00;

    // data fields
    protected String _strPortName;
    protected int _iBaudRate;
    protected int _iDataBits;
    protected int _iStopBits;
    protected int _iParity;
    protected int _iUPCALength;
    protected int _iUPCELength;
    protected int _iScannerType;

    // JPOS.xml properties
    protected int _jposXmlExclusiveClaimLevel = 0;
    /**
     * The constructor does not set these, so model, serial number and logical device name stay
     * null until something assigns them.
     */
    protected String _jposXmlPropScannerModel;
    protected String _jposXmlPropSerialNumber;
    protected String _logicalDeviceName;
    protected int _jposXmlReportMissingScannersOnEnable;
    /**
     * Also left unset by the constructor, so hot swap starts at the int default 0, like the
     * exclusive claim level.
     */
    protected int _jposXmlScannerHotSwap;
    
    //---------------------------------------------------------------------------
    // Method: ScannerConfig
    // Description: constructor
    //---------------------------------------------------------------------------
    protected ScannerConfig(String strPortName, int iBaudRate, int iDataBits, int iStopBits, int iParity)
    {
        // Port settings are stored as given, with no range or null check, so a null port name
        // stays null.
        _strPortName = strPortName;
        _iBaudRate = iBaudRate;
        _iDataBits = iDataBits;
        _iStopBits = iStopBits;
        _iParity = iParity;
        // Default UPC lengths, used until something overwrites them after construction.
        _iUPCALength = 13;
        _iUPCELength = 7;
        _iScannerType = SCANNER_TYPE_ANY;
        // Explicitly 0, the same value this int field would hold unset.
        this._jposXmlReportMissingScannersOnEnable = 0;
    }
}
