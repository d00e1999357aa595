/*
 * Runs a small blocking HTTP server. A ListenThread starts as soon as it is constructed, accepts
 * sockets on its port and hands each one to a ClientHandler on the shared static thread pool, but
 * only while that pool exists and is not shut down. The handler parses the request line and
 * headers. GET paths whose first segment matches a route are served from disk through FileServer.
 * Other GETs, and POST form or multipart bodies, are passed to the listener cast as ServerHolder.
 * Multipart file parts are streamed into rootDir, and the handler closes the socket when it
 * finishes.
 */
package app.webserver;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

import app.download.ServerHolder;

public final class WebServer {
    /**
     * Maps a first path segment with its leading slash, such as "/media", to the directory that
     * GET requests under it are read from.
     */
    public final HashMap routes;
    public final RequestListener listener;
    public ListenThread listenThread;
    /**
     * Upload directory for multipart file parts; while it is null or missing, parsing stops at the
     * first file part.
     */
    public File rootDir;
    /**
     * Static, so it is shared by every WebServer; it must be set before connections arrive or they
     * are never dispatched.
     */
    public static ExecutorService threadPool;

    public final class ListenThread extends Thread {
        public ServerSocket serverSocket;
        public final int port;

        public ListenThread(int port) {
            this.port = port;
            // Because start runs in the constructor, creating a ListenThread opens the port on the
            // new thread right away.
            start();
        }

        @Override
        public final void run() {
            WebServer webServer = WebServer.this;
            RequestListener listener = webServer.listener;
            if (listener != null) {
                String value = ((ServerHolder) listener).owner.config.name;
            }

            try {
                ServerSocket serverSocket = new ServerSocket(port);
                // The socket is kept in a field so it can be closed from outside; a blocked accept
                // then throws, and the catch ends the loop.
                this.serverSocket = serverSocket;
                boolean closed;

                do {
                    closed = this.serverSocket.isClosed();
                    if (closed) {
                        break;
                    }

                    // Blocks until a client connects.
                    Socket client = this.serverSocket.accept();
                    ExecutorService threadPool = WebServer.threadPool;
                    if (threadPool != null && !threadPool.isShutdown()) {
                        // Each connection gets its own handler, so requests are parsed in parallel
                        // on pool threads.
                        WebServer.threadPool.execute(webServer.new ClientHandler(client));
                    }
                } while (!closed);
            } catch (Exception e) {
                // 监听套接字关闭或出错时结束监听
            }

            listener = webServer.listener;
            if (listener != null) {
                String value = ((ServerHolder) listener).owner.config.name;
            }

        }
    }

    public final class ClientHandler implements Runnable {
        public final Socket socket;

        public ClientHandler(Socket socket) {
            this.socket = socket;
        }

        public static void logInfo(String info){
            Log.i("webserver",info);
        }

        public static void logError(String error){
            Log.e("webserver",error);
        }

        /**
         * A single read may return fewer bytes than asked, so it is repeated until the array is
         * full; end of stream before that throws EOFException.
         */
        public static void readFully(BufferedInputStream stream, byte[] bytes) throws IOException {
            int pos = 0;
            int length = bytes.length;
            while (pos < length) {
                int read = stream.read(bytes, pos, length - pos);
                if (read < 0) {
                    throw new EOFException();
                }
                pos += read;
            }
        }

        /**
         * Reads bytes up to a line feed that follows a carriage return and decodes them as UTF-8.
         * Carriage returns are never copied into the line, and a line feed with no earlier
         * carriage return is kept as data. End of stream throws IOException("EOF").
         */
        public static String readLine(BufferedInputStream stream) throws IOException {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            boolean sawCr = false;
            do {
                int r = stream.read();
                if (r == -1) {
                    throw new IOException("EOF");
                }
                if (r == '\r') {
                    sawCr = true;
                } else if (r == '\n' && sawCr) {
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    // null for an empty line is how callers detect the blank line that ends a
                    // header block.
                    if (bytes != null && bytes.length == 0) {
                        return null;
                    } else {
                        return new String(bytes, StandardCharsets.UTF_8);
                    }
                } else {
                    byteArrayOutputStream.write(r);
                }
            } while (true);
        }

