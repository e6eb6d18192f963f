package com.zebra.jpos.serviceonscanner.directio;

/**
 * This class holds only command codes for DirectIO, and every field is a public static final int,
 * so each code is fixed when the class loads and cannot be changed at run time.
 */
@SuppressWarnings("deprecation")
public class DirectIOCommand {

    /** Used by DirectIO to obtain currently available scanners.<br>
     *<br>
     * The autoDataEventEnabled property is used to control whether the service responds with
     * DataEvents for the returned list of scanners.<br>
     * <br>
     * Depended on:<br>
     * - autoDataEventEnabled<br>
     * <br>
     * Influenced:<br>
     * - enabledScannerList<br>
     * - dataEvents<br>
     * <br>
     * Supported by devices:<br>
     * - all supported scanners 
     */
    public static final int DIO_GET_SCANNERS = 1;
    
    /** Use @see {#DIO_GET_SCANNERS} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int GET_SCANNERS = DIO_GET_SCANNERS;
    
    /** Retrieves a list of supported displayscript attributes.<br>
     *<br>
     * The Relative Scanning Motion specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *   Long       - not used<br>
     *   String     - Hex-formatted id of the starting attribute or "0".<br>
     *  <br>
     *   Beginning with the specified starting attribute, all known attributes are returned as individual data events. Data is identical as for DIO_RSM_ATTR_GET command. The special id "0" denotes "start at the beginning" and will return all known attributes.<br>
     *  <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int DIO_RSM_ATTR_GETALL = 5000;
    
    /** Use {@link #DIO_RSM_ATTR_GETALL} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int RSM_ATTR_GETALL = DIO_RSM_ATTR_GETALL;
    
    /** Retrieves the current raw contents of a specified displayscript attribute.<br>
     *<br>
     * @see #DATA_SDK_RSM_NOTIFICATION<br>
     * @see #DirectIO#RSM_DATA_NOTIFICATION<br>
     *<br>
     * The Relative Scanning Motion specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  Long       - not used<br>
     *  String     - Hex-formatted id of the attribute.<br>
     * <br>
     * Depended on:<br>
     * - <br>
     * <br>
     * Influenced:<br>
     * - DirectIO.RSM_DATA_NOTIFICATION<br>
     * - DATA_SDK_RSM_NOTIFICATION<br>
     * <br>
     * Supported by devices:<br>
     * - MP7000
     */
    public static final int DIO_RSM_ATTR_GET = 5001;
    
        /** Use @see {#DIO_RSM_ATTR_GET} instead.
    *
         * @deprecated
         */
        @Deprecated
    public static final int RSM_ATTR_GET = DIO_RSM_ATTR_GET;
    
    /** Retrieves the current raw contents of a specified displayscript attribute and the id of the following attribute. <br>
     *<br>
     * @see #DATA_SDK_RSM_NOTIFICATION <br>
     * @see #DirectIO#RSM_DATA_NOTIFICATION <br>
     *<br>
     * The Relative Scanning Motion specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  Long       - not used<br>
     *  String     - Hex-formatted id of the attribute.<br>
     *<br>
     * The id of the following attribute will have the same format as the id of the specified attribute.<br>
     * If no attribute exists with an id greater than the specified attribute, the String data will be set to "0".<br>
     *<br>
     * Depended on:<br>
     * - <br>
     * <br>
     * Influenced:<br>
     * - DirectIO.RSM_DATA_NOTIFICATION (note that the data will be terminated with attribute=xxxx, where xxxx represents the id of the next attribute)<br>
     * - DATA_SDK_RSM_NOTIFICATION<br>
     * <br>
     * Supported by devices:<br>
     * - MP7000
     */
    public static final int DIO_RSM_ATTR_GETNEXT = 5002;
    
    /** Use {@link #DIO_RSM_ATTR_GETNEXT} instead.
     *
     * @see #DATA_SDK_RSM_NOTIFICATION
     * @see #DirectIO#RSM_DATA_NOTIFICATION
     * @deprecated
     */
    @Deprecated
    public static final int RSM_ATTR_GETNEXT = DIO_RSM_ATTR_GETNEXT;
    
