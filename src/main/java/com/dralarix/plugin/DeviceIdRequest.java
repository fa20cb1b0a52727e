/*
 * Describes the request that posts the stored id to the device-id endpoint. getUrl joins the
 * reporter's base URL with the path, create builds the JSON body only when an id is stored, and
 * isInstalled reports whether one is stored.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.text.TextUtils;

public class DeviceIdRequest extends ValueHolder {
    @Override
    public String getUrl() {
        return AdEventReporter.baseUrl + LookupStrings.DEVICE_ID_PATH;
    }

    @Override
    public Object create(Context context) {
        String id = ConfigStore.getStoredId(context);
        if (!TextUtils.isEmpty(id)) {
            return new RequestPayload(context, AdSdkInitializer.getChannelAppId(), id, 4, 16).toJson().toString();
        }
        // With no stored id there is no body, so callers get null.
        return null;
    }

    @Override
    public boolean isInstalled(Context ctx) {
        // Any exception while reading the store leaves this false, so a read failure counts as no
        // id.
        boolean isPresent = false;
        try {
            isPresent = !TextUtils.isEmpty(ConfigStore.getStoredId(ctx));
        } catch (Exception e) {
        }
        return isPresent;
    }
}
