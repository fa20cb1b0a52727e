/*
 * get returns its argument unchanged, null included.
 */
package com.dralarix.plugin;

public class StringLookup {
    public static String get(String s) {
        return s;
    }
}