    /** Updates the current raw contents of a specified displayscript attribute.<br>
     *<br>
     * The Relative Scanning Motion specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long       - not used<br>
     * - String     - A hex-formatted string with a maximum length of 32 characters in which you must include the id of the attribute to set (respresented by the first 4 digits in the string), the number of bytes in the update record (respresented by the next 4 digits in the string), and all the bytes in the update record.<br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int DIO_RSM_ATTR_SET = 5004;
    
    /** Use {@link #DIO_RSM_ATTR_SET} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int RSM_ATTR_SET = DIO_RSM_ATTR_SET;
    
    /** Save current RSM attributes to persistent memory on the scanner.<br>
     *<br>
     * The Relative Scanning Motion specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long       - not used<br>
     * - String     - not used<br>
     * <br>
     * 
     * Depended on:<br>
     * - <br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int DIO_RSM_ATTR_STORE = 5005;
    
    /** Use {@link #DIO_RSM_ATTR_STORE} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int RSM_ATTR_STORE = DIO_RSM_ATTR_STORE;

    /** Use to tell beeper to play a beep tone.<br>
     *<br>
     * The NCR specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long       - Type of beep tone.<br>
     * - String     - Reserved for future use.<br>
     * <br>
     * The following types of beep tones may be obtained from the Scanner Data Capture Service Specification<br>
     * - NCRBEEP_FULLBEEP, 1                   /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FULLBEEP */
     /*  NCRBEEP_HALFBEEP, 2                   /** @see javapos.services.ScannerServiceConstants#NCRBEEP_HALFBEEP */
     /*  NCRBEEP_QUARTERBEEP, 3                /** @see javapos.services.ScannerServiceConstants#NCRBEEP_QUARTERBEEP */
     /*  NCRBEEP_TWOBEEPS, 4                   /** @see javapos.services.ScannerServiceConstants#NCRBEEP_TWOBEEPS */
     /*  NCRBEEP_SHORTBEEP, 5                  /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SHORTBEEP */
     /*  NCRBEEP_FULLMUTE, 100                 /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FULLMUTE */
     /*  NCRBEEP_HALFMUTE, 102                 /** @see javapos.services.ScannerServiceConstants#NCRBEEP_HALFMUTE */
     /*  NCRBEEP_QUARTERMUTE, 103              /** @see javapos.services.ScannerServiceConstants#NCRBEEP_QUARTERMUTE */
     /*  NCRBEEP_TWOMUTES, 104                 /** @see javapos.services.ScannerServiceConstants#NCRBEEP_TWOMUTES */
     /*  NCRBEEP_SHORTMUTE, 105                /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SHORTMUTE */
     /*  NCRBEEP_HIGH, 200                     /** @see javapos.services.ScannerServiceConstants#NCRBEEP_HIGH */
     /*  NCRBEEP_MEDIUM, 201                   /** @see javapos.services.ScannerServiceConstants#NCRBEEP_MEDIUM */
     /*  NCRBEEP_LOW, 202                      /** @see javapos.services.ScannerServiceConstants#NCRBEEP_LOW */
     /*  NCRBEEP_LOUD, 210                     /** @see javapos.services.ScannerServiceConstants#NCRBEEP_LOUD */
     /*  NCRBEEP_SOFT, 211                     /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SOFT */
     /*  NCRBEEP_FAST_FREQ_MEDIUM, 220         /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FAST_FREQ_MEDIUM */
     /*  NCRBEEP_FAST_FREQ_HIGH, 221           /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FAST_FREQ_HIGH */
     /*  NCRBEEP_FAST_FREQ_LOW, 222            /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FAST_FREQ_LOW */
     /*  NCRBEEP_SONG_UP, 230                  /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SONG_UP */
     /*  NCRBEEP_SONG_DOWN, 231                /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SONG_DOWN */
     /*  NCRBEEP_SONG_UP_DOWN, 232             /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SONG_UP_DOWN */
     /*  NCRBEEP_SONG_TRI, 233                 /** @see javapos.services.ScannerServiceConstants#NCRBEEP_SONG_TRI */
     /*  NCRBEEP_RANDOM, 234                   /** @see javapos.services.ScannerServiceConstants#NCRBEEP_RANDOM */
     /*  NCRBEEP_FREQ_BEEPER, 500              /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FREQ_BEEPER */
     /*  NCRBEEP_FREQ_BODY, 501                /** @see javapos.services.ScannerServiceConstants#NCRBEEP_FREQ_BODY */
     /*  NCRBEEP_OFF, 1000                     /** @see javapos.services.ScannerServiceConstants#NCRBEEP_OFF */
     /*  NCRBEEP_ON, 1001                      /** @see javapos.services.ScannerServiceConstants#NCRBEEP_ON */
     /*
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int NCR_DIO_SCANNER_TONE = 501;
    
    /** Deprecated - Use {@link #NCR_DIO_SCANNER_TONE} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int DIO_NCR_SCAN_TONE = NCR_DIO_SCANNER_TONE;

    /** Checks if a scanner is on the file list.<br>
     *<br>
     * The NCR specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long  - ProductID<br>
     * - String - DeviceType<br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int NCR_DIO_SCANNER_NOT_ON_FILE = 508;
    
    /** Deprecated - Use {@link #NCR_DIO_SCANNER_NOT_ON_FILE} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int DIO_NCR_SCANNER_NOF = NCR_DIO_SCANNER_NOT_ON_FILE;
    
    
    
    /** Classic emulation of NCR DIO usage - Use {@link #NCR_DIO_SCANNER_NOT_ON_FILE}instead.
     * 
     * @see #NCR_DIO_SCANNER_NOT_ON_FILE
 */
    public static final int DIO_SCANNER_NOT_ON_FILE = 4;
    
