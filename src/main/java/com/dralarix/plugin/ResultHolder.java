package com.dralarix.plugin;

/**
 * A plain code and message pair. Until set, they are 0 and null.
 */
public class ResultHolder {
    public int code;
    public String message;
}
