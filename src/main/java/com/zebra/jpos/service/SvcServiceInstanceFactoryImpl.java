/*
 * Creates JavaPOS service instances by reflection: it reads the serviceClass property from the
 * JposEntry, loads that class and calls its public no-argument constructor. A missing property
 * throws JPOS_E_NOSERVICE. Any failure while loading, constructing or casting is wrapped in the
 * same code, with the cause attached.
 */
package com.zebra.jpos.service;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class SvcServiceInstanceFactoryImpl implements JposServiceInstanceFactory {
    public JposServiceInstance createInstance(String logicalName, JposEntry entry)
            throws JposException {
        if (!entry.hasPropertyWithName("serviceClass")) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        }
        try {
            // The property value must be a String naming a class; any other type throws
            // ClassCastException, which becomes JPOS_E_NOSERVICE below.
            Class serviceClass = Class.forName((String) entry.getPropertyValue("serviceClass"));
            Constructor constructor = serviceClass.getConstructor();
            // The created object must implement JposServiceInstance, or the cast fails and is
            // reported as JPOS_E_NOSERVICE.
            return (JposServiceInstance) constructor.newInstance();
        } catch (Exception exception) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", exception);
        }
    }
}