    /** Classic emulation of NCR DIO usage.
     * 
     * @see #DIO_SCANNER_NOT_ON_FILE
 */
    public static final int DIO_SCANNER_NOF = 12;
    
    /** Classic emulation of NCR DIO usage - Use {@link #DIO_SCANNER_NOF}instead.
     * 
     * @deprecated
     */
    @Deprecated
    public static final int DIO_SCANNER_DIO_NOF = DIO_SCANNER_NOF;

    /** Checks if a scanner is currently present.<br>
     *<br>
     * The NCR specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long  - ServerNumber (Which scanner. Scanners are numbered from 0.)<br>
     * - String - Filename (Not used, can be empty)<br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int NCR_DIO_SCANNER_RESET = 502;
    
    /** Use {@link #NCR_DIO_SCANNER_RESET} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int NCRDIO_SCAN_RESET = NCR_DIO_SCANNER_RESET;
    
    /** Retrieves the status of a scanner.<br>
     *<br>
     * The NCR specific interface.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long  - ProductID<br>
     * - String - DeviceName<br>
     * <br>
     * DirectIO Data structure - Scanner status:<br>
     *  0: not ready<br>
     *  1: ready<br>
     *  2: unknown<br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int NCR_DIO_SCANNER_STATUS = 503;
    
    /** Use {@link #NCR_DIO_SCANNER_STATUS} instead.
     *
     * @deprecated
     */
    @Deprecated
    public static final int NCRDIO_SCAN_STATUS = NCR_DIO_SCANNER_STATUS;

    /** Scanner driver will send the command to it directly.<br>
     *<br>
     * The NCR specific interface.<br>
     * <br>
     * This command is not implemented in the current version of the scanner manager.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long  - ServerNumber (Scanner number. Scanners are numbered from 0.)<br>
     * - String - Command (Core scanner data capture service sends the command to the driver)<br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000<br>
     */
    public static final int NCR_DIO_SCANNER_DIRECT = 507;
    
    /** Use {@link #NCR_DIO_SCANNER_DIRECT} instead.
     * 
     * @deprecated
     */
    @Deprecated
    public static final int NCRDIO_SCAN_DIRECT = NCR_DIO_SCANNER_DIRECT;
    
