/*
 * Creates a JavaPOS service instance by loading, through reflection, the class named in the
 * entry's service class property and calling its public no-argument constructor.
 */
package com.zebra.jpos.serviceonscanner;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class SvcServiceInstanceFactoryImpl implements JposServiceInstanceFactory
{

	public JposServiceInstance createInstance(String logicalName, JposEntry je) throws JposException {
		// Without the property there is no class to load, so this fails early with
		// JPOS_E_NOSERVICE.
		if (!je.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE,"The JposEntry does not contain the '" + JposEntry.SERVICE_CLASS_PROP_NAME + "' property");
		}

        JposServiceInstance bsi = null;
		try{
			String className = (String) je.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
			Class jposServiceInstanceClass = Class.forName(className);			

			Class[] parameters = new Class[] {};
			Constructor jposServiceInstanceConstructor = jposServiceInstanceClass.getConstructor(parameters);
			bsi = (JposServiceInstance) jposServiceInstanceConstructor.newInstance(new Object[] {});
		} catch(Exception e) {
			// Missing classes, absent constructors, constructor failures and wrong types all
			// become JPOS_E_NOSERVICE, keeping the cause.
			throw new JposException(JposConst.JPOS_E_NOSERVICE,"Could not create the service instance!",e);
		}

		return bsi;
	}
}
