/*
 * Single-method interface handed an Activity through onActivityResumed.
 */
package com.dralarix.plugin;

import android.app.Activity;

public interface ActivityAdController {
    void onActivityResumed(Activity activity);
}
