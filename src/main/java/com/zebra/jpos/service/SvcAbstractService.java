/*
 * Holds the JavaPOS property fields and getters shared by device services, built on the
 * BaseService and JposServiceInstance interfaces. A static volatile state is shared by every
 * instance: the constructor sets it to 2, and the PnP event thread switches it between 2 and 107.
 * Every public getter except getState first throws if state is 107, then throws if isOpen is
 * false, and getDeviceEnabled also requires claimed. The constructor creates the three JNI
 * argument structures that native calls take.
 */
package com.zebra.jpos.service;

import com.zebra.jpos.jni.ArgStruct;
import com.zebra.jpos.jni.GetScannerArgStruct;
import com.zebra.jpos.jni.OpenArgStruct;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class SvcAbstractService implements BaseService, JposServiceInstance {
    /**
     * Static, so one value serves all service instances in the JVM, and volatile so writes from
     * the PnP event thread are seen by threads calling the getters; it holds 1 only until the
     * first instance is constructed.
     */
    public static volatile int state = 1;
    protected boolean capCompareFirmwareVersion = false;

    protected int capPowerReporting;
    protected boolean capStatisticsReporting = false;
    protected boolean capUpdateFirmware = false;
    protected boolean capUpdateStatistics = false;
    protected String checkHealthText = "";
    protected boolean claimed = false;
    protected int dataCount;

    protected String deviceControlDescription = "";

    protected int deviceControlVersion;

    protected String deviceServiceDescription = "";

    protected int deviceServiceVersion = 1013000;

    protected int outputID;
    protected String physicalDeviceDescription = "";
    protected String physicalDeviceName = "";
    protected int powerState;
    protected EventCallbacks eventCallBacks = null;
    protected boolean autoDisable = false;
    protected boolean dataEventEnabled = false;
    protected boolean deviceEnabled = false;
    protected boolean freezeEvents = false;
    protected int powerNotify;
    protected JposEntry jposEntry = null;
    protected OpenArgStruct openArgStruct = null;
    protected ArgStruct argStruct = null;

    protected GetScannerArgStruct getScannerArgStruct = null;
    /**
     * Starts false in the constructor, and while it stays false each public getter except getState
     * throws 101 "Device not opened".
     */
    public volatile boolean isOpen;

    public SvcAbstractService() {
        // Field initializers run before the constructor body and set these fields to null, so each
        // check is true and all three structures are created here.
        if (openArgStruct == null) {
            openArgStruct = new OpenArgStruct();
        }

        if (argStruct == null) {
            argStruct = new ArgStruct();
        }

        if (getScannerArgStruct == null) {
            getScannerArgStruct = new GetScannerArgStruct();
        }

        this.isOpen = false;
        // Writes the shared static field, so constructing any instance changes the state seen by
        // every other instance as well.
        SvcAbstractService.state = 2;
    }

    public String getCheckHealthText() throws JposException {
        // The disconnect check comes before the open check, so a closed service on a disconnected
        // device reports 107, not 101.
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return checkHealthText;
    }

    public boolean getClaimed() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return claimed;
    }

    public boolean getDeviceEnabled() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        // Unlike the other getters, this one also requires a claim and throws 103 when claimed is
        // false.
        if (claimed == false) {
            throw new JposException(103, "Device not claimed");
        }
        return deviceEnabled;
    }

    public String getDeviceServiceDescription() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return deviceServiceDescription;
    }

    public int getDeviceServiceVersion() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return deviceServiceVersion;
    }

    public boolean getFreezeEvents() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return freezeEvents;
    }

    public String getPhysicalDeviceDescription() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return physicalDeviceDescription;
    }

    public String getPhysicalDeviceName() throws JposException {
        if (state == 107) throw new JposException(107, "Device not connected");
        if (isOpen == false) {
            throw new JposException(101, "Device not opened");
        }
        return physicalDeviceName;
    }

    /**
     * Has no state, open or claim checks, so it can be read even when the device is closed or
     * disconnected.
     */
    public int getState() throws JposException {
        return state;
    }

    /**
     * Does nothing, so deleting an instance releases none of its fields.
     */
    public void deleteInstance() throws JposException {
    }

    void setJposEntry(JposEntry jposEntry) {
        this.jposEntry = jposEntry;
    }

    JposEntry getJposEntry() {
        return this.jposEntry;
    }

    /**
     * Delegates to ArgStruct's own clearArgStruct on this instance's argStruct.
     */
    protected void clearArgStruct() {
        argStruct.clearArgStruct();
    }
}
