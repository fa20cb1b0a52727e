/*
 * Background task that posts its payload as the form field data to the URL in the first parameter,
 * reads the response body only on HTTP 200, and returns null.
 */
package com.dralarix.plugin;

import android.os.AsyncTask;

public final class ReportTask extends AsyncTask {

    public final String payload;

    public ReportTask(String payload) {
        this.payload = payload;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        HttpRequest2 request = null;
        String url = (String) params[0];
        String event = (String) params[1];
        try {
            request = HttpRequest2.post(url).prepare();
            request.form("data", this.payload);
            int code = request.code();
            if (code == 200) {
                request.body();
            }
        } catch (Exception e) {
            // An Exception before the request exists returns at once; one after that falls through
            // to disconnect. Any other Throwable disconnects and is rethrown.
            if (request == null) {
                return null;
            }
        } catch (Throwable t) {
            if (request != null) {
                request.disconnect();
            }
            throw t;
        }
        request.disconnect();
        return null;
    }
}
