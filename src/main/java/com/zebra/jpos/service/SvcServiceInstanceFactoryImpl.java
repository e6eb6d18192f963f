package com.zebra.jpos.service;

import java.lang.reflect.Constructor;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Creates the service from the entry's serviceClass property, using that class's public
 * no-argument constructor.
 */
public class SvcServiceInstanceFactoryImpl implements JposServiceInstanceFactory {
    public JposServiceInstance createInstance(String paramString, JposEntry paramJposEntry)
            throws JposException {
        JposServiceInstance instance = null;

        // A missing property fails with 104 before any reflection is attempted.
        if (!paramJposEntry.hasPropertyWithName("serviceClass")) {
            throw new JposException(104, "The JposEntry does not contain the 'serviceClass' property");
        }
        try {
            // Any failure is wrapped as 104 with the cause kept. This covers an unknown class, no
            // public no-argument constructor, a throwing constructor, or a class that is not a
            // JposServiceInstance.
            Class localClass = Class.forName((String) paramJposEntry.getPropertyValue("serviceClass"));
            Class[] arrayOfClass = new Class[0];
            Constructor localConstructor = localClass.getConstructor(arrayOfClass);
            Object[] arrayOfObject = new Object[0];
            instance = (JposServiceInstance) localConstructor.newInstance(arrayOfObject);
            return instance;
        } catch (Exception localException) {
            throw new JposException(104, "Could not create the service instance!", localException);
        }
    }
}
