/*
 * Contract for a named check, given a Context, of whether some app is installed.
 */
package com.dralarix.plugin;

import android.content.Context;

public interface AppProbe<T> {

    String getName();

    boolean isInstalled(Context context);
}
