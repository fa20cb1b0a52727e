/*
 * Builds an HTTP request through chained setters and then runs it. Each setting is stored in a
 * field and pushed by apply() onto the connection once getConnection has opened it. send and form
 * collect the request body in memory. code() opens the connection if needed, writes and clears
 * that buffer, and then reads the status. body() calls code() and reads the whole response stream
 * into a string. disconnect and close release the connection when there is one.
 */
package com.dralarix.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * HTTP client over HttpURLConnection. The URL, method and settings are built first; the connection
 * is created on the first call that needs it, and the buffered body is written by code().
 */
public class HttpRequest2 {
    public String url;
    public final String method;
    public HttpURLConnection connection;
    public ByteArrayOutputStream output;
    public boolean uncompress;
    public int connectTimeout;
    public int readTimeout;
    public boolean useCaches = true;
    public boolean followRedirects = true;
    public String contentType;

    public HttpRequest2(CharSequence url, String method) {
        this.url = url.toString();
        this.method = method;
    }

    public static HttpRequest2 get(CharSequence url) {
        return new HttpRequest2(url, "GET");
    }

    public static HttpRequest2 post(CharSequence url) {
        return new HttpRequest2(url, "POST");
    }

    /** POST when post is true, else GET; params are key/value pairs added to the query. */
    public static HttpRequest2 create(String url, boolean post, Object[] params) throws IOException {
        HttpRequest2 request = new HttpRequest2(url, post ? "POST" : "GET");
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.url += (request.url.indexOf('?') < 0 ? "?" : "&") + encode(params[i], params[i + 1]);
        }
        return request;
    }

    /** Applies the plug-in's default timeouts. */
    public HttpRequest2 prepare() {
        // PluginConfig.httpConfig is read at call time, so a change to it affects only requests
        // prepared afterwards.
        return configure(PluginConfig.httpConfig);
    }

    public HttpRequest2 configure(PluginConfig.HttpConfig config) {
        return connectTimeout(config.connectTimeout).readTimeout(config.readTimeout);
    }

    public HttpRequest2 contentType(String type, String charset) {
        // Example: ("text/plain", "UTF-8") gives "text/plain; charset=UTF-8"; with a null charset
        // the type is used alone.
        this.contentType = charset == null ? type : type + "; charset=" + charset;
        return apply();
    }

    public HttpURLConnection getConnection() throws IOException {
        if (this.connection == null) {
            // The URL is read here once. Changes that form makes to url after this point no longer
            // reach the request. Settings stored earlier are applied right after the method is
            // set.
            this.connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.connection.setRequestMethod(this.method);
            apply();
        }
        return this.connection;
    }

    /** Whether redirects are followed. */
    public HttpRequest2 followRedirects(boolean follow) {
        this.followRedirects = follow;
        return apply();
    }

    public HttpRequest2 send(CharSequence body) throws IOException {
        if (this.output == null) {
            this.output = new ByteArrayOutputStream();
        }
        // Each call appends to the buffer, and nothing goes out until code().
        this.output.write(body.toString().getBytes("UTF-8"));
        return this;
    }

    /** A GET carries the form in the URL's query, a POST in an x-www-form-urlencoded body. */
    public HttpRequest2 form(Object name, Object value) throws IOException {
        String pair = encode(name, value);
        // The comparison is exact, so only "GET" puts the pair in the URL; every other method gets
        // a body.
        if ("GET".equals(this.method)) {
            this.url += (this.url.indexOf('?') < 0 ? "?" : "&") + pair;
            return this;
        }
        // An empty buffer marks the first pair. It sets the form content type and is written
        // without a leading '&'. Example: form("a", 1) then form("b", "x y") gives the body
        // a=1&b=x+y.
        if (this.output == null) {
            contentType("application/x-www-form-urlencoded", "UTF-8");
            return send(pair);
        }
        return send("&" + pair);
    }

    public HttpRequest2 disableCache() {
        this.useCaches = false;
        return apply();
    }

    public HttpRequest2 connectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return apply();
    }

    public HttpRequest2 readTimeout(int timeout) {
        this.readTimeout = timeout;
        return apply();
    }

    public int code() throws IOException {
        HttpURLConnection conn = getConnection();
        if (this.output != null) {
            byte[] bytes = this.output.toByteArray();
            // The buffer is cleared before writing, so a second code() call sends no body again
            // and only asks the connection for the status.
            this.output = null;
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return conn.getResponseCode();
    }

    /** The response text (UTF-8), gunzipped when uncompress is set and the response is gzip. */
    public String body() throws IOException {
        // A status below 400 reads the normal stream and any other reads the error stream. The
        // error stream can be null, which gives an empty string.
        InputStream in = code() < 400 ? this.connection.getInputStream() : this.connection.getErrorStream();
        if (in == null) {
            return "";
        }
        // Without uncompress, a gzip response is decoded as UTF-8 text as it stands.
        if (this.uncompress && "gzip".equalsIgnoreCase(this.connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public HttpRequest2 disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
        return this;
    }

    public void close() {
        disconnect();
    }

    /** Hands the settings to the connection once it exists. */
    private HttpRequest2 apply() {
        if (this.connection != null) {
            this.connection.setConnectTimeout(this.connectTimeout);
            this.connection.setReadTimeout(this.readTimeout);
            this.connection.setUseCaches(this.useCaches);
            this.connection.setInstanceFollowRedirects(this.followRedirects);
            if (this.contentType != null) {
                this.connection.setRequestProperty("Content-Type", this.contentType);
            }
        }
        return this;
    }

    private static String encode(Object name, Object value) throws IOException {
        // A null value gives "name=" with an empty value. A null name becomes the text "null"
        // through String.valueOf.
        return URLEncoder.encode(String.valueOf(name), "UTF-8") + "=" + (value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }
}
