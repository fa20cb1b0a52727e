// Stand-in for the HH ad SDK (not the real SDK): a reward video error.
package com.fulishe.shadow.mediation.source;

public class RewardVideoError {
    public int code;
    public String message;

    public RewardVideoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
