// Stand-in for the AMap location SDK (not served): a location error (code 0 = none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public static final int ERROR_CODE_UNKNOWN = 31;
    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
