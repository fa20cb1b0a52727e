/*
 * Holds one process-wide JsonSettings created when the class loads.
 */
package com.dralarix.plugin;

public class SharedHolder {
    public static JsonSettings instance = new JsonSettings();
}
