/*
 * Connects a WebView page and the app through methods the page's JavaScript can call. A blob
 * download takes two steps. First, getBase64StringFromBlobUrl returns a javascript: snippet that,
 * once run in the page, reads the blob as a data URL and passes it to getBase64FromBlobData. That
 * method writes the decoded bytes into the public Downloads folder and posts a notification to
 * open the file. onInfo forwards each media id not seen before to the MediaSniffer queue, with the
 * page URL, Referer and the view's user agent. The snippet calls Android.getBase64FromBlobData, so
 * the bridge must be registered under that name.
 */
package com.base.sniffer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import notifications.NotificationTask;

public final class WebDownloadBridge {
    public final WebView webView;
    public final Context mContext;
    /**
     * Media ids already forwarded by onInfo, keyed by mediaId rather than by URL. Entries stay for
     * the bridge's lifetime.
     */
    public final LinkedHashSet<String> seenUrls = new LinkedHashSet<>();

    public WebDownloadBridge(Context c, CLWebView webView) {
        this.mContext = c;
        this.webView = webView;
    }

    /**
     * Receives the whole data URL from the injected script, prefix included.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        convertBase64StringToFileAndStoreIt(base64Data);
    }

    @JavascriptInterface
    public String getBase64StringFromBlobUrl(String blobUrl) {
        if (blobUrl.startsWith("blob")) {
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + blobUrl + "', true);" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobFile = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobFile);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            Android.getBase64FromBlobData(base64data);" +
                        "        }" +
                        "    }" +
                        "};" +
                    "xhr.send();";
        }
        return "javascript: console.log('It is not a Blob URL');";
    }

    /**
     * Takes the extension from the data URL's MIME type. data:video/mp4;base64,... gives mime
     * video/mp4 and extension mp4. With no match, mime stays empty and indexOf returns -1.
     * substring(0) then yields an empty extension, and the file name ends with a dot.
     */
    private void convertBase64StringToFileAndStoreIt(String dataUrl) {
        Context c = this.mContext;
        try {
            Log.e("BASE 64", dataUrl);

            // Both halves of the type allow only letters and digits. So image/svg+xml captures
            // image/svg, and the extension becomes svg.
            Pattern mimePattern = Pattern.compile("^data:([a-zA-Z0-9]+/[a-zA-Z0-9]+).*,.*");
            Matcher mimeMatcher = mimePattern.matcher(dataUrl);

            String mime = "";
            if( !mimeMatcher.find() )
            {
                // while we do not know mime type
            }
            else
            {
                mime = mimeMatcher.group(1).toLowerCase();
            }
            String extension = mime.substring(mime.indexOf("/") + 1);

            // Everything after the first comma is Base64-decoded.
            byte[] fileBytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);

            String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            String filename = rootDir + System.currentTimeMillis() + "." + extension;

            File file = new File(filename);
            // createNewFile returns false for an existing file, and the stream below overwrites
            // that file anyway.
            file.createNewFile();

            try (FileOutputStream os = new FileOutputStream(file)) {
                os.write(fileBytes);
                os.flush();
            }

            // The page calls this on the bridge thread, which has no looper; toasts go to the
            // view's thread.
            webView.post(() -> Toast.makeText(c, "File Downloaded!", Toast.LENGTH_LONG).show());

            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // The authority is the package name plus .provider, so a FileProvider with that
                // authority must be declared for this call to succeed.
                Uri uri = FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 1 with FLAG_CANCEL_CURRENT, together with notification id 1, means
                // each download replaces the previous download's intent and notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(c, 1, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationManager nm = (NotificationManager)
                        c.getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android O a notification needs a channel; creating a channel that already
                // exists changes nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    //notification channel
                    NotificationChannel channel = new NotificationChannel("MYCHANNEL", "name", NotificationManager.IMPORTANCE_LOW);

                    //notification
                    Notification notification = new Notification.Builder(c, "MYCHANNEL")
                            .setContentTitle("File downloaded")
                            .setContentIntent(pendingIntent)
                            .setChannelId("MYCHANNEL")
                            .setSmallIcon(android.R.drawable.sym_action_chat).build();
                    if (nm != null) {
                        nm.createNotificationChannel(channel);
                        nm.notify(1, notification);
                    }
                }else {
                    // Before O the channel id is ignored. This path sets no content intent, and it
                    // later hands the manager to a NotificationTask on the main thread.
                    NotificationCompat.Builder b = new NotificationCompat.Builder(c, "MYCHANNEL");
                    // DEFAULT_ALL includes the lights, so this also sets FLAG_SHOW_LIGHTS.
                    b.setDefaults(Notification.DEFAULT_ALL);
                    b.setWhen(System.currentTimeMillis());
                    b.setSmallIcon(android.R.drawable.sym_action_chat);
                    b.setContentTitle("MY TITLE");
                    b.setContentText("MY TEXT CONTENT");
                    if (nm != null) {
                        nm.notify(1, b.build());

                        final Handler handler = new Handler(Looper.getMainLooper());
                        // run the task after one second
                        handler.postDelayed(new NotificationTask(nm), 1000);
                    }

                }
            }
        } catch (Exception e) {
            webView.post(() -> Toast.makeText(c, "Download Failed!", Toast.LENGTH_LONG).show());
        }
    }

    @JavascriptInterface
    public void onInfo(String mediaId, String referer, String url) {
        // The duplicate check runs on the bridge thread. The request itself is built on the view's
        // thread, because WebView getters such as getUrl must be called there.
        if (seenUrls.contains(mediaId)) return;
        seenUrls.add(mediaId);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MediaSniffer.RequestInfo requestInfo = new MediaSniffer.RequestInfo();
                requestInfo.mediaId = mediaId;
                requestInfo.pageUrl = webView.getUrl();
                requestInfo.headers = new HashMap<>();
                requestInfo.headers.put("Referer", referer);
                requestInfo.headers.put("User-Agent", webView.getSettings().getUserAgentString());
                requestInfo.url = url;

                MediaSniffer.getInstance().enqueue(requestInfo);

            }
        };
        webView.post(runnable);
    }
}
