/*
 * A WebView that shows an ad page with JavaScript on and reports its render and click events to
 * one RenderListener. The page signals through console messages: AdWebChromeClient matches the
 * exact texts onRenderSuccess, onRenderFail and onAdClicked and forwards them. AdWebViewClient
 * takes over every navigation, sending http and https links to ADActivity and other schemes to
 * AdViewHelper. clickCallbackType picks which path reports clicks, the navigation path for NATIVE
 * and the console path for WEB, so a click is reported by only one of them.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralarix.fusionsdk.activity.ADActivity;

public class AdWebView extends WebView {

    /**
     * Values for clickCallbackType: NATIVE reports a click when a link is followed, WEB reports it
     * when the page logs onAdClicked.
     */
    static final int CALLBACK_TYPE_NATIVE = 2;
    static final int CALLBACK_TYPE_WEB = 1;

    public RenderListener renderListener;
    /**
     * Set by the first onRenderSuccess message so that later ones are ignored; nothing in this
     * class resets it.
     */
    public boolean renderCompleted;
    /**
     * WEB is the default, so until this is changed clicks are reported only from the page's
     * console message.
     */
    public int clickCallbackType = CALLBACK_TYPE_WEB;

    public void setClickCallbackType(int callbackType) {
        clickCallbackType = callbackType;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public interface RenderListener {
        void onRenderSuccess();

        void onRenderFail();

        void onAdClicked();
    }

    public class AdWebViewClient extends WebViewClient {

        public WebView webView;

        public AdWebViewClient(WebView wbv) {
            webView = wbv;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The load is cancelled on any certificate error, so a page with a bad certificate
            // never shows.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uses the view stored at construction, which is this same view when the client is
            // built in the AdWebView constructor.
            Context ctx = webView.getContext();
            // The prefix test matches both http and https; FLAG_ACTIVITY_NEW_TASK is needed
            // because ctx is not required to be an Activity context.
            if (url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setClass(ctx, ADActivity.class);
                intent.putExtra("landUrl", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else if (AdViewHelper.canHandleUrl(ctx, url)) {
                AdViewHelper.openUrl(ctx, url);
            }
            if (clickCallbackType == CALLBACK_TYPE_NATIVE) {
                if (renderListener != null) {
                    renderListener.onAdClicked();
                }
            }
            // Returning true stops the WebView from loading the URL itself, whether or not it was
            // handed off.
            return true;
        }
    }

    public class AdWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends the message to the three-argument overload so both console callbacks share one
            // dispatcher; returning true marks the message as handled.
            onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            return true;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Integer.valueOf(lineNumber);
            // Success is forwarded at most once, while failure is forwarded every time the page
            // logs it.
            if ("onRenderSuccess".equals(message)) {
                if (renderListener != null && renderCompleted == false) {
                    renderCompleted = true;
                    renderListener.onRenderSuccess();
                }
            } else if ("onRenderFail".equals(message)) {
                if (renderListener != null) {
                    renderListener.onRenderFail();
                }
            } else if ("onAdClicked".equals(message)) {
                if (clickCallbackType == CALLBACK_TYPE_WEB) {
                    if (renderListener != null) {
                        renderListener.onAdClicked();
                    }
                }
            }
        }
    }

    /**
     * Wide viewport with overview mode scales the page to the view width, and saving passwords is
     * turned off.
     */
    public AdWebView(Context ctx) {
        super(ctx);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setSavePassword(false);
        // MIXED_CONTENT_NEVER_ALLOW blocks http resources inside an https page; the setting exists
        // only from API 21, hence the greater-than-20 check.
        if (Build.VERSION.SDK_INT > 20) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setWebChromeClient(new AdWebChromeClient());
        setWebViewClient(new AdWebViewClient(this));
    }

}
