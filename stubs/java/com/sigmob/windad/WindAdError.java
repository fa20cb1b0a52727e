// Stand-in for the Sigmob ad SDK (not the real SDK): an error code and message.
package com.sigmob.windad;

public class WindAdError {
    public int code;
    public String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