    /** Retrieve the contact health status of the cradle.<br>
     *<br>
     * Retrieve contact health status is supported on MP7000/MP6000 and cylindrical scanner cradles only.<br>
     * <br>
     * DirectIO Command data structure:<br>
     * - Long  - Pad Voltage Reference for Single Pad Cradles (Find the voltage relation to environment and reduce/subtract the input value from 11.)<br>
     * - String - Pad Voltage Reference for Double Pad Cradles (Find the voltage relation to environment and reduce/subtract the input value from 11.)<br>
     * <br>
     * DirectIO Data structure:<br>
     *  Integer<br><br>
     * <br>
     * Depended on:<br>
     * - -<br>
     * <br>
     * Influenced:<br>
     * - -<br>
     * <br>
     * Supported by:<br>
     * - MP7000, MP6000, DS6878-HC cradle<br>
     * - DS9208 cylindrical scanner cradle<br>
     * <br>
     * Note:<br>
     * - Restart the scanner when Retrieve Contact Health Status is changed.<br>
     * - The reference value is now figured would be in the range of 9 to 13.<br>
     * - The Retrieve Contact Health Status data must be under 76 or above 86 to be considered as an alarm state. If the value is between 76 and 86, it is in health state.<br>
     */
    public static final int DIO_GET_CONTACT_HEALTH_STATUS = 5200;

    /** Use {@link #DIO_GET_CONTACT_HEALTH_STATUS} instead.
    *
     * @see DIO_GET_CONTACT_HEALTH_STATUS
     * @deprecated
     */
    @Deprecated
    public static final int DIO_GET_CONTACT_STATUS = DIO_GET_CONTACT_HEALTH_STATUS;

    /** Use {@link #DIO_GET_CONTACT_HEALTH_STATUS} instead.
    *
     * @deprecated
     */
    @Deprecated
    public static final int DIO_GET_CRADLE_CONTACT_STATUS = DIO_GET_CONTACT_HEALTH_STATUS;

    /** Use @see {#DIO_GET_CONTACT_HEALTH_STATUS} instead. Classic emulation of NCR DIO usage.
    * 
    * @see #DIO_GET_CONTACT_HEALTH_STATUS
    * @deprecated
    */
    @Deprecated
    public static final int RETRIEVE_CRADLE_CONTACT_STATE_OF_HEALTH = DIO_GET_CONTACT_HEALTH_STATUS;
    
    
    /**
     * Retrieve Supported RTA Messages.<br>
     * 
     * This event can be used to retrieve a list of supported RTA Messages.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  int     data    - not used<br>
     *  Object  object  - not used<br>
     * <br>
     * DirectIO Data structure:<br>
     * long    data - not used<br>
     * String  obj - Supported RTA types, comma separated as follows:<br>
     * "decode, timeout, status,forcereadreceived,forcereadreleased,viewfinder,onlineretailerdecode,batterylevel"<br>
     * <br>
     * Note:<br>
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     */
    public static final int DIO_RTA_GET_SUPPORTED = 5500;
  
    /** Use {@link #DIO_RTA_GET_SUPPORTED} instead.
     *
     * @see DIO_RTA_GET_SUPPORTED
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_SUPPORTED_GET = DIO_RTA_GET_SUPPORTED;
    
    /**
     * Registers to receive the specified RTA Message<br>
     * 
     * 
     * In order to add or remove support for types of RTA Notifications, you can retrieve or set the scanner's registered RTA alerts.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  int     data    - not used<br>
     *  Object  object  - destination - (Type of RTA alert) Types of RTA alerts can be "decode, timeout, status, forcereadreceived, forcereadreleased, onlineretailerdecode,batterylevel".<br>
     * <br>
     * DirectIO Data structure:<br>
     * long    data - not used<br>
     * String  obj - Supported RTA types, comma separated as follows:<br>
     * "decode, timeout, status,forcereadreceived,forcereadreleased,viewfinder,onlineretailerdecode,batterylevel"<br>
     * <br>  
     * Note:<br> 
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     */
    public static final int DIO_RTA_REGISTER = 5501;