        public final void parseMultipart(String boundary,BufferedInputStream inputStream,HttpRequest request) throws Exception {
            logInfo("method:"+ request.method);
            logInfo("version:"+ request.version);
            logInfo("uri:"+ request.uri);
            logInfo("path:"+ request.path);
            for(Map.Entry entry : (Set<Map.Entry>) request.headers.entrySet()){
                logInfo("header key:"+ entry.getKey()+"  value:"+entry.getValue());
            }

            for(Map.Entry entry : (Set<Map.Entry>) request.params.entrySet()){
                logInfo("params key:"+ entry.getKey()+"  value:"+entry.getValue());
            }

            logInfo("boundary="+boundary);
            // The boundary passed in already starts with "--", so this buffer is exactly one
            // delimiter long.
            byte[] startbuf = new byte[boundary.length()];
            byte[] endbuf = new byte[2];
            String bout;
            // The body must start with the delimiter itself; any bytes before it make the
            // comparison fail and parsing stop.
            readFully(inputStream,startbuf);
            bout = new String(startbuf);
            logInfo("boundary start:"+bout);
            if (!TextUtils.equals(bout, boundary)) {
                logError("multipart/form-data boundary start error!");
                return;
            }

            while (true) {
                // The two bytes after a delimiter are "--" for the closing one; anything else is
                // taken as the CRLF before the part headers.
                readFully(inputStream,endbuf);
                bout = new String(endbuf);
                if (TextUtils.equals(bout, "--")) {
                    return;
                }
                // 解析头部
                //1.Content-Disposition
                String netData;
                String fileName = null;
                String keyName = null;
                // Header lines are URL-decoded, so a '+' in a name turns into a space.
                netData = URLDecoder.decode(readLine(inputStream), "utf8");
                logInfo("Content-Disposition:"+netData);
                String nd = netData.toLowerCase();
                if(!nd.startsWith("content-disposition: ")) {
                    logError("multipart/form-data header Content-Disposition error!");
                    return;
                }
                // 21 is the length of "content-disposition: ". The prefix is found
                // case-insensitively in the lowercased copy, but the text is cut from the original
                // so names keep their case.
                String disposition = netData.substring(nd.indexOf("content-disposition: ") + 21);
                // Fields are split on "; " exactly, so a separator without a space leaves fields
                // merged.
                String[] fields = disposition.split("; ");
                for (String field : fields) {
                    if (field.startsWith("name=")) {
                        String n = field.replace("name=", "");
                        if (n.startsWith("\"") && n.endsWith("\"")) {
                            // Example: name="title" gives the key title.
                            n = n.substring(1, n.length() - 1);
                        }
                        keyName = n;
                    } else if (field.startsWith("filename=")) {
                        String fn = field.replace("filename=", "");
                        if ((fn.startsWith("\"") && fn.endsWith("\""))) {
                            // Example: filename="photo.jpg" gives photo; the extension is dropped
                            // and later rebuilt from Content-Type. An unquoted filename keeps its
                            // extension.
                            fn = fn.substring(1, fn.length() - 1);
                            if(fn.contains(".")) {
                                fn = fn.substring(0, fn.lastIndexOf("."));
                            }
                        }
                        fileName = fn;
                    }
                }

                // A filename field marks a file part; without one the part is read as a plain form
                // value.
                if (fileName != null) {
                    //文件类型数据流
                    if (rootDir == null || !rootDir.exists()) {
                        // 不保存文件
                        return;
                    } else {
                        // 保存文件
                        logInfo("file name:"+fileName);
                        //2.Content-Type
                        String contentType;
                        contentType = URLDecoder.decode(readLine(inputStream), "utf8");

                        logInfo("Content-Type:"+contentType);
                        nd = contentType.toLowerCase();
                        if (!nd.startsWith("content-type: ")) {
                            logError("multipart/form-data header Content-Type error!");
                            return;
                        }
                        // 14 is the length of "content-type: ", so nd becomes the bare MIME type.
                        nd = contentType.substring(nd.indexOf("content-type: ") + 14);
                        logInfo("Content-Type mime:"+nd);
                        String mime = nd;
                        // 3空行
                        if (!TextUtils.isEmpty(readLine(inputStream))) {
                            logError("multipart/form-data after key must rn 2!");
                            return;
                        }

                        File file;
                        // The saved extension comes from the part's MIME type, not from the
                        // uploaded name; unknown types get the literal "unknow".
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                        if (TextUtils.isEmpty(extension)) {
                            extension = "unknow";
                        }
                        String name =  fileName + "." + extension;
                        file = new File(rootDir,name);
                        // isWithin rejects names that resolve outside rootDir, such as ones
                        // containing "../", and this ends parsing.
                        if (!isWithin(rootDir, file)) {
                            logError("multipart/form-data file name error!");
                            return;
                        }
                        // On a name clash a counter is added after the extension, trying
                        // name.ext1, name.ext2 and so on until a free name is found.
                        if(file.exists()){
                            int i=1;
                            while(file.exists()){
                                name =  fileName + "." + extension + i;
                                file = new File(rootDir,name);
                                i++;
                            }
                        }

                        byte[] boundaryBytes = boundary.getBytes();
                        int boundaryLength = boundary.length();
                        byte[] buf_boundary_n = new byte[boundaryLength];
                        // The copy is a byte state machine: a carriage return is held back until
                        // the next byte shows whether a CRLF-plus-delimiter ends the part.
                        boolean pendingCr = false;// 上一个字节是否为 '\r'

                        FileOutputStream fileOutput = new FileOutputStream(file);
                        BufferedOutputStream outStream = new BufferedOutputStream(fileOutput, 32 * 1024);
                        int read;
                        while (true) {
                            read = inputStream.read();
                            if (read == -1) {
                                throw new EOFException();
                            }
                            // Two carriage returns in a row: the first one is data, so it is
                            // written and the new one becomes pending.
                            if (read == '\r') {
                                if (pendingCr)
                                    outStream.write('\r');
                                pendingCr = true;
                            } else if (read == '\n' && pendingCr) {
                                // 换行之后检查是否为分隔符
                                boolean mismatch = false;
                                // After a CRLF, the next boundary-length bytes are compared with
                                // the delimiter. On a full match the part ends and that CRLF is
                                // never written to the file.
                                for (int i = 0; i < boundaryLength; i++) {
                                    int read1 = inputStream.read();
                                    buf_boundary_n[i] = (byte) read1;
                                    // Example with delimiter "--ab" and data CRLF, '-', 'x': '-'
                                    // matches, 'x' fails at index 1, so CRLF and the bytes "-x"
                                    // are written as data.
                                    if (read1 != boundaryBytes[i]) {
                                        outStream.write('\r');
                                        outStream.write('\n');
                                        // A '\r' that breaks the match may start the boundary's
                                        // own CRLF, so it is held back as pending.
                                        pendingCr = read1 == '\r';
                                        // When the failing byte is a carriage return it is left
                                        // out of the write, and only the i bytes that matched are
                                        // written.
                                        outStream.write(buf_boundary_n, 0, pendingCr ? i : i + 1);
                                        mismatch = true;
                                        break;
                                    }
                                }

                                if (!mismatch) {
                                    // The stream now sits just after the delimiter, so the outer
                                    // loop next reads the "--" or the CRLF that follows it.
                                    break;
                                }
                            } else {
                                if (pendingCr) {
                                    outStream.write('\r');
                                    pendingCr = false;
                                }
                                outStream.write(read);
                            }
                        }
                        outStream.flush();
                        // An empty upload is deleted, so it never shows up in request.files.
                        if(file.exists() && file.length() == 0){
                            file.delete();
                        }
                        // The list is created for every file part that is written, even one that
                        // ends up empty.
                        if(request.files == null){
                            request.files = new ArrayList<>();
                        }
                        if(file.exists() && file.length() > 0){
                            request.files.add(file);
                        }
                    }
                } else {
                    // 4空行
                    if (!TextUtils.isEmpty(readLine(inputStream))) {
                        logError("multipart/form-data after key must rn!");
                        return;
                    }

                    // The value is one URL-decoded line. readLine consumes its CRLF, so the next
                    // bytes must be the delimiter.
                    String value = URLDecoder.decode(readLine(inputStream), "utf8");
                    request.params.put(keyName, value);

                    //再读取下一个分隔符
                    readFully(inputStream,startbuf);
                    // readFully has consumed the next delimiter, so the loop continues with the
                    // two bytes after it.
                    bout = new String(startbuf);
                    if(!TextUtils.equals(bout, boundary)) {
                        logError("multipart/form-data boundary start error!");
                        return;
                    }
                }
            }
        }

