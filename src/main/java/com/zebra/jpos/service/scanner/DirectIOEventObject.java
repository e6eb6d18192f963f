/*
 * Holds one scanner's identity together with an optional plug-and-play event type and JSON
 * payload. Only the scan id, event type and JSON string have getters; type, model and serial stay
 * in protected fields.
 */
package com.zebra.jpos.service.scanner;

public class DirectIOEventObject {
    protected String scanId = null;
    protected String scanType = null;
    protected String scannerModel = null;
    protected String serialNumber = null;
    
    /**
     * Stays -1 when the two-argument constructor is used, so -1 means no plug-and-play event type
     * was given.
     */
    protected int pnpEventType = -1;
    protected String jsonString = null;

    public DirectIOEventObject(String scanId, String scanType) {
        this.scanId = scanId;
        this.scanType = scanType;
    }

    public DirectIOEventObject(String scanId, String scanType, String scannerModel, String serialNumber, int pnpEventType, String jsonString) {
        this.scanId = scanId;
        this.scanType = scanType;
        this.scannerModel = scannerModel;
        this.serialNumber = serialNumber;
        
        this.pnpEventType = pnpEventType;
        this.jsonString = jsonString;
    }

    public String getScanId() {
        return scanId;
    }

    public int getPnPEventType() {
        return pnpEventType;
    }

    public String getJsonString() {
        return jsonString;
    }
}
