/*
 * Creates SymScannerSvc112 by reflection from a fixed class name, ignoring the logical name and
 * JposEntry it receives. Each reflection failure is thrown as a JposException with code
 * JPOS_E_NOSERVICE carrying the original exception as cause, and nothing is logged here.
 */
package com.zebra.jpos.service.scanner;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Factory that creates instances of the SymScannerSvc112 service implementation.
 */
public class SymScannerSvc112Factory implements JposServiceInstanceFactory {

	/**
	 * Creates an instance of the SymScannerSvc112 service impl.
	 * @see jpos.loader.JposServiceInstanceFactory#createInstance(java.lang.String, jpos.config.JposEntry)
	 */
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		JposServiceInstance jsr = null;
		final String className = "com.zebra.jpos.service.scanner.SymScannerSvc112";
		try {

			Class clazz = Class.forName(className);
			// Needs the accessible no-argument constructor of SymScannerSvc112; every call returns
			// a new instance.
			jsr = (JposServiceInstance) clazz.newInstance();

		} catch (ClassNotFoundException cnfex) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 does not exist!", cnfex);
		} catch (InstantiationException iex) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 could not be instantiated!", iex);
		} catch (IllegalAccessException aex) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 creation failed!", aex);
		}
		return jsr;
	}
}
