package io.lines;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads LF- or CRLF-terminated lines from a stream. Every read and the close lock on the stream,
 * so close cannot null the buffer while a line is being read.
 */
public final class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;

    /**
     * Reads data from an input stream into a byte buffer and decodes it using a character encoding.
     * Line terminators are LF or CRLF.
     */
    public LineReader(FileInputStream inputStream, Charset charset) {
        if (charset == null) throw new NullPointerException();
        // Only IoUtils.CHARSET is accepted. Any other charset fails here, so decoding by charset
        // name below never hits an unknown encoding.
        if (!charset.equals(IoUtils.CHARSET)) throw new IllegalArgumentException("Unsupported encoding");
        stream = inputStream;
        this.charset = charset;
        buffer = new byte[8192];
    }

    /** Reading buffer, null once closed. */
    public byte[] buffer;
    /** Position of the next unread byte in the buffer. */
    public int position;
    /** End of the valid data in the buffer, -1 while refilling. */
    public int limit;

    public final String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) throw new IOException("LineReader is closed");

            // Refills only when every buffered byte has been used. fillBuffer resets position to
            // 0.
            if (position >= limit) {
                fillBuffer();
            }

            // Look for a line end in the buffered data
            for (int i = position; i != limit; ++i) {
                if (buffer[i] == '\n') {
                    // The i != position check keeps the CR lookup inside the current line. For
                    // example, "ab\r\n" at position 0 gives a line of length 2, and a lone "\n"
                    // gives an empty line.
                    int lineEnd = i != position && buffer[i - 1] == '\r' ? i - 1 : i;
                    String result = new String(buffer, position, lineEnd - position, charset.name());
                    position = i + 1;
                    return result;
                }
            }

            // The line continues past the buffer: collect it across refills
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - position + 80) {
                @Override
                public String toString() {
                    // Drops one trailing CR, so a CR that ends one fill followed by an LF that
                    // starts the next still counts as CRLF.
                    int length = count > 0 && buf[count - 1] == '\r' ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) { throw new AssertionError(e); }
                }
            };

            while (true) {
                out.write(buffer, position, limit - position);
                // Marks the buffer as refilling until fillBuffer sets the new limit.
                limit = -1;
                int end = fillBuffer();

                // Lookup again for LineFeed
                for (int i = 0; i < end; ++i) {
                    if (buffer[i] == '\n') {
                        // After a refill, position is 0, so this copies the bytes before the LF.
                        if (i != position) out.write(buffer, position, i - position);
                        position = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    private int fillBuffer() throws IOException {
        int count = stream.read(buffer, 0, buffer.length);
        // At end of stream this throws EOFException, and any bytes of an unterminated last line
        // are not returned.
        if (count == -1) throw new EOFException();
        position = 0;
        limit = count;
        return count;
    }

    @Override
    public final void close() throws IOException {
        synchronized (stream) {
            // A second close does nothing, so the stream is closed only once.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }
}
