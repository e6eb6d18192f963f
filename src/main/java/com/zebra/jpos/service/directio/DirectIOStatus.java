package com.zebra.jpos.service.directio;

/**
 * This class is used to define a status for DirectIO calls.
 *
 */
public class DirectIOStatus {
    /**
     * Zero means success; the status fields of DirectIOData and DirectIODeviceData are compared
     * against it.
     */
    public static final int STATUS_SUCCESS = 0;
}
