package com.zebra.jpos.service.directio;

/**
 * This class is used to define DirectIO command values
 *
 */
public class DirectIOCommand {
	/**
	 * These numbers are passed as DirectIO command codes, so each must stay distinct.
	 */
	public static final int GET_SCANNERS = 1;
	public static final int RSM_ATTR_GETALL = 5000;
	public static final int RSM_ATTR_GET = 5001;
	public static final int RSM_ATTR_GETNEXT = 5002;
	public static final int RSM_ATTR_SET = 5004;
	public static final int RSM_ATTR_STORE = 5005;
}
