// Stand-in for the JD Kepler SDK (not served): a pending open-app task that can be cancelled.
package com.kepler.jd.sdk.bean;

public class KelperTask {
    private boolean cancel;

    /**
     * Cancelling in Kepler stops the pending open; here only the field changes.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
