/*
 * Mutable holder that the client handler fills with the request line parts, headers, query or form
 * parameters, and uploaded files.
 */
package app.webserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class HttpRequest {
    public String method;
    public String path;
    public String uri;
    public String version;
    public final HashMap headers;
    public final HashMap params;
    /**
     * Stays null until a multipart file part is parsed.
     */
    public ArrayList<File> files;

    public HttpRequest() {
        this.headers = new HashMap();
        this.params = new HashMap();
    }
}
