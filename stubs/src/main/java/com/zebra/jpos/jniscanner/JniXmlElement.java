/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Tags of the driver's request XML.
 */
public class JniXmlElement
{
	public static final String ELEMENT_INARGS = "<inArgs>";
	public static final String ELEMENT_INARGS_E = "</inArgs>";
	public static final String ELEMENT_SCANNER_ID = "<scannerID>";
	public static final String ELEMENT_SCANNER_ID_E = "</scannerID>";
	public static final String ELEMENT_CMDARGS = "<cmdArgs>";
	public static final String ELEMENT_CMDARGS_E = "</cmdArgs>";
	public static final String ELEMENT_ARGXML = "<arg-xml>";
	public static final String ELEMENT_ARGXML_E = "</arg-xml>";
	public static final String ELEMENT_ATTR_LIST = "<attrib_list>";
	public static final String ELEMENT_ATTR_LIST_E = "</attrib_list>";
	public static final String ELEMENT_ATTR = "<attribute>";
	public static final String ELEMENT_ATTR_E = "</attribute>";
	public static final String ELEMENT_ATTR_ID = "<id>";
	public static final String ELEMENT_ATTR_ID_E = "</id>";
	public static final String ELEMENT_DATATYPE = "<datatype>";
	public static final String ELEMENT_ATTR_DATATYPE_E = "</datatype>";
	public static final String ELEMENT_ATTR_VALUE = "<value>";
	public static final String ELEMENT_ATTR_VALUE_E = "</value>";
}
