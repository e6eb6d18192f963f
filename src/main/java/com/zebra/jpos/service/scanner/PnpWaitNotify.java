/*
 * Lets one thread wait in fixed steps for a signal from another until the steps reach a cap;
 * wasSignalled stays set until doWait consumes it, so a doNotify that comes before the wait is not
 * lost.
 */
package com.zebra.jpos.service.scanner;

class PnpWaitNotify {
    MonitorObject monitorObject = new MonitorObject();
    boolean wasSignalled = false;
    boolean isWaiting = false;
    
    boolean isTimeoutReached = false;
    int timeoutForReboot = 0;

    public void doWait(long incrementBy, long maxWaitTimeout) {
        synchronized (monitorObject) {
            while (wasSignalled == false && !isTimeoutReached) {
                isWaiting = true;
                
                if (wasSignalled == false)
                {
                    // Counted before each wait: with steps of 500 and a cap of 2000, waits happen
                    // at totals 500, 1000 and 1500, and at 2000 the loop ends without waiting.
                    timeoutForReboot += incrementBy;
                }

                if (timeoutForReboot >= maxWaitTimeout)
                {
                    isTimeoutReached = true;
                }
                else
                {
                    try {
                        monitorObject.wait(incrementBy);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        isTimeoutReached = true;
                    }
                }
            }

            // reset signal and continue
            wasSignalled = false;
            isWaiting = false;
        }
    }

    public void doNotify() {
        synchronized (monitorObject) {
            wasSignalled = true;
            monitorObject.notify();
        }
    }
    
    /**
     * The step total and the timeout flag carry over between doWait calls until this runs.
     */
    public void resetTimeout() {
        isTimeoutReached = false;
        timeoutForReboot = 0;
    }
}
