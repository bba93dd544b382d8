// Stand-in for the IronSource mediation SDK: an error code and message.
package com.ironsource.mediationsdk.logger;

/**
 * Neither field is exposed here; the SDK offers getErrorCode and getErrorMessage.
 */
public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
