/*
 * A lazily created singleton that keeps the application context and returns the first last-known
 * location among the enabled providers.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, when the app may read it.
 */
public class LocationProvider {
    public static LocationProvider instance;
    public Context context;

    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider();
            // The application context is kept, so the singleton holds no activity. The context
            // from the first call is the one used from then on.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** {latitude, longitude}, or null without permission or fix. */
    @SuppressWarnings("MissingPermission")
    public String[] getLocation() {
        try {
            // Only the coarse permission is checked, and any exception on the way returns null.
            if (!AdUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                return null;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are taken in the order the manager lists them, and the first one with a
            // fix wins; age and accuracy are not compared.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())};
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