    /** Use {@link #DIO_RTA_REGISTER} instead.
    *
     * @see DIO_RTA_REGISTER
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_REGISTER = DIO_RTA_REGISTER;
    
    /**
     * Unregisters from receiving the specified RTA Message<br>
     * 
     * 
     * In order to add or remove support for types of RTA Notifications, you can retrieve or set the scanner's registered RTA alerts.<br> 
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  int     data    - not used<br>
     *  Object  object  - destination - (Type of RTA alert) Types of RTA alerts can be "decode, timeout, status, forcereadreceived, forcereadreleased, onlineretailerdecode,batterylevel".<br>
     * <br>
     * DirectIO Data structure:<br>
     * long    data - not used<br>
     * String  obj - Supported RTA types, comma separated as follows:<br>
     * "decode, timeout, status,forcereadreceived,forcereadreleased,viewfinder,onlineretailerdecode,batterylevel"<br>
     * <br>  
     * Note:<br>
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     */
    public static final int DIO_RTA_UNREGISTER = 5502;
    
    /** Use {@link #DIO_RTA_UNREGISTER} instead.
    *
     * @see DIO_RTA_UNREGISTER
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_UNREGISTER = DIO_RTA_UNREGISTER;
    
    
    /**
     * To retrieve the status of an RTA message<br>
     * 
     * 
     * In order to retrieve RTA alert status, you can retrieve and verify the scanner's registered RTA alerts.<br> 
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  int     data    - not used<br>
     *  Object  object  - destination - (Type of RTA alert) Types of RTA alerts can be "decode, timeout, status, forcereadreceived, forcereadreleased, onlineretailerdecode,batterylevel".<br>
     * <br>
     * DirectIO Data structure:<br>
     * Integer<br>
     * <br>  
     * Note:<br>
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     */
    public static final int DIO_RTA_GET_EVENT_STATUS = 5503;
    
    /** Use {@link #DIO_RTA_GET_EVENT_STATUS} instead.
    *
     * @see DIO_RTA_GET_EVENT_STATUS
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_ALERT_STATUS_GET = DIO_RTA_GET_EVENT_STATUS;
    
    /**
     * To set the status of an RTA message<br>
     * 
     * 
     * In order to set RTA alert status, you can enable or disable and verify the scanner's registered RTA alerts.<br> 
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  int     data    - not used<br>
     *  Object  object  - destination - (Type of RTA alert) Types of RTA alerts can be "enable/disable, decode, timeout, status, forcereadreceived, forcereadreleased, onlineretailerdecode,batterylevel".<br>
     * <br>
     * DirectIO Data structure:<br>
     * Integer<br>
     * <br>  
     * Note:<br>
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     * - Enable or disable messages by using the enable/disable prefix with desired message type.<br>
     */
    public static final int DIO_RTA_SET_EVENT_STATUS = 5504;
    
    /** Use {@link #DIO_RTA_SET_EVENT_STATUS} instead.
    *
     * @see DIO_RTA_SET_EVENT_STATUS
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_ALERT_STATUS_SET = DIO_RTA_SET_EVENT_STATUS;
    
    /**
     * To disable RTA completely<br>
     * 
     * The event is used to disable RTA completely. Ability to disable RTA is supported.<br> 
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  Object  object  - not used<br>
     * <br>
     * Note:<br>
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     * <br>
     * 
     *
     * - RetransmitFeature = Not Supported<br>
     * - ToggleFeature = Not Supported<br>
     * - AutoDecodedFeature = Not Supported<br>
     */
    public static final int DIO_RTA_SUSPEND = 5505;
    
    /** Use {@link #DIO_RTA_SUSPEND} instead.
    *
     * @see DIO_RTA_SUSPEND
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_SUSPEND = DIO_RTA_SUSPEND;
    
    /**
     * To return a BOOL indicating whether RTA has been disabled<br>
     * 
    * The event can be used to determine if RTA has been disabled Ability to disable RTA is supported.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  Object  object  - not used<br>
     * <br>
     * DirectIO Data structure:<br>
     * Integer<br>
     * <br>  
     * Note:<br> 
     * - RTA must be built with support for CMD_RTA_SUPPORTED_GET/CMD_RTA_REGISTER/CMD_RTA_UNREGISTER and ROV.<br>
     * - To create and build RTA, use the following additions to the make command:<br>
     * - gmake clean release USE_ROV=1 USE_RTA=1<br>
     */
    public static final int DIO_RTA_GETSTATE = 5506;
    
