package com.dralarix.plugin;

import android.os.AsyncTask;

public final class ReportTask extends AsyncTask {

    public final String payload;

    public ReportTask(String str) {
        this.payload = str;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        HttpRequest2 request = null;
        String str = (String) objArr[0];
        String str2 = (String) objArr[1];
        try {
            request = HttpRequest2.post((CharSequence) str).prepare();
            request.form((Object) "data", (Object) this.payload);
            int code = request.code();
            Integer.valueOf(code);
            if (code == 200) {
                request.body();
            }
        } catch (Exception e2) {
            if (request == null) {
                return null;
            }
        } catch (Throwable th) {
            if (request != null) {
                request.disconnect();
            }
            throw th;
        }
        request.disconnect();
        return null;
    }
}
