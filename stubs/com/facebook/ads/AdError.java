// Stand-in for the ad service's AdError: the stand-in only ever answers "no fill".
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(204, "No fill");

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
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
