package app.webserver;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class FileServer {
    public static void serveFile(HttpRequest httpRequest, OutputStream out, File file) throws IOException {
        if (!file.exists()) {
            out.write("HTTP/1.1 404 Not Found\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.close();
        } else {
            // Headers are looked up under the exact key "Range", so the match is case-sensitive.
            HashMap headers = httpRequest.headers;
            StringBuffer header = new StringBuffer();
            long pos = 0;
            if (headers.containsKey("Range")) {
                String rg = (String) headers.get("Range");
                if (rg.contains("bytes=")) {
                    // Example: "bytes=100-" becomes "100-". split drops the trailing empty string,
                    // which leaves one element, so pos is 100.
                    rg = rg.replace("bytes=", "");

                    if (rg.contains("-")) {
                        String[] rgs = rg.split("-");
                        if (rgs.length == 1) {
                            // The end of the range is ignored in every case; a partial response
                            // always runs to the end of the file.
                            pos = Long.parseLong(rgs[0]);
                        } else if (rgs.length == 2) {
                            // A suffix range such as "-500" asks for the last 500 bytes.
                            pos = rgs[0].isEmpty() ? Math.max(0, file.length() - Long.parseLong(rgs[1])) : Long.parseLong(rgs[0]);
                            // The end position is only parsed, not used.
                            Long.parseLong(rgs[1]);
                        }
                    }
                }
            }

            String fileName = file.getName();
            // The extension is taken from the file name as if it were a URL and then mapped to a
            // MIME type; names with no known extension get null, which the next check replaces.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
            if (TextUtils.isEmpty(mime)) {
                mime = "*/*";
            }

            // A range that starts at byte 0 is answered like a request with no range: status 200
            // and the whole file.
            if (pos == 0L) {
                header.append("HTTP/1.1 200 OK\r\nContent-Type: ").append(mime);
                header.append("\r\n");
                // Content-Length is the whole file size because the full body follows. The header
                // text is encoded with the platform default charset.
                header.append("Content-Length").append(": ").append(file.length()).append("\r\n\r\n");
                out.write(header.toString().getBytes());
                FileInputStream fis = new FileInputStream(file);
                // The file is copied in 16 KiB chunks until read returns -1.
                byte[] f_buf = new byte[16 * 1024];
                int r2;
                while ((r2 = fis.read(f_buf)) != -1) {
                    out.write(f_buf, 0, r2);
                }
                fis.close();
                out.close();
            } else {
                long fileSize = file.length();
                // Example: for a 1000-byte file and pos 400, the headers read "Content-Range:
                // bytes 400-999/1000" and "Content-Length: 600".
                if (fileSize > pos) {
                    header.append("HTTP/1.1 206 Partial Content\r\nContent-Type: ").append(mime);
                    header.append("\r\n");
                    header.append("Content-Range").append(": ").append("bytes ").append(pos).append("-");
                    header.append(fileSize - 1).append("/").append(fileSize).append("\r\n");
                    header.append("Content-Length").append(": ").append(fileSize - pos).append("\r\n\r\n");
                    out.write(header.toString().getBytes());
                    // Send the file content from the requested position on.
                    FileInputStream fis = new FileInputStream(file);
                    fis.skip(pos);
                    byte[] f_buf = new byte[16 * 1024];
                    int r2;
                    while ((r2 = fis.read(f_buf)) != -1) {
                        out.write(f_buf, 0, r2);
                    }
                    fis.close();
                    out.close();
                } else {
                    String text;
                    text = "HTTP/1.1 404 Not Found\r\n\r\n";
                    // The header buffer is still empty here, so only the 404 status line and the
                    // blank line are sent.
                    out.write(header.append(text).toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
            }
        }
    }
}
