/*
 * Stand-in for the AMap location SDK's error of a fix (what AMapLocation.getAMapException()
 * returns): error code 0 means the fix is good.
 */
package com.amap.api.location;

public class AMapLocException {
    private final int errorCode;
    private final String errorMessage;

    AMapLocException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
