package com.dralarix.plugin;

/**
 * Error codes of the reward video path, in the -2005 family beside -2005001 (no ad match),
 * -2005002 (time out) and -2005003 (verify error).
 */
public enum AdErrorCode {
    REWARD_VIDEO_LOAD_FAIL(-2005004, "reward video load fail"),
    REWARD_VIDEO_INIT_ERROR(-2005005, "reward video init error"),
    REWARD_VIDEO_PRE_ERROR(-2005006, "reward video preload error");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
