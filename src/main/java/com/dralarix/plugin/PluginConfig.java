package com.dralarix.plugin;

/**
 * Plug-in wide settings; httpConfig holds the HTTP client's default timeouts (ms).
 */
public class PluginConfig {
    public static HttpConfig httpConfig = new HttpConfig();

    public static class HttpConfig {
        public int connectTimeout = 10000;
        public int readTimeout = 10000;
    }
}
