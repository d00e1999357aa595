/*
 * Builds and sends one HTTP response on a connection's output stream. Callers set statusCode and
 * headers, then call send once. send writes the status line from HttpStatus, adds Content-Length
 * from the body when none is set, writes each header, the blank line and the body, and then closes
 * the stream.
 */
package app.webserver;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HttpResponse {
    public final OutputStream output;
    public int statusCode;
    public final HashMap<String, String> headers;

    public HttpResponse(OutputStream output) {
        this.output = output;
        this.statusCode = 1;
        this.headers = new HashMap();
    }

    /**
     * A null, blank or whitespace-only origin is ignored, so an empty CORS header is never
     * written.
     */
    public final void setAllowOrigin(String origin) {
        if (origin != null && !origin.trim().isEmpty()) {
            this.headers.put("Access-Control-Allow-Origin", origin);
        }
    }

    public final void send(byte[] bytes) throws Exception {
        StringBuffer header = new StringBuffer();
        header.append("HTTP/1.1 ");
        header.append(HttpStatus.code(this.statusCode));
        header.append(" ");
        header.append(HttpStatus.reason(this.statusCode));
        header.append("\r\n");

        // A Content-Length set by the caller takes precedence. With a null body and no length set,
        // no length header is written.
        if (!this.headers.containsKey("Content-Length") && bytes != null) {
            this.headers.put("Content-Length", String.valueOf(bytes.length));
        }

        // HashMap iteration order decides the order of header lines, not the order in which they
        // were put.
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            header.append(entry.getKey());
            header.append(": ");
            header.append(entry.getValue());
            header.append("\r\n");
        }

        header.append("\r\n");
        byte[] headerBytes = header.toString().getBytes(StandardCharsets.UTF_8);
        this.output.write(headerBytes);
        if (bytes != null) {
            this.output.write(bytes);
        }

        // Closing the stream ends the response, so each HttpResponse serves a single send.
        this.output.close();
    }
}
