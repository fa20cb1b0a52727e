/*
 * Reads UTF-8 lines from a stream through an 8 KB buffer, where position and limit bound the
 * unread bytes. readLine returns the text up to each '\n', dropping one '\r' before it, and
 * gathers lines longer than the buffered data in a growing byte stream. close and readLine lock on
 * the input stream, so calls on one reader run one at a time. End of stream raises EOFException,
 * also for a final line without a newline.
 */
package com.dralarix.plugin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {
    public final Charset charset;
    public final InputStream input;
    public byte[] buffer;
    public int position;
    public int limit;

    public LineReader(InputStream in, Charset charset) {
        // Null arguments raise NullPointerException, and any charset other than UTF-8 is refused.
        if (in != null && charset != null) {
            if (!charset.equals(StandardCharsets.UTF_8)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.input = in;
                this.charset = charset;
                this.buffer = new byte[8192];
            }
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized(this.input) {
            // A null buffer marks the reader as closed, so a second close does nothing and
            // readLine afterwards throws.
            if (this.buffer != null) {
                this.buffer = null;
                this.input.close();
            }

        }
    }

    public String readLine() throws IOException {
        synchronized(this.input) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                if (this.position >= this.limit) {
                    this.fillBuffer();
                }

                for(int newline = this.position; newline != this.limit; ++newline) {
                    if (this.buffer[newline] == 10) {
                        // Drop a '\r' directly before the '\n'.
                        int end;
                        // The newline != position test keeps the look-back inside this line, so
                        // bytes already returned are never examined.
                        if (newline != this.position && this.buffer[newline - 1] == 13) {
                            end = newline - 1;
                        } else {
                            end = newline;
                        }

                        String line = new String(this.buffer, this.position, end - this.position, this.charset.name());
                        this.position = newline + 1;
                        return line;
                    }
                }

                // The line runs past the buffered data; collect it across further reads.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.position + 80) {
                    @Override
                    public String toString() {
                        try {
                            return new String(this.buf, 0, this.count > 0 && this.buf[this.count - 1] == 13 ? this.count - 1 : this.count, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while(true) {
                    out.write(this.buffer, this.position, this.limit - this.position);
                    // If fillBuffer throws, limit stays -1, so the next readLine refills instead
                    // of returning the already copied bytes again.
                    this.limit = -1;
                    this.fillBuffer();

                    for(int i = this.position; i != this.limit; ++i) {
                        if (this.buffer[i] == 10) {
                            // Skips an empty write when the '\n' is the first byte of the new
                            // chunk.
                            if (i != this.position) {
                                out.write(this.buffer, this.position, i - this.position);
                            }

                            this.position = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    public final void fillBuffer() throws IOException {
        int read = this.input.read(this.buffer, 0, this.buffer.length);
        // End of stream is signalled by EOFException, not by a null line.
        if (read == -1) {
            throw new EOFException();
        } else {
            this.position = 0;
            this.limit = read;
        }
    }
}