    /** Use {@link #DIO_RTA_GETSTATE} instead.
    *
     * @see DIO_RTA_GETSTATE
     * @deprecated
     */
    @Deprecated
    public static final int CMD_RTA_STATE = DIO_RTA_GETSTATE;
    
    /**
     * Load certification settings<br>
     * 
     * Loads the certification settings to the kernal using Direct I/O. This event must be issued in order to load predefined settings to the kernal. GetData/ClaimDevice calls will not be effective without first loading the certification settings to the kernel via STC tool or Direct I/O command.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  Long    data - not used<br>
     *  Object  object  - not used<br>
     * <br>
     * DirectIO Data structure:<br>
     * none<br>
     * <br>  
     * Note:<br>
     * - Setting load only needs to be performed once unless there is a power cycle of the scanner.<br>
     * - The kernel settings will remain in place if the scanner goes into suspend mode and returns to normal operation.<br>
     */
    public static final int DIO_SCANNER_LOAD_CONFIG = 5020;
    
    /** Use {@link #DIO_SCANNER_LOAD_CONFIG} instead.
    *
     * @see DIO_SCANNER_LOAD_CONFIG
     * @deprecated
     */
    @Deprecated
    public static final int CMD_LOAD_CONFIGURATION = DIO_SCANNER_LOAD_CONFIG;
    
    /**
     * Update scanner firmware from plugin.<br>
     * 
     * The command allows you to update the scanner firmware by using the firmware plugin file.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int     command - Command identifier.<br>
     *  Long    data - not used<br>
     *  Object  object - not used<br>
     * <br>
     * DirectIO Data structure:<br>
     * none<br>
     * <br>  
     * Note:<br>
     * - For DIO_SCANNER_UPDATE_FW_PLUGIN to work, there needs to be a matching plugin supported for the scanner.<br>
     */
    public static final int DIO_SCANNER_UPDATE_FW_PLUGIN = 5017;
    
    /** Use {@link #DIO_SCANNER_UPDATE_FW_PLUGIN} instead.
    *
     * @see DIO_SCANNER_UPDATE_FW_PLUGIN
     * @deprecated
     */
    @Deprecated
    public static final int CMD_DEVICE_UPDATE_FIRMWARE_FROM_PLUGIN = DIO_SCANNER_UPDATE_FW_PLUGIN;
    
    /**
     * Update scanner firmware from a dat binary image file<br>
     * 
     * The command allows you to update scanner firmware by using the dat binary image file.<br>
     * <br>
     * DirectIO Command data structure:<br>
     *  int         command - Command identifier.<br>
     *  Long        data - not used<br>
     *  String      obj - File name including the absolute path<br>
     * <br>
     * DirectIO Data structure:<br>
     * none<br>
     * <br>  
     * Note:<br>
     * - Execution time can range from 15 to 30 seconds for the update to be completed, depending on the scanner type.<br>
     * - A successful firmware update is indicated by a positive DirectIO event or a positive DATA_SCANNERAGENT_SUCCESS event.<br>
     * - Use the hidden settings (named IsHidden) with a value of False to unhide the setting. You can then make changes to it, save it and load it on the scannner via command.<br>
     * <br>
     */
    public static final int DIO_SCANNER_UPDATE_FW_DAT = 5016;
    
    /** Use {@link #DIO_SCANNER_UPDATE_FW_DAT} instead.
    *
     * @see DIO_SCANNER_UPDATE_FW_DAT
     * @deprecated
     */
    @Deprecated
    public static final int CMD_DEVICE_UPDATE_FIRMWARE_DAT = DIO_SCANNER_UPDATE_FW_DAT;
}
