/*
 * Takes media requests from pages, works out what each URL serves, and reports each recognised
 * file or HLS playlist as a MediaInfo on the main thread. enqueue appends to a shared list and
 * wakes the DownloadWorker that the constructor starts. The worker gives each request to the first
 * RequestProcessor that accepts it, or else fetches it asynchronously with OkHttp.
 * ResponseCallback reads the first 32 bytes of the body: a body starting with #EXTM3U goes through
 * parseM3u8, and otherwise the leading bytes or the Content-Type header pick a format code.
 * Results go through dispatchResult, and a master playlist with one variant is queued again under
 * that variant's URL.
 */
package com.base.sniffer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.FileSizes;

import com.base.common.HttpClients;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import processors.BuiltInProcessor;

import tasks.UiTask;

public final class MediaSniffer {
    /**
     * Shared OkHttp client. The worker uses it for asynchronous calls, and parseM3u8 uses it for
     * one blocking call on the callback thread.
     */
    public final OkHttpClient client;

    /**
     * Mutable request record. ResponseCallback writes the normalised name back into mediaId, and
     * parseM3u8 may replace url before queueing the same object again. headers may be null, and
     * the worker allows for that.
     */
    public static final class RequestInfo {
        public String url;
        public String mediaId;
        public String pageUrl;
        public Map<String,String> headers;
    }

    /**
     * Result record handed to the listener. For a direct file, size is the byte count from
     * Content-Length or from the Content-Range total. For a playlist, size is the number of
     * #EXTINF segments and sizeText is that count as plain digits.
     */
    public static final class MediaInfo implements Serializable {
        public String fileName;
        public int sourceType;
        public int formatCode;
        public int category;
        public String outputPath;
        public String extension;

        public String pageUrl;
        public String sourceUrl;
        public Map<String,String> headers;
        public String sizeText;
        public long size;

        public ArrayList<StreamVariant> variants;
        /**
         * One #EXT-X-STREAM-INF entry of a master playlist. resolution holds the whole upper-cased
         * attribute, such as RESOLUTION=640X360 or BANDWIDTH=800000, not just its value. selected
         * is set on the first variant, which is the one parseM3u8 probes.
         */
        public static final class StreamVariant implements Serializable {
            public String resolution;
            public boolean selected;
            public String url;
        }
    }

    public static final String EVENT_SNIFFER_MEDIA = "event_sniffer_media";
    public static final String FIELD_SNIFFER_MEDIA_URL = "field_sniffer_media_url";
    /**
     * The sniffed MediaInfo itself, under this key of the same bundle.
     */
    public static final String FIELD_SNIFFER_MEDIA_INFO = "field_sniffer_media_info";

    /**
     * Receives results on the main thread, because dispatchResult posts to the main looper. Only
     * the single resultListener field is ever called.
     */
    public interface ResultListener {
        void onListener(String event, Bundle bundle);
    }

    /**
     * Processors are asked in list order, and the first whose accepts returns true gets handle.
     * handle runs on the worker thread, so a slow handle delays every request queued behind it.
     */
    public interface RequestProcessor {
        boolean accepts(RequestInfo info);
        void handle(RequestInfo info, MediaSniffer sniffer);
    }

    public static MediaSniffer instance;
    /**
     * Creates the shared sniffer on first use, which also starts its worker thread; later calls
     * return the same object.
     */
    public static MediaSniffer getInstance() {
        if (instance == null) instance = new MediaSniffer();
        return instance;
    }

    /**
     * The constructor seeds this list with BuiltInProcessor, so any processor added later only
     * sees requests that one rejects.
     */
    public final ArrayList<RequestProcessor> handlers = new ArrayList<>();
    /**
     * First-in, first-out list of pending requests. The list is also the monitor that enqueue and
     * the worker use for notifyAll and wait.
     */
    public final ArrayList<RequestInfo> requestQueue = new ArrayList<>();
    public final RequestLock lock = new RequestLock();
    public static final class RequestLock {}

    /**
     * dispatchResult reads this under the object's monitor; while it is null, results are dropped.
     */
    public ResultListener resultListener;
    /**
     * The worker starts only after the client and the built-in processor are in place, so its
     * first request never meets an empty handler list.
     */
    public MediaSniffer() {
        client = HttpClients.getClient();
        handlers.add(new BuiltInProcessor());
        DownloadWorker worker = new DownloadWorker();
        worker.start();
    }

