/*
 * Starts a named thread on construction that loops forever calling readPNPEvents on the
 * scale-package core with one reused EvtStruct. Event type 0 sets the shared
 * SvcAbstractService.state to 2, type 1 sets it to 107, and other types leave it unchanged, with a
 * 100 ms pause after each read.
 */
package com.zebra.jpos.service;

import com.zebra.jpos.jni.EvtStruct;
import com.zebra.jpos.jni.scale.JCoreScanner;

public class SvcPnpEventHandle implements Runnable {
    Thread t;
    private EvtStruct argStruct = new EvtStruct();

    public SvcPnpEventHandle() {
        t = new Thread(this, "JposPnpEventHandle");
        t.start();
    }

    public void run() {
        // The lock on this instance is held for the whole endless loop, so any other code
        // synchronizing on it would wait forever.
        synchronized (this) {
            while (true) {
                JCoreScanner.jcoreScanner.readPNPEvents(argStruct);
                switch (argStruct.type) {

                    case 0:
                        SvcAbstractService.state = 2;
                        break;

                    case 1:
                        SvcAbstractService.state = 107;
                        break;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
