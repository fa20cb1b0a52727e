/*
 * Callbacks for a finished app download and for its installation, each carrying the file and app
 * names.
 */
package com.dralarix.plugin;

public interface AppDownloadListener {

    void onInstalled(String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
