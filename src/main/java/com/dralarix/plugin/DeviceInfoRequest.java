/*
 * Builds the device-info request body: device fields from DeviceInfo5, plus the channel app id, a
 * limit of 300 and the temporary user id, returned as a JSON string.
 */
package com.dralarix.plugin;

import android.content.Context;

import org.json.JSONObject;

public class DeviceInfoRequest extends ValueHolder {
    @Override
    public String getUrl() {
        return AdEventReporter.baseUrl + LookupStrings.DEVICE_INFO_PATH;
    }

    @Override
    public Object create(Context context) {
        JSONObject json = new DeviceInfo5(context, null).toJson();

        // Extra keys are added after the device fields, on the same JSON object.
        AdUtils.putValue(json, LookupStrings.KEY_APP_ID, AdSdkInitializer.getChannelAppId());

        AdUtils.putValue(json, LookupStrings.KEY_LIMIT, Integer.valueOf(300));

        AdUtils.putValue(json, "userId", DeviceIdProvider.getTempUserId());

        return json.toString();
    }
}
