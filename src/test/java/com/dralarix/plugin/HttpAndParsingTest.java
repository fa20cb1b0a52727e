/*
 * Tests of the plug-in's HTTP client, its line reader, the item list parser, and the image loader
 * and web view. serve starts a raw socket server for one request that stores what it reads in
 * request and writes back a fixed answer, so the tests can check both the bytes sent and how the
 * response is parsed. The item tests build JSON with item and list and check how parseItems
 * handles good and malformed input. The last test loads an image from the test server and checks
 * that a landing URL in the web view opens ADActivity.
 */
package com.dralarix.plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.dralarix.fusionsdk.activity.ADActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpAndParsingTest {
    ServerSocket serverSocket;
    StringBuffer request = new StringBuffer();

    /** A raw socket server: takes one request (head, then Content-Length bytes) into request, answers response and closes. */
    Thread serve(String response) throws Exception {
        // Port 0 picks a free port and the backlog of 1 is enough for the single client; the tests
        // read the port back from serverSocket.
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // Both sockets are closed once the one exchange is done, which ends the stream for a
            // client that reads to the end.
            try (ServerSocket ss = serverSocket; Socket s = ss.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                while (head.indexOf("\r\n\r\n") < 0) {
                    head.append((char) in.read());
                }
                int at = head.indexOf("Content-Length:");
                // 15 is the length of "Content-Length:"; e.g. "Content-Length: 3\r\n" leaves " 3",
                // which trims to 3. With no header, no body is read.
                int length = at < 0 ? 0 : Integer.parseInt(head.substring(at + 15, head.indexOf("\r\n", at)).trim());
                request.append(head).append(new String(in.readNBytes(length), UTF_8));
                s.getOutputStream().write(response.getBytes(UTF_8));
            } catch (Exception e) {
                // The exception is kept in request so a failing assertion prints it.
                request.append(e);
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void j17_socketRequestAndLineReader() throws Exception {
        Thread server = serve("HTTP/1.1 201 Created\r\nContent-Length: 5\r\n\r\nhello");
        // send with a body makes a POST, as the request line checked below shows.
        HttpRequest http = HttpRequest.create("127.0.0.1", serverSocket.getLocalPort(), "/path").send("a=1");
        assertEquals(201, http.readResponse());
        assertEquals(5, http.contentLength);
        assertEquals("hello", http.readString());
        http.close();
        server.join();
        // The client sends an HTTP/1.0 request line and a Host header with the address.
        assertTrue(request.toString(), request.toString().startsWith("POST /path HTTP/1.0\r\nHost: 127.0.0.1\r\n"));
        // The body follows the blank line that ends the head.
        assertTrue(request.toString(), request.toString().endsWith("\r\n\r\na=1"));

        // the second line's "\r\n" straddles the first 8192-byte buffer
        String longLine = "x".repeat(8185);
        LineReader reader = new LineReader(new ByteArrayInputStream(("first\n" + longLine + "\r\nlast\n").getBytes(UTF_8)), UTF_8);
        assertEquals("first", reader.readLine());
        assertEquals(longLine, reader.readLine());
        assertEquals("last", reader.readLine());
        // Once input runs out, readLine throws EOFException instead of returning null.
        try {
            reader.readLine();
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void responseWithoutContentLengthIsReadToTheEnd() throws Exception {
        Thread server = serve("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\nno length given");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", null);
        // sendParams puts the parameters in the query of a GET, keeping the map's order.
        HttpRequest http = new HttpRequest("127.0.0.1", serverSocket.getLocalPort(), "/q", 0).sendParams(params);
        assertEquals("no length given", http.readString());
        assertEquals(200, http.statusCode);
        // -1 marks a response with no Content-Length header, and readString then reads until the
        // server closes.
        assertEquals(-1, http.contentLength);
        http.close();
        server.join();
        // The space is encoded as "+" and the null value is sent as an empty one.
        assertTrue(request.toString(), request.toString().startsWith("GET /q?a=1+2&b= HTTP/1.0\r\n"));
    }

    @Test
    public void serverThatChunksUnannouncedBodiesAnswersWithThePlainBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 means an unknown length, which this server sends chunked only to
            // HTTP/1.1 clients, so the client's HTTP/1.0 request gets the plain body.
            ex.sendResponseHeaders(200, 0); // no length: chunked for an HTTP/1.1 request
            ex.getResponseBody().write("hello".getBytes(UTF_8));
            ex.close();
        });
        server.start();
        try {
            assertEquals("hello", HttpRequest.create("127.0.0.1", server.getAddress().getPort(), "/").send("a=1").readString());
        } finally {
            server.stop(0);
        }
    }

    static JSONObject item(int type, String name, String value) throws Exception {
        // One item as the parser expects it: name, value and a numeric type under the ItemKeys
        // keys.
        return new JSONObject().put(ItemKeys.NAME, name).put(ItemKeys.VALUE, value).put(ItemKeys.TYPE, type);
    }

    static String list(Object... items) throws Exception {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        // The items array is stored under ItemKeys.TYPE in the outer object.
        return new JSONObject().put(ItemKeys.TYPE, array).toString();
    }

    @Test
    public void j18_parseItems() throws Exception {
        JSONObject first = item(7, "name-1", "value-1");
        // Items come back in array order, with typeCode taken from each item's type.
        List<ListItem> items = ItemListParser.parseItems(list(first, item(9, "name-2", "value-2")));
        assertEquals(2, items.size());
        assertEquals(7, items.get(0).typeCode);
        assertEquals(first.getString(ItemKeys.NAME), items.get(0).name);
        assertEquals(first.getString(ItemKeys.VALUE), items.get(0).value);
        assertEquals(9, items.get(1).typeCode);
    }

    @Test
    public void malformedItemListGivesTheItemsParsedSoFar() throws Exception {
        // The empty object in the middle stops parsing, so only the item before it is returned and
        // the one after it is lost.
        assertEquals(1, ItemListParser.parseItems(list(item(7, "name-1", "value-1"), new JSONObject(), item(9, "n", "v"))).size());
        // A bare number in the array also stops parsing after the first item.
        assertEquals(1, ItemListParser.parseItems(list(item(7, "name-1", "value-1"), 5)).size());
        // Input that is not JSON gives an empty list and not an exception.
        assertEquals(0, ItemListParser.parseItems("{not json").size());
    }

    @Test
    public void j19_imageAndLandingPage() {
        TestSupport t = new TestSupport();
        ImageView image = new ImageView(t.activity);
        // The image is fetched from the test server, so its request can be checked below.
        new ImageLoaderImpl().loadImage(t.activity, image, t.server.baseUrl() + "image.png");
        // Loading is asynchronous, so the test waits until a drawable is set.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("/image.png", t.server.received().get(0).path);

        AdWebView webView = new AdWebView(t.activity);
        // The web view is set never to load http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String landUrl = t.server.baseUrl() + "landing";
        // The client claims the landing URL by returning true and starts ADActivity instead of
        // loading the page in the view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, landUrl));
        Intent intent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), intent.getComponent().getClassName());
        // The URL reaches ADActivity in the "landUrl" extra.
        assertEquals(landUrl, intent.getStringExtra("landUrl"));
        t.server.stop();
    }
}
