// Stand-in for the AMap location SDK (not served): every location request answers with an error and no fix.
package com.amap.api.location;

import android.content.Context;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    /**
     * Answers synchronously with an error, where the SDK calls back later with fixes.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (listener != null) {
            AMapLocation location = new AMapLocation(provider);
            location.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_UNKNOWN, "AMap location not available"));
            listener.onLocationChanged(location);
        }
    }

    public void destroy() {
    }
}
