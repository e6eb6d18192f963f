/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Request and reply of one driver command (JCoreScanner.ExecCommand).
 */
public class ArgStruct
{
	// Commands of the driver itself; the attribute and pass-through codes (1, 5000-5005, 5016,
	// 5017, 5020, 5200, 5500-5506) are sent as they are.
	public static final int RSM_ATTR_GET = 5001;
	public static final int REGISTER_FOR_EVENTS = 9001;
	public static final int GET_DEVICE_TOPOLOGY = 9002;
	public static final int DEVICE_SCAN_ENABLE = 9003;
	public static final int DEVICE_SCAN_DISABLE = 9004;
	public static final int DEVICE_SWITCH_HOST_MODE = 9005;
	public static final int START_NEW_FIRMWARE = 9006;
	public static final int REBOOT_SCANNER = 9007;
	public static final int SET_ACTION = 9008;

	public String inXml = "";
	public String outXml = "";
	public int opcode;
	public long status;

	public void clearArgStruct()
	{
		inXml = "";
		outXml = "";
		opcode = 0;
		status = 0;
	}
}
