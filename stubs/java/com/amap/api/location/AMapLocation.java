// Stand-in for the AMap location SDK (not served): a location result with its error and address parts.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private AMapLocException exception = new AMapLocException(0, "");

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }

    /** No fix, so no address. */
    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }
}
