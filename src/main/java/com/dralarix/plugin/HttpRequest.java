/*
 * Sends one HTTP request over a plain socket and reads its response. A caller sets timeouts, then
 * calls send or sendParams, which connect, write the request line and fixed headers, then the
 * length header and body; readResponse or readString then parse the status line and headers and
 * read the body. Flags for connection, headers, body and response make each stage run at most once
 * after it succeeds, so a later stage can be called alone and runs the earlier ones with no body.
 * I/O errors surface as the unchecked HttpException, and close releases the streams and socket.
 */
package com.dralarix.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class HttpRequest {
    /**
     * 0 puts a body into the request line as a query; any other value sends it after the headers.
     * create uses 1.
     */
    public final int method;
    public final String host;
    public final int port;
    public final String path;
    public Socket socket;
    public InputStream input;
    public OutputStream output;
    /**
     * Both are milliseconds and must be set before connect to take effect; 0 or less leaves the
     * socket's default, a read with no timeout and a connect with no time limit.
     */
    public int readTimeout;
    public int connectTimeout;
    /**
     * Set by sendParams for method 1; makes writeHeaders add a second fixed header line.
     */
    public boolean formEncoded;
    public boolean connected;
    public boolean headersSent;
    public boolean bodySent;
    public boolean responseRead;
    /**
     * Stays -1 until a status line with at least three space-separated parts is parsed.
     */
    public int statusCode = -1;
    /**
     * Stays -1 when no length header was seen; like 0, that makes readTo read until end of stream.
     */
    public int contentLength = -1;

    public static class HttpException extends RuntimeException {

        public HttpException(IOException cause) {
            super(cause);
        }

        @Override
        public Throwable getCause() {
            // Returns the wrapped IOException; the cast holds because the only constructor takes
            // one.
            return (IOException) super.getCause();
        }

    }

    public HttpRequest(String host, int port, String path, int method) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.method = method;
    }

    public static HttpRequest create(String host, int port, String path) {
        return new HttpRequest(host, port, path, 1);
    }

    /**
     * Each step is skipped if it already ran, so a second send on the same request writes nothing.
     */
    public HttpRequest send(String body) {
        this.connect();
        this.writeRequestLine(body);
        this.writeHeaders(body);
        return this;
    }

    public HttpRequest sendParams(Map<String, String> params) {
        // Only a method-1 request gets the form content type; for method 0 the same string goes
        // into the query.
        if (method == 1) {
            this.formEncoded = true;
        }

        StringBuilder body = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                body.append('&');
            }
            // The one-argument URLEncoder.encode uses the platform default charset. For a map {a:
            // "x y", b: null} in that order the body is a=x+y&b=, a null value keeping its key and
            // equals sign; pair order follows the map's iteration.
            body.append(URLEncoder.encode(entry.getKey()));
            body.append('=');
            String v = entry.getValue();
            if (v != null) {
                body.append(URLEncoder.encode(v));
            }
        }
        return this.send(body.toString());
    }

    public HttpRequest readTo(OutputStream... outputStreams) {
        // Sends a bodyless request first if send was not called.
        this.readResponse();

        try {
            int cnt = 0;
            byte[] buffer = new byte[8192];
            boolean readEnd = false;

            // Stop at end of stream, or once the announced length has been reached
            while(!readEnd) {
                int n = this.input.read(buffer);
                if (n == -1) {
                    readEnd = true;
                } else if ((this.contentLength > 0 ? cnt >= this.contentLength : n <= 0)) {
                    readEnd = true;
                }

                if (!readEnd) {
                    for (OutputStream out : outputStreams) {
                        out.write(buffer, 0, n);
                    }
                    cnt += n;
                }
            }

            // Every given stream is closed after a full read, so a caller cannot keep writing to
            // it afterwards; on an IOException none are closed.
            for (OutputStream out : outputStreams) {
                out.close();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }

        return this;
    }

    public String readString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        this.readTo(baos);
        // The bytes are decoded with the platform default charset.
        return baos.toString();
    }

    public int readResponse() {
        // A call before send still connects and sends a bodyless request; after send these calls
        // do nothing.
        this.connect();
        this.writeRequestLine(null);
        this.writeHeaders(null);

        if (!this.responseRead) {
            try {
                String statusLine = HttpLineReader.readLine(this.input);
                if (statusLine != null && statusLine.length() > 0) {
                    String[] sl = statusLine.split(" ");
                    // The second part is parsed as the code, so a status line "X 404 Y" gives 404;
                    // a non-number there throws NumberFormatException, which is not wrapped.
                    if (sl.length > 2) {
                        this.statusCode = Integer.parseInt(sl[1]);
                    }
                }

                String ln;
                // Header lines are read until end of stream or the first empty line, which ends
                // the header block.
                while((ln = HttpLineReader.readLine(this.input)) != null && !ln.equals("")) {
                    // The name is the text before the first colon and the value the second piece,
                    // trimmed.
                    String[] kv = ln.split(":");
                    // Header name whose value gives the body length
                    byte[] cl = new byte[]{67, 111, 110, 116, 101, 110, 116, 45, 76, 101, 110, 103, 116, 104};
                    byte[] kc = kv[0].getBytes();
                    // The name is compared byte by byte with exact case, so a name differing only
                    // in letter case is not matched.
                    if (cl.length == kc.length) {
                        boolean equals = true;
                        for(int n = 0; n < cl.length && equals; ++n) {
                            equals = equals && cl[n] == kc[n];
                        }

                        if (equals) {
                            this.contentLength = Integer.parseInt(kv[1].trim());
                        }
                    }
                }

                // Set only after the header block was read, so after a failed read a later call
                // reads again.
                this.responseRead = true;
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }

        return this.statusCode;
    }

    public final void connect() {
        if (!this.connected) {
            try {
                // One of the host's resolved addresses is picked at random, seeded with the
                // current time.
                InetAddress[] addresses = InetAddress.getAllByName(this.host);
                long currentTimeMillis = System.currentTimeMillis();
                InetAddress addr = addresses[(new Random(currentTimeMillis)).nextInt(addresses.length)];
                // A port of -1 means 80.
                int port = 80;
                if (this.port != -1) {
                    port = this.port;
                }

                InetSocketAddress hostAddr = new InetSocketAddress(addr, port);
                this.socket = new Socket();
                if (this.connectTimeout > 0) {
                    this.socket.connect(hostAddr, this.connectTimeout);
                } else {
                    this.socket.connect(hostAddr);
                }

                if (this.readTimeout > 0) {
                    this.socket.setSoTimeout(this.readTimeout);
                }

                this.input = this.socket.getInputStream();
                this.output = this.socket.getOutputStream();
                // Set last, so a failure before this point leaves the request unconnected and a
                // later call tries again with a new socket.
                this.connected = true;
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }

    }

    public final void writeHeaders(String body) {
        if (!this.bodySent) {
            try {
                // Only a method-1 request with a body gets the length header and body; otherwise
                // only the bytes that end the header block are written.
                if (body != null && this.method == 1) {
                    byte[] bodyBytes = body.getBytes();
                    this.output.write(67);
                    this.output.write(111);
                    this.output.write(110);
                    this.output.write(116);
                    this.output.write(101);
                    this.output.write(110);
                    this.output.write(116);
                    this.output.write(45);
                    this.output.write(76);
                    this.output.write(101);
                    this.output.write(110);
                    this.output.write(103);
                    this.output.write(116);
                    this.output.write(104);
                    this.output.write(58);
                    // The length is the body's byte count in the default charset, e.g. 7 for a
                    // seven-letter ASCII body, matching the bytes written below.
                    String contentLength = Integer.toString(bodyBytes.length);
                    this.output.write(contentLength.getBytes());
                    this.output.write(13);
                    this.output.write(10);
                    if (this.formEncoded) {
                        this.output.write(67);
                        this.output.write(111);
                        this.output.write(110);
                        this.output.write(116);
                        this.output.write(101);
                        this.output.write(110);
                        this.output.write(116);
                        this.output.write(45);
                        this.output.write(84);
                        this.output.write(121);
                        this.output.write(112);
                        this.output.write(101);
                        this.output.write(58);
                        this.output.write(32);
                        this.output.write(97);
                        this.output.write(112);
                        this.output.write(112);
                        this.output.write(108);
                        this.output.write(105);
                        this.output.write(99);
                        this.output.write(97);
                        this.output.write(116);
                        this.output.write(105);
                        this.output.write(111);
                        this.output.write(110);
                        this.output.write(47);
                        this.output.write(120);
                        this.output.write(45);
                        this.output.write(119);
                        this.output.write(119);
                        this.output.write(119);
                        this.output.write(45);
                        this.output.write(102);
                        this.output.write(111);
                        this.output.write(114);
                        this.output.write(109);
                        this.output.write(45);
                        this.output.write(117);
                        this.output.write(114);
                        this.output.write(108);
                        this.output.write(101);
                        this.output.write(110);
                        this.output.write(99);
                        this.output.write(111);
                        this.output.write(100);
                        this.output.write(101);
                        this.output.write(100);
                        this.output.write(13);
                        this.output.write(10);
                    }

                    // These bytes end the header block; the body follows directly, and bodySent is
                    // set only when every write succeeded.
                    this.output.write(13);
                    this.output.write(10);
                    this.output.write(bodyBytes);
                } else {
                    this.output.write(13);
                    this.output.write(10);
                }

                this.bodySent = true;
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }

    }

    /**
     * The path and any query body are written unencoded. For method 0 a non-null body follows the
     * path after a separator byte. This writes the request line and two fixed headers but does not
     * end the header block; writeHeaders does. headersSent is set only when all three writes
     * succeed. The protocol version is 1.0, so no answer comes chunked: readTo reads no chunks.
     */
    public final void writeRequestLine(String body) {
        if (!this.headersSent) {
            try {
                if (this.method == 0) {
                    this.output.write(71);
                    this.output.write(69);
                } else {
                    this.output.write(80);
                    this.output.write(79);
                    this.output.write(83);
                }

                this.output.write(84);
                this.output.write(32);
                this.output.write(this.path.getBytes());
                // A method-1 body is never put here; it goes out in writeHeaders.
                if (body != null && this.method == 0) {
                    this.output.write(63);
                    this.output.write(body.getBytes());
                }

                this.output.write(32);
                this.output.write(72);
                this.output.write(84);
                this.output.write(84);
                this.output.write(80);
                this.output.write(47);
                this.output.write(49);
                this.output.write(46);
                this.output.write(48);
                this.output.write(13);
                this.output.write(10);
            } catch (IOException e) {
                throw new HttpException(e);
            }

            try {
                this.output.write(72);
                this.output.write(111);
                this.output.write(115);
                this.output.write(116);
                this.output.write(58);
                this.output.write(32);
                this.output.write(this.host.getBytes());
                this.output.write(13);
                this.output.write(10);
            } catch (IOException e) {
                throw new HttpException(e);
            }

            try {
                this.output.write(67);
                this.output.write(111);
                this.output.write(110);
                this.output.write(110);
                this.output.write(101);
                this.output.write(99);
                this.output.write(116);
                this.output.write(105);
                this.output.write(111);
                this.output.write(110);
                this.output.write(58);
                this.output.write(32);
                this.output.write(99);
                this.output.write(108);
                this.output.write(111);
                this.output.write(115);
                this.output.write(101);
                this.output.write(13);
                this.output.write(10);
            } catch (IOException e) {
                throw new HttpException(e);
            }

            this.headersSent = true;
        }

    }

    /**
     * The flags are not reset, so this object is not reusable for another request.
     */
    public HttpRequest close() {
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException ignored) {
        }

        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException ignored) {
        }

        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException ignored) {
        }

        return this;
    }
}
