/*
 * Both methods return their argument unchanged, null included.
 */
package com.dralarix.plugin;

public class StringKeys {
    public static String derive(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }
}
