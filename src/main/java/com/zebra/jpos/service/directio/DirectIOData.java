package com.zebra.jpos.service.directio;

/**
 * This class is a holder class for DirectIO command input and output
 *	
 */
public class DirectIOData {
	public long status;
	
	/**
	 * The command's XML input goes here, and its reply comes back in outXml.
	 */
	public String inXML;

	public String outXml;

}
