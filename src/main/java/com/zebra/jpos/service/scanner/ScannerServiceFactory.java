/*
 * Builds the JavaPOS service object named by the "serviceClass" property of a JposEntry, loading
 * the class by reflection. Entry and exit are logged with '+' and '-' markers, and each failure is
 * logged with '*' and then thrown as a JposException with code JPOS_E_NOSERVICE, with the original
 * exception as cause where there is one.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class ScannerServiceFactory implements JposServiceInstanceFactory {
        public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
                String method = Thread.currentThread().getStackTrace()[1].getMethodName();
                Object params[] = {logicalName, entry};
                JCoreLogger.Log('+', method, false, params);

                // Checked before any class loading, so a missing property fails with its own
                // message instead of a lookup on a null name.
                if (!entry.hasPropertyWithName("serviceClass")) {
                        JposException je = new JposException(JposConst.JPOS_E_NOSERVICE, "ServiceClass property not found!");
                        Object res[] = {je.getMessage()};
                        JCoreLogger.Log('*', method, false, res);
                        throw je;
                }

                // The value is cast to String, so a property holding another type raises
                // ClassCastException rather than a JposException.
                String className = (String) entry.getPropertyValue("serviceClass");
                JposServiceInstance jsr = null;
                try {
                        // Class.forName with one argument resolves the name through the class
                        // loader of this factory, so the service class must be visible to that
                        // loader.
                        Class clazz = Class.forName(className);
                        // newInstance needs an accessible no-argument constructor; a
                        // ClassCastException from the cast is not among the caught types and
                        // reaches the caller unchanged.
                        jsr = (JposServiceInstance) clazz.newInstance();
                } catch (ClassNotFoundException cnfex) {
                        JposException je = new JposException(JposConst.JPOS_E_NOSERVICE, className + " does not exist!", cnfex);
                        Object res[] = {je.getMessage()};
                        JCoreLogger.Log('*', method, false, res);
                        throw je;
                } catch (InstantiationException iex) {
                        JposException je = new JposException(JposConst.JPOS_E_NOSERVICE, className + " could not be instantiated!", iex);
                        Object res[] = {je.getMessage()};
                        JCoreLogger.Log('*', method, false, res);
                        throw je;
                } catch (IllegalAccessException aex) {
                        JposException je = new JposException(JposConst.JPOS_E_NOSERVICE, className + "  creation failed!", aex);
                        Object res[] = {je.getMessage()};
                        JCoreLogger.Log('*', method, false, res);
                        throw je;
                }
                Object res[] = {jsr};
                JCoreLogger.Log('-', method, false, res);
                return jsr;
        }
}
