/*
 * Wraps one lazily created SharedPreferences file in private mode, named after the package, e.g.
 * "com.example.app_preferences". The first caller's context decides the instance; contexts passed
 * on later calls are ignored.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  提供 SharedPreferences 的封装
 */
public class PreferenceStore implements DeviceStrings{
    public static PreferenceStore instance;
    public SharedPreferences sp;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public PreferenceStore(Context context) {
        String packageName = context.getPackageName();
        sp = context.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
    }

}
