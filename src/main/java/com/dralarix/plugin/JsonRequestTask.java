/*
 * Sends a JSON body to a URL on a background thread and parses the reply with ResponseParser. It
 * then passes the outcome to a NativeAdLoader2 on the main thread. Results travel as an array:
 * loader, ad list, status code, message.
 */
package com.dralarix.plugin;

import android.os.AsyncTask;

import java.util.List;

public final class JsonRequestTask extends AsyncTask<Object, Void, Object[]> {
    @Override // android.os.AsyncTask
    public Object[] doInBackground(Object[] params) {
        // The params must be the URL, the JSON body and the callback, in that order.
        String url = (String) params[0];
        String jsonParam = (String) params[1];
        ResponseCallback callback = (ResponseCallback) params[2];
        HttpRequest2 httpUtil = null;
        try {
            HttpRequest2 request = HttpRequest2.create(url, true, new Object[0]).prepare().configure(PluginConfig.httpConfig).contentType("application/json", null);
            request.getConnection().setRequestProperty("Accept-Encoding", "gzip");
            // Asks for gzip and sets uncompress so the body is decompressed before parsing.
            request.uncompress = true;
            request.getConnection().setRequestProperty("Accept", "application/json");
            // Redirects are not followed, so a 3xx reply ends up as an "http error".
            httpUtil = request.followRedirects(false).send(jsonParam);
            int respCode = httpUtil.code();
            Integer.valueOf(respCode);
            return (respCode == 200) ? ResponseParser.parse(callback, httpUtil.body()) : ResponseParser.buildResult(callback, null, respCode, "http error");
        } catch (Exception ex) {
            // Any exception becomes status 100004 with its message.
            return ResponseParser.buildResult(callback, null, 100004, ex.getMessage());
        } finally {
            // The connection is closed whether parsing succeeded or threw.
            if (httpUtil != null) {
                httpUtil.disconnect();
            }
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object[] results) {
        NativeAdLoader2 loader = (NativeAdLoader2) results[0];
        int status = ((Integer) results[2]).intValue();
        // Status 0 means success, with the ads at index 1; any other status goes to onLoadError.
        if (status == 0) {
            loader.onNativeAdsLoaded((List) results[1]);
            return;
        }
        String message = (String) results[3];
        loader.onLoadError(status, message);
    }
}
