/*
 * Checked exception whose message is always its simple class name.
 */
package com.dralarix.plugin;

public class AdLoadException extends Exception {
    public static final String TAG = AdLoadException.class.getSimpleName();

    public AdLoadException() {
        super(TAG);
    }
}
