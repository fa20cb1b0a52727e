/*
 * Sends slot events to the server. Each call builds the common report JSON with
 * AdUtils.buildReportJson and adds any error or material fields. post then hands the JSON to a
 * ReportTask with baseUrl and the event number as a string. report and reportMaterial swallow any
 * exception, so a failed build never reaches the caller.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts slot events to the server (form field data, see ReportTask); nothing is sent while baseUrl is empty.
 */
public class AdEventReporter {
    /**
     * Material and replace events, numbered apart from the 1 to 5 that the loaders pass to report.
     */
    public static final int EVENT_MATERIAL = 12;
    public static final int EVENT_REPLACE = 13;
    /** The server's address, set by the host. */
    public static String baseUrl;

    public static void report(Context context, int event, AdSlotConfig slot) {
        report(context, event, slot, null, null);
    }

    public static void report(Context context, int event, AdSlotConfig slot, String code, String detail) {
        try {
            JSONObject json = AdUtils.buildReportJson(context, event, slot);
            // Both error fields are added only when a code is given.
            if (code != null) {
                json.put("errorCode", code);
                json.put("errorDetail", detail);
            }
            post(event, json);
        } catch (Exception e) {
        }
    }

    public static void reportMaterial(Context context, AdSlotConfig slot, HashMap<String, String> materials) {
        try {
            JSONObject json = AdUtils.buildReportJson(context, EVENT_MATERIAL, slot);
            // Each material entry becomes a top-level key and replaces a built field of the same
            // name.
            for (Map.Entry<String, String> entry : materials.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            post(EVENT_MATERIAL, json);
        } catch (Exception e) {
        }
    }

    public static void reportReplace(Context context, AdSlotConfig slot) {
        post(EVENT_REPLACE, AdUtils.buildReportJson(context, EVENT_REPLACE, slot));
    }

    public static void post(int event, JSONObject json) {
        if (!TextUtils.isEmpty(baseUrl)) {
            // THREAD_POOL_EXECUTOR lets reports run in parallel instead of queueing on AsyncTask's
            // serial default.
            new ReportTask(json.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl, String.valueOf(event));
        }
    }
}
