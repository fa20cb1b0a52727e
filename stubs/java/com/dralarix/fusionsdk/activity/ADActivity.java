// Stand-in for the host SDK (not the real SDK): landing page activity, a WebView loading the intent extra "landUrl".
package com.dralarix.fusionsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("landUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