        @Override
        public final void run() {
            HttpRequest request;
            StringTokenizer st;
            HashMap params;
            HashMap headers;
            try {
                Uri parse;
                request = new HttpRequest();
                params = request.params;
                headers = request.headers;

                Socket socket = this.socket;

                BufferedInputStream bufferedInputStream = new BufferedInputStream(socket.getInputStream());
                // An empty first line makes readLine return null; the tokenizer then throws, and
                // the outer catch logs the error.
                String inData = readLine(bufferedInputStream);

                st = new StringTokenizer(inData, " ");
                String query;

                // Tokens fill method, uri and version in that order; any further token overwrites
                // version.
                while (st.hasMoreTokens()) {
                    if(TextUtils.isEmpty(request.method)) {
                        // The method is lowercased, so the later checks compare against "get" and
                        // "post".
                        request.method = st.nextToken().toLowerCase();
                    }else if(TextUtils.isEmpty(request.uri)) {
                        request.uri = st.nextToken();
                        parse = Uri.parse(request.uri);
                        request.path = parse.getPath();

                    }else {
                        request.version = st.nextToken();
                    }
                }

                if(TextUtils.isEmpty(request.method) || TextUtils.isEmpty(request.uri)){
                    logError("request method or uri is NULL!");
                    return;
                }

                while (true) {
                    // Headers are read until the blank line, where readLine returns null.
                    inData = readLine(bufferedInputStream);
                    if(inData == null)
                        break;
                    // Whole header lines are URL-decoded before they are split.
                    inData = URLDecoder.decode(inData, "utf8");
                    int hi = inData.indexOf(':');
                    if(hi == -1) {
                        logError("request head is not contain ':'");
                        return;
                    }

                    String k = inData.substring(0, hi);
                    // The key ends at the first ':' but the value starts after the first space.
                    // Example: "Host: a:80" gives key Host and value a:80. Keys are stored as
                    // sent, so lookups such as "Content-Type" are case-sensitive.
                    hi = inData.indexOf(' ');
                    if(hi == -1) {
                        logError("request head is not contain ': '");
                        return;
                    }

                    // When a header is repeated, the later line replaces the earlier one.
                    String v = inData.substring(hi+1);
                    headers.put(k,v);
                }

                boolean isGet = request.method.equals("get");
                WebServer webServer = WebServer.this;
                if (isGet) {
                    parse = Uri.parse(request.uri);

                    try {
                        // Query parameters that fail to parse are ignored, and the request is
                        // still served.
                        Set<String> paramNames = parse.getQueryParameterNames();
                        Iterator<String> iterator = paramNames.iterator();
                        while (iterator.hasNext()) {
                            query = iterator.next();
                            params.put(query, parse.getQueryParameter(query));
                        }
                    } catch (Exception e) {
                    }


                    // Example: path "/media/a/b.mp3" gives p "media/a/b.mp3" and position 5, then
                    // p "/media" and subUri "a/b.mp3". A path with one segment, like "/index", has
                    // no further slash and goes to the listener.
                    String p = request.path.substring(1);
                    int position = p.indexOf("/");
                    boolean routed = false;
                    File rootDirectory = null;
                    String subUri = null;

                    if (position != -1) {
                        p = "/"+p.substring(0, position);
                        if (webServer.routes.containsKey(p)) {
                            rootDirectory = (File) webServer.routes.get(p);
                            routed = true;
                            subUri = request.path.substring(p.length()+1);
                        }
                    }

                    if (routed) {
                        File file = new File(rootDirectory, subUri);
                        // A routed path that resolves outside its directory, for example through
                        // "..", gets a bare 404.
                        if (isWithin(rootDirectory, file)) {
                            FileServer.serveFile(request,socket.getOutputStream(),file);
                        } else {
                            socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                        }
                    }else{
                        RequestListener listener = webServer.listener;
                        // The listener receives an unsent response and is responsible for calling
                        // send on it.
                        HttpResponse response = new HttpResponse(socket.getOutputStream());
                        ((ServerHolder) listener).onRequest(request, response);
                    }
                } else if (request.method.equals("post")) {
                    String contentType = (String) headers.get("Content-Type");
                    if(!TextUtils.isEmpty(contentType)) {
                        String multipartPrefix = "multipart/form-data; boundary=";
                        // The prefix is matched case-insensitively, but the boundary is located
                        // with a case-sensitive search on the original header.
                        if(contentType.toLowerCase().startsWith(multipartPrefix)){
                            int boundaryIndex = contentType.indexOf("boundary=");
                            String boundary = contentType.substring(boundaryIndex + 9);
                            // Delimiters in the body are "--" followed by the boundary parameter.
                            boundary = "--"+boundary;
                            // The new wrapper reads through the existing buffered stream, so bytes
                            // that stream already buffered are not lost.
                            parseMultipart(boundary,new BufferedInputStream(bufferedInputStream),request);

                            HttpResponse response = new HttpResponse(socket.getOutputStream());
                            if(headers.containsKey("Origin")) {
                                response.setAllowOrigin((String) headers.get("Origin"));
                            }
                            RequestListener listener = webServer.listener;
                            ((ServerHolder) listener).onRequest(request, response);
                        }else{
                            String header = (String) headers.get("Content-Length");
                            // A missing or non-numeric Content-Length leaves -1, and such a POST
                            // is rejected without a response.
                            int contentLength = -1;
                            try {
                                contentLength = Integer.parseInt(header);
                            } catch (Exception e) {
                            }

                            if (contentLength > -1) {
                                if(contentLength > 0){
                                    byte[] body = new byte[contentLength];
                                    DataInputStream dis = new DataInputStream(bufferedInputStream);
                                    dis.readFully(body);
                                    // The body is decoded with the platform default charset before
                                    // it is split into pairs.
                                    String formData = new String(body);
                                    String[] pairs = formData.split("&");
                                    for(String pair : pairs){
                                        if(pair.contains("=")) {
                                            // Pairs with an empty key or value are skipped.
                                            // Example: "a=1&b=&=c&d" yields only a=1; "d" has no
                                            // '=' and is skipped as well.
                                            if(pair.charAt(0) == '=' || pair.charAt(pair.length()-1) == '=')
                                                continue;
                                            // For "a=1=2" the split gives three pieces, and only
                                            // "1" is stored as the value.
                                            String[] keyValue = pair.split("=");
                                            params.put(URLDecoder.decode(keyValue[0], "utf8"), URLDecoder.decode(keyValue[1], "utf8"));
                                        }
                                    }
                                }

                                HttpResponse response = new HttpResponse(socket.getOutputStream());
                                if(headers.containsKey("Origin")) {
                                    response.setAllowOrigin((String) headers.get("Origin"));
                                }
                                RequestListener listener = webServer.listener;
                                ((ServerHolder) listener).onRequest(request, response);

                            } else {
                                logError("request POST 'Content-Length' is ZERO!");
                                return;
                            }
                        }

                    }else{
                        logError("request head 'Content-Type' is NULL!");
                        return;
                    }
                }
            } catch (Exception exception) {
                logError("request exception:"+exception.toString());
                exception.printStackTrace();
            } finally {
                // The socket is closed on every exit path, including early returns that never sent
                // a response.
                if (!this.socket.isClosed()) {
                    try {
                        this.socket.close();
                    } catch (Exception exception2) {
                    }
                }
            }
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator on the prefix stops "/data/app" from matching "/data/apps/x".
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Routes start empty and rootDir starts null, so until they are set every GET goes to the
     * listener and uploads are not saved.
     */
    public WebServer(ServerHolder serverHolder) {
        this.routes = new HashMap();
        this.rootDir = null;
        this.listener = serverHolder;
    }

    /**
     * Declares no methods; the handlers cast the listener to ServerHolder to deliver requests.
     */
    public interface RequestListener {
    }
}
