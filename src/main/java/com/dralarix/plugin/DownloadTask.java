/*
 * Receives DownloadManager completions for the download of one ADX ad and ignores every other
 * download. It hands the ad the local file uri, or the original url when there is none. It then
 * opens the installer unless the ad's package is already installed. Callers register and
 * unregister it with a context themselves.
 */
package com.dralarix.plugin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

/**
 * Waits for an ADX APK download: the ad opens the app if it is there, otherwise the installer.
 */
public class DownloadTask extends BroadcastReceiver {
    public long downloadId;
    public String url;
    public NativeAdLoader2.NativeAdWrapper ad;

    public DownloadTask(long downloadId, String url, NativeAdLoader2.NativeAdWrapper ad) {
        this.downloadId = downloadId;
        this.url = url;
        this.ad = ad;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 a runtime receiver needs an explicit export flag; the completion broadcast
        // comes from the system DownloadManager.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The completion broadcast reaches every registered receiver, so the id decides whether it
        // is ours; a missing extra reads as -1.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
            return;
        }
        Uri uri = null;
        try {
            uri = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId);
        } catch (Exception e) {
        }
        // The installed check is made before onDownloadComplete runs; an ad without an app package
        // gives a null name and counts as not installed.
        String packageName = ad.hasAppPackage() ? ad.adData.openAction.packageName : null;
        boolean installed = packageName != null && AdViewHelper.isAppInstalled(context, packageName);
        ad.onDownloadComplete(uri != null ? uri.toString() : url);
        // With no local uri there is no file to install, so the installer is opened only when one
        // exists.
        if (!installed && uri != null) {
            ad.openInstaller(packageName, uri);
        }
    }
}
