/*
 * Serves an HLS master playlist and one of its variant playlists from a loopback JDK HttpServer,
 * then enqueues a sniff request on the MediaSniffer singleton. It polls the main looper until the
 * result listener receives one event, and checks the reported media info. The checks cover the
 * resolved variant URLs, the resolution string, which variant is selected, the page URL and an
 * output path.
 */
package com.base.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSnifferTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // The listener lives on the singleton; clearing it keeps this test's callback from firing
        // in later tests.
        MediaSniffer.getInstance().resultListener = null;
        if (server != null) server.stop(0);
    }

    /**
     * Replies 200 with a fixed length counted in UTF-8 bytes, not characters, so the client reads
     * the whole body.
     */
    private void serve(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** A master playlist whose first variant is a live media playlist is reported as a live stream. */
    @Test
    public void masterPlaylistWithALiveVariantIsReportedAsLive() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building `base`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first variant URI is relative to the master's directory and the second is an
        // absolute path; both are expected to resolve under `base` + "/hls/".
        serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n/hls/high/index.m3u8\n");
        // This variant has no #EXT-X-ENDLIST tag, which in HLS marks a live playlist. Only the low
        // variant is served.
        serve("/hls/low/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\nb.ts\n");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        List<Bundle> events = new ArrayList<>();
        MediaSniffer sniffer = MediaSniffer.getInstance();
        sniffer.resultListener = (event, bundle) -> {
            assertEquals(MediaSniffer.EVENT_SNIFFER_MEDIA, event);
            events.add(bundle);
        };
        MediaSniffer.RequestInfo request = new MediaSniffer.RequestInfo();
        request.url = base + "/hls/master.m3u8";
        request.pageUrl = "https://page.example/";
        // The test expects a non-null output path even with ':' and '?' in this id.
        request.mediaId = "Live: show?";
        sniffer.enqueue(request);
        // Waits at most about 5 s; the sleep gives the background fetch time, and each idle
        // delivers results posted to the main looper.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, events.size());
        assertEquals(base + "/hls/master.m3u8", events.get(0).getString(MediaSniffer.FIELD_SNIFFER_MEDIA_URL));
        MediaSniffer.MediaInfo info = (MediaSniffer.MediaInfo) events.get(0).getSerializable(MediaSniffer.FIELD_SNIFFER_MEDIA_INFO);
        assertEquals(103, info.category);
        assertEquals(2003, info.sourceType);
        assertEquals("https://page.example/", info.pageUrl);
        assertEquals(2, info.variants.size());
        assertEquals(base + "/hls/low/index.m3u8", info.variants.get(0).url);
        assertEquals(base + "/hls/high/index.m3u8", info.variants.get(1).url);
        // The expected value keeps the attribute name and is upper-cased: "RESOLUTION=640x360"
        // becomes "RESOLUTION=640X360".
        assertEquals("RESOLUTION=640X360", info.variants.get(0).resolution);
        // The first variant is the one marked selected.
        assertTrue(info.variants.get(0).selected);
        assertNotNull(info.outputPath);
    }
}
