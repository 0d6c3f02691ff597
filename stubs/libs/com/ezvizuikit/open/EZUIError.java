// Stand-in for the EZVIZ UIKit SDK's EZUIError: why a player could not play.
package com.ezvizuikit.open;

public class EZUIError {
    public static final String UE_ERROR_PARAM_ERROR = "UE_ERROR_PARAM_ERROR";
    public static final String UE_ERROR_ACCESSTOKEN_ERROR_OR_EXPIRE = "UE_ERROR_ACCESSTOKEN_ERROR_OR_EXPIRE";

    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    @Override
    public String toString() {
        return errorString + " (" + internalErrorCode + ")";
    }
}