    /**
     * One worker per sniffer, looping for the life of the process. HTTP responses are handled on
     * OkHttp's threads, so this loop only routes requests.
     */
    public final class DownloadWorker extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    RequestInfo r;
                    // wait sits inside the loop and continue re-checks the list. A spurious
                    // wakeup, or a notify for an item already taken, therefore just leads to
                    // waiting again.
                    synchronized (requestQueue) {
                        if (requestQueue.isEmpty()) {
                            requestQueue.wait();
                            continue;
                        }
                        // Removing index 0 keeps first-in, first-out order: if A is queued before
                        // B, A is handled first.
                        r = requestQueue.remove(0);
                    }

                    boolean handled = false;
                    for (int i = 0, size = handlers.size(); i < size; i++) {
                        RequestProcessor processor = handlers.get(i);
                        if (processor.accepts(r)) {
                            processor.handle(r, MediaSniffer.this);
                            handled = true;
                            break;
                        }
                    }

                    // Requests no processor took are fetched directly. Any exception in this
                    // iteration, such as an invalid URL rejected by the builder, is swallowed by
                    // the outer catch, and the loop moves on to the next request.
                    if (!handled) {
                        String referer = (r.headers != null) ? r.headers.get("Referer") : null;
                        // requests coming from vimeo pages are skipped
                        if (referer != null && referer.contains("vimeo.")) continue;

                        Request.Builder builder = new Request.Builder();
                        if (r.headers != null) {
                            for (Map.Entry<String, String> entry : r.headers.entrySet()) {
                                // the Range header is not forwarded
                                if (TextUtils.equals(entry.getKey(), "Range")) continue;
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                        builder.url(r.url);

                        // enqueue returns at once and ResponseCallback inspects the response on an
                        // OkHttp dispatcher thread. Several requests can therefore be in flight
                        // together.
                        client.newCall(builder.build()).enqueue(new ResponseCallback(r, MediaSniffer.this));
                    }
                } catch (Exception ignored) {
                }
            }
        }


    }

    /**
     * Posts a new UiTask carrying the listener and the result to the main looper. The method is
     * synchronized, so for concurrent callbacks the listener read and the post happen together.
     */
    public final synchronized void dispatchResult(MediaInfo info) {
        if( resultListener != null )
        {
            ResultListener listener = this.resultListener;

            new Handler(Looper.getMainLooper()).post( new UiTask(listener, 2, info) );
        }
    }

    /**
     * Callable from any thread, including OkHttp callbacks that queue a variant again. notifyAll
     * wakes the worker if it is waiting on the empty list.
     */
    public final void enqueue(RequestInfo info) {
        synchronized (requestQueue) {
            requestQueue.add(info);
            requestQueue.notifyAll();
        }
    }

    /**
     * Inspects the response of a queued request and reports the media found in it.
     */
    public final class ResponseCallback implements Callback {
        public final RequestInfo request;
        public final MediaSniffer owner;

        public ResponseCallback(RequestInfo request, MediaSniffer owner) {
            this.owner = owner;
            this.request = request;
        }

        /**
         * A network failure reports nothing, and the request is not retried.
         */
        @Override
        public void onFailure(Call call, IOException e) {
        }

        /**
         * There are three outcomes. An HLS playlist is parsed. A body whose first read fills all
         * 32 bytes and that has a known length is identified by those bytes. Anything else falls
         * back to the Content-Type header. Non-2xx responses are closed without a result, and
         * exceptions after that point are swallowed.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            boolean successful;
            try {
                successful = response.isSuccessful();
            } catch (Exception e) {
                return;
            }

            final Headers headers = response.headers();
            final Request httpRequest = response.request();

            if (!successful) {
                response.close();
                return;
            }

            try {
                byte[] chunk;
                String url, contentLength = null, contentType, contentRange;
                // This is the URL of the final request, so after any redirects OkHttp followed it
                // can differ from request.url.
                url = httpRequest.url().toString();
                contentLength = response.header("content-length");
                // Stays -1 when content-length is absent or empty. The byte-sniffing branch runs
                // only when it is not -1.
                long length = -1L;
                if (!TextUtils.isEmpty(contentLength)) {
                    length = Long.parseLong(contentLength);
                }

                contentType = response.header("Content-Type");
                InputStream stream = response.body().byteStream();

                // read first chunk to check if we got an m3u8
                chunk = new byte[32];
                // A single read may return fewer than 32 bytes, and unread slots stay zero. Only a
                // full 32-byte read reaches the byte-sniffing branch.
                int readCount = stream.read(chunk);
                if ((readCount > 0) && new String(chunk).startsWith("#EXTM3U")) {
                    // is a m3u8 file
                    // parse body
                    parseM3u8(chunk, response, new BufferedInputStream(stream), url);
                } else if (readCount == 32 && length != -1L) {
                    // A Content-Range total overrides Content-Length. For bytes 0-31/123456,
                    // lastIndexOf finds the slash, index is moved past it, and 123456 becomes the
                    // length. A range that ends in a slash leaves length unchanged.
                    if (!TextUtils.isEmpty((contentRange = headers.get("Content-Range")))) {
                        int index = contentRange.lastIndexOf("/");
                        if (index != -1 && ++index < contentRange.length()) {
                            length = Long.parseLong(contentRange.substring(index));
                        }
                    }
                    // Only the first 32 bytes are needed, so the body is closed without reading
                    // further.
                    response.close();

                    // A format code of 0 or below means the bytes were not recognised, and nothing
                    // is reported.
                    int formatId = FileSizes.getFormatCode(FileSizes.detectMimeType(chunk));
                    if (formatId > 0) {
                        MediaInfo info = new MediaInfo();
                        info.pageUrl = request.pageUrl;
                        info.size = length;
                        info.sourceUrl = url;


                        // A non-empty mediaId is sanitised and, if it is still invalid, stripped
                        // of invalid characters. A null or empty mediaId becomes the current time
                        // in milliseconds. The result is written back into the request, so later
                        // reports for it reuse the same name.
                        if( !TextUtils.isEmpty(request.mediaId) )
                        {
                            request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                            if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                        }
                        else
                        {
                            request.mediaId = String.valueOf(System.currentTimeMillis( ));
                        }

                        info.headers = request.headers;
                        info.fileName = request.mediaId;

                        info.sizeText = FileSizes.formatFileSize(info.size);

                        info.formatCode = formatId;

                        // Codes strictly between 1000 and 1100 map to category 101, and codes
                        // strictly between 1100 and 1200 map to 102; anything else maps to 106. So
                        // 1005 gives 101, 1103 gives 102, and exactly 1100 gives 106.
                        if( (formatId > 1000) && (formatId < 1100) )
                        {
                            info.category = 101;
                        }
                        else if( (formatId > 1100) && (formatId < 1200) )
                        {
                            info.category = 102;
                        }
                        else
                        {
                            info.category = 106;
                        }

                        info.sourceType = 2001;
                        // Here the second key argument is the format code. The playlist paths in
                        // parseM3u8 pass sourceType in that position instead.
                        info.outputPath = FileSizes.buildUniqueKey(info.category, info.formatCode, info.fileName, info.sourceUrl, info.size);


                        // Codes missing from this chain, such as 1003, get an empty extension.
                        if( info.formatCode == 1101 )info.extension = ".mp3";
                        else if( info.formatCode == 1102 )info.extension = ".m4a";
                        else if( info.formatCode == 1103 )info.extension = ".ogg";
                        else if( info.formatCode == 1104 )info.extension = ".wav";
                        else if( info.formatCode == 1105 )info.extension = ".flac";
                        else if( info.formatCode == 1106 )info.extension = ".acc";
                        else if( info.formatCode == 1107 )info.extension = ".aac";
                        else if( info.formatCode == 1108 )info.extension = ".mp4";
                        else if( info.formatCode == 1001 )info.extension = ".mp4";
                        else if( info.formatCode == 1002 )info.extension = ".3gp";
                        else if( info.formatCode == 1004 )info.extension = ".mkv";
                        else if( info.formatCode == 1005 )info.extension = ".ts";
                        else if( info.formatCode == 1006 )info.extension = ".flv";
                        else if( info.formatCode == 1007 )info.extension = ".webm";
                        else info.extension = "";

                        owner.dispatchResult(info);
                    }
                } else {

                    // Reached when the first read was short or no length is known. The body is
                    // closed unread, and only the declared type decides.
                    response.close();

                    String detectedType;

                    // Types are compared exactly, so a header with parameters such as
                    // audio/mpeg;charset=utf-8 matches none of these. application/octet-stream
                    // counts as MPEG audio only when the URL contains .mp3.
                    if ((contentType != null) && contentType.equals("audio/acc"))
                    {
                        detectedType = "audio/acc";
                    }
                    else if ((contentType != null) && contentType.equals("audio/aac"))
                    {
                        detectedType = "audio/aac";
                    }
                    else if( ((contentType != null) && contentType.equals("audio/mpeg"))
                            // mimeType sent by server is not enough
                            || ((contentType != null) && contentType.equals("application/octet-stream") && httpRequest.url().toString().contains(".mp3")) )
                    {
                        detectedType = "audio/mpeg";
                    }
                    else
                    {
                        detectedType = "";
                    }

                    // Any other Content-Type ends the callback with no result.
                    if (TextUtils.isEmpty(detectedType)) return;

                    int formatId = FileSizes.getFormatCode(detectedType);
                    if (formatId > 0) {
                        MediaInfo info = new MediaInfo();
                        info.pageUrl = request.pageUrl;
                        info.sourceUrl = url;
                        if( !TextUtils.isEmpty(request.mediaId) )
                        {
                            request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                            if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                        }
                        else
                        {
                            request.mediaId = String.valueOf(System.currentTimeMillis( ));
                        }

                        info.headers = request.headers;
                        info.fileName = request.mediaId;

                        // May be -1 here, because this branch is also reached without a
                        // content-length.
                        info.size = length;
                        info.sizeText = FileSizes.formatFileSize(info.size);

                        info.formatCode = formatId;
                        if( (formatId > 1000) && (formatId < 1100) )
                        {
                            info.category = 101;
                        }
                        else if( (formatId > 1100) && (formatId < 1200) )
                        {
                            info.category = 102;
                        }
                        else
                        {
                            info.category = 106;
                        }
                        info.sourceType = 2001;
                        info.outputPath = FileSizes.buildUniqueKey(info.category, info.formatCode, info.fileName, info.sourceUrl, info.size);

                        if( info.formatCode == 1101 )info.extension = ".mp3";
                        else if( info.formatCode == 1102 )info.extension = ".m4a";
                        else if( info.formatCode == 1103 )info.extension = ".ogg";
                        else if( info.formatCode == 1104 )info.extension = ".wav";
                        else if( info.formatCode == 1105 )info.extension = ".flac";
                        else if( info.formatCode == 1106 )info.extension = ".acc";
                        else if( info.formatCode == 1107 )info.extension = ".aac";
                        else if( info.formatCode == 1108 )info.extension = ".mp4";
                        else if( info.formatCode == 1001 )info.extension = ".mp4";
                        else if( info.formatCode == 1002 )info.extension = ".3gp";
                        else if( info.formatCode == 1004 )info.extension = ".mkv";
                        else if( info.formatCode == 1005 )info.extension = ".ts";
                        else if( info.formatCode == 1006 )info.extension = ".flv";
                        else if( info.formatCode == 1007 )info.extension = ".webm";
                        else info.extension = "";

                        owner.dispatchResult(info);
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * Buffers the whole playlist, starting with the 32 bytes already read, then scans it line
         * by line. An #EXT-X-ENDLIST reports a complete media playlist at once. Otherwise the
         * collected variants decide the outcome. One variant is queued again. Several are reported
         * after the first is probed. None means an open playlist, reported with category 103.
         */
        public final void parseM3u8(byte[] chunk, Response response, BufferedInputStream stream, String url) throws IOException {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            writer.write(chunk);
            // The 32-byte chunk is replaced by a 4096-byte (1024 << 2) read buffer, and the loop
            // copies until the end of the stream.
            chunk = new byte[1024 << 2];
            int readCount;
            while (true) {
                readCount = stream.read(chunk);
                if (readCount == -1) break;
                writer.write(chunk, 0, readCount);
            }
            writer.flush();
            chunk = writer.toByteArray();
            writer.close();

            // Closed only after the body has been fully copied, because the stream belongs to this
            // response.
            response.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(chunk)));
            String line, scheme = null, host = null, urlHead, dirHead;
            MediaInfo result = new MediaInfo();
            MediaInfo.StreamVariant variant;
            boolean m3u8Confirmed = false;
            try {
                scheme = new URI(url).getScheme();
            } catch (URISyntaxException ignored) {}
            try {
                host = new URI(url).getRawAuthority(); // keeps the port for root-relative variant urls
            } catch (Exception ignored) {
            }
            // urlHead is the scheme and authority, prefixed to variant paths that start with a
            // slash.
            urlHead = scheme + "://" + host;
            // dirHead is the playlist URL up to and including its last slash. For a playlist path
            // ending /hls/master.m3u8, a line low/index.m3u8 becomes the same base ending
            // /hls/low/index.m3u8.
            dirHead = url.substring(0, url.lastIndexOf("/") + 1);

            while ((line = reader.readLine()) != null) {
                // Tags are matched on an upper-cased copy of each line. The URI line after a
                // stream tag is read separately and keeps its case.
                line = line.toUpperCase();
                // No line counts until an #EXTM3U line has been seen.
                if (TextUtils.equals(line, "#EXTM3U")) {
                    // m3u8 header
                    if (!m3u8Confirmed) {
                        m3u8Confirmed = true;
                    }
                } else if (m3u8Confirmed && line.startsWith("#EXT-X-STREAM-INF")) {
                    // multi video slice
                    variant = new MediaInfo.StreamVariant();
                    // The attributes after the colon are split on commas and scanned from the last
                    // one back. BANDWIDTH=800000,RESOLUTION=640X360 yields RESOLUTION=640X360.
                    // With no RESOLUTION attribute, the last BANDWIDTH attribute is kept.
                    int start = line.indexOf(":");
                    line = line.substring(start + 1);
                    String[] sizeInfo = line.split(",");
                    if (sizeInfo.length > 0) {
                        int index;
                        // find from last one
                        for (index = sizeInfo.length - 1; index >= 0; index--) {
                            String info = sizeInfo[index];
                            if (info.startsWith("RESOLUTION")) {
                                variant.resolution = info;
                                break;
                            } else if (info.startsWith("BANDWIDTH")) {
                                variant.resolution = info;
                                break;
                            }
                        }
                    }
                    // The line after the tag is taken as the variant URI. It is kept as it is when
                    // it starts with http. Otherwise it is joined to urlHead when it starts with a
                    // slash, and to dirHead in all other cases.
                    line = reader.readLine();
                    if (line != null) {
                        variant.url = line;
                        if (!line.startsWith("http")) {
                            if (!variant.url.startsWith("/")) {
                                variant.url = dirHead + variant.url;
                            } else {
                                variant.url = urlHead + variant.url;
                            }
                        }
                    }
                    // The variant is added even when the playlist ended before its URI line, which
                    // leaves url null.
                    if (result.variants == null) result.variants = new ArrayList<>();
                        result.variants.add(variant);
                } else if (m3u8Confirmed && line.startsWith("#EXTINF")) {
                    // size counts segments, one per #EXTINF line.
                    result.size++;
                } else if (m3u8Confirmed && line.startsWith("#EXT-X-ENDLIST")) {
                    // An end tag marks a finished media playlist. It is reported with sourceType
                    // 2002 and the method returns, ignoring any variants gathered so far.
                    result.pageUrl = request.pageUrl;
                    if (result.sourceUrl == null) result.sourceUrl = url;

                    if( !TextUtils.isEmpty(request.mediaId) )
                    {
                        request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                        if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                    }
                    else
                    {
                        request.mediaId = String.valueOf(System.currentTimeMillis( ));
                    }

                    result.extension = ".mp4";
                    result.headers = request.headers;
                    result.fileName = request.mediaId;
                    result.formatCode = 1001;
                    result.category = 101;
                    result.sourceType = 2002;
                    result.sizeText = String.valueOf(result.size);
                    result.outputPath = FileSizes.buildUniqueKey(result.category, result.sourceType, result.fileName, result.sourceUrl, result.size);
                    owner.dispatchResult(result);
                    return;
                }
            }

            // Reached at the end of input when no end tag was seen.
            if (result.variants != null) {
                // With one variant, the same request goes back into the queue under the variant
                // URL. The worker and the processors see it again, and no result is dispatched
                // now.
                if (result.variants.size() == 1) {
                    // parse again for this resource
                    request.url = result.variants.get(0).url;
                    owner.enqueue(request);
                } else {
                    // With several variants, the result is reported as a master playlist after the
                    // first variant's playlist is probed.
                    result.pageUrl = request.pageUrl;
                    if (result.sourceUrl == null) result.sourceUrl = url;


                    if( !TextUtils.isEmpty(request.mediaId) )
                    {
                        request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                        if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                    }
                    else
                    {
                        request.mediaId = String.valueOf(System.currentTimeMillis( ));
                    }

                    result.extension = ".mp4";
                    result.headers = request.headers;
                    result.fileName = request.mediaId;
                    result.formatCode = 1001;
                    result.category = 101;
                    result.sourceType = 2002;
                    result.sizeText = String.valueOf(result.size);

                    boolean secondaryCalled = false;
                    result.pageUrl = request.pageUrl;
                    String url1 = result.sourceUrl;
                    // variants is non-null on this path, so the probe always uses the first
                    // variant's URL.
                    if (result.variants != null) url1 = result.variants.get(0).url;
                    Request.Builder builder = new Request.Builder();
                    // Unlike the worker, this copies every header, Range included.
                    if (request.headers != null) {
                        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    builder.url(url1);
                    // Blocking call on the OkHttp callback thread. An IOException here propagates
                    // out of parseM3u8 to the catch in onResponse, so nothing is reported.
                    Response playlistResponse = owner.client.newCall(builder.build()).execute();
                    if (playlistResponse.isSuccessful()) {
                        // bytes reads the whole body and closes it. Under the HLS rules, a
                        // non-empty body without #EXT-X-ENDLIST is an open media playlist; the
                        // result then switches to category 103 and sourceType 2003, and otherwise
                        // it keeps 101 and 2002.
                        byte[] data = playlistResponse.body().bytes();
                        if (data.length > 0 && !new String(data).contains("#EXT-X-ENDLIST"))
                            secondaryCalled = true;

                        if (secondaryCalled) {
                            if( !TextUtils.isEmpty(request.mediaId) )
                            {
                                request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                                if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                            }
                            else
                            {
                                request.mediaId = String.valueOf(System.currentTimeMillis( ));
                            }

                            result.fileName = request.mediaId;
                            result.category = 103;
                            result.formatCode = 1001;
                            result.sourceType = 2003;
                            result.headers = request.headers;

                        }

                        result.outputPath = FileSizes.buildUniqueKey(result.category, result.sourceType, result.fileName, result.sourceUrl, result.size);
                        // Marks the variant that was probed.
                        result.variants.get(0).selected = true;
                        owner.dispatchResult(result);
                    } else {
                        // A failed probe reports nothing.
                        playlistResponse.close();
                    }
                }

            } else {
                // With no variants and no end tag, the playlist is treated as an open media
                // playlist. size is the number of segments seen so far.
                result.pageUrl = request.pageUrl;
                result.sourceUrl = url;

                if( !TextUtils.isEmpty(request.mediaId) )
                {
                    request.mediaId = FileSizes.sanitizeFileName(request.mediaId);

                    if( !FileSizes.isValidFileName(request.mediaId) )request.mediaId = FileSizes.stripInvalidChars(request.mediaId);
                }
                else
                {
                    request.mediaId = String.valueOf(System.currentTimeMillis( ));
                }

                result.extension = ".mp4";
                result.fileName = request.mediaId;
                result.category = 103;
                result.formatCode = 1001;
                result.sourceType = 2003;
                result.headers = request.headers;
                result.outputPath = FileSizes.buildUniqueKey(103, 2003, result.fileName, result.sourceUrl, result.size);
                owner.dispatchResult(result);
            }
        }

    }

}
