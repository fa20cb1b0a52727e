// Stand-in for the maker's server (not the real server): answers ADX ad requests, records reports, crash and device uploads, answers reward callbacks.
package com.dralarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Paths of the plug-in's own requests are empty (hidden), so those are told apart by method and
 * content: a POST of JSON is an ad request, a GET with no path of ours is a reward callback
 * (query field data), any other POST is a report or upload (form field data). image.png, icon.png,
 * landing and track are the urls the ads it serves carry. Every request is recorded.
 */
public class StandInServer {
    static final byte[] IMAGE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mO4rK+PFTEMLQkA9HtMQZbdkvkAAAAASUVORK5CYII=");
    static final byte[] ICON = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQLLuEFTEMLQkATYZYQRd9tgEAAAAASUVORK5CYII=");

    public static class Request {
        public String method, path, query, body;
        public Map<String, String> form = new LinkedHashMap<>();

        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + form + " " + body;
        }
    }

    final HttpServer server;
    final List<Request> received = new ArrayList<>();
    int adCount;

    StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        parseForm(r.form, r.query);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.form, r.body);
        }
        synchronized (received) {
            received.add(r);
        }
        String base = baseUrl();
        if (r.path.endsWith("/image.png") || r.path.endsWith("/icon.png")) {
            reply(ex, "image/png", r.path.endsWith("/image.png") ? IMAGE : ICON);
        } else if (r.path.endsWith("/landing")) {
            reply(ex, "text/html", "<html><body><h1>ADX landing page</h1></body></html>");
        } else if (r.path.endsWith("/track")) {
            reply(ex, "text/plain", "ok");
        } else if (r.method.equals("POST") && type.startsWith("application/json")) {
            int n;
            synchronized (this) {
                n = ++adCount;
            }
            reply(ex, "application/json", !r.body.trim().startsWith("{") ? "{\"code\":40001,\"msg\":\"bad request\",\"ads\":[]}"
                    : "{\"code\":0,\"msg\":\"ok\",\"ads\":[{\"title\":\"ADX ad #" + n + "\",\"description\":\"ADX ad for a request of "
                    + r.body.length() + " bytes\",\"creativeType\":1,\"width\":640,\"height\":360,\"landingUrl\":\"" + base + "landing\","
                    + "\"images\":[\"" + base + "image.png\"],\"icons\":[\"" + base + "icon.png\"],\"htmlSnippet\":null,\"action\":1,"
                    + "\"openAction\":{\"actionType\":0,\"url\":\"\",\"packageName\":\"\"},\"appName\":\"\",\"appDescription\":\"\",\"downloadUrl\":\"\","
                    + "\"events\":[{\"type\":0,\"urls\":[\"" + base + "track?e=show\"]},{\"type\":1,\"urls\":[\"" + base + "track?e=click\"]}]}]}");
        } else if (r.method.equals("GET")) {
            String data = r.form.get("data");
            reply(ex, "application/json", data == null || data.isEmpty() ? "{\"code\":0}" : "{\"code\":1}");
        } else {
            reply(ex, "application/json", "{\"code\":0,\"msg\":\"ok\"}");
        }
    }

    static void parseForm(Map<String, String> form, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, String type, String text) throws IOException {
        reply(ex, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Gzipped when the client accepts it. */
    static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(bytes);
            }
            bytes = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
