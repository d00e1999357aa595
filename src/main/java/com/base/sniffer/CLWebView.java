/*
 * Runs one browser tab's web page and reports what happens to the tab layout reached through
 * listener: load progress, titles, addresses, new windows and fullscreen video. It also records
 * visited pages in history, can block ad requests, and passes likely media URLs to the tab's
 * callback and to MediaSniffer. The inner clients ChromeClient and WebClient read and write the
 * outer fields listener, context, pageTitle, pageLoaded, sslPolicies and grabbedUrls, and every
 * use of listener casts it to BrowserLayout.BrowserLayerHost. Request interception runs on a
 * WebView background thread, so its reports are posted through messageHandler to the main looper,
 * and anything still pending there is dropped when the view is detached.
 */
package com.base.sniffer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.FileSizes;
import androidx.core.view.AdFilter;

import com.base.common.BaseActivity;
import com.base.common.ToastUtils;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.db.DatabaseManager;
import app.db.RecordHistory;

import dialogs.WebDownloadTipDialog;

import app.init.NetworkUtils;

import ssl.SslPolicy;
import ssl.SslPolicyStore;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.BrowserLayout;
import video.download.tube.player.browse.blion.layer.BrowserManager;
import video.download.tube.player.browse.blion.layer.BrowserManagerBridge;
import video.download.tube.player.browse.blion.layer.DownloadInfo;
import video.download.tube.player.browse.blion.primary.AcyMain;
import video.download.tube.player.browse.blion.widget.SlideLayout;

public class CLWebView extends WebView {

    /**
     * Context given to the constructor; dialogs, toasts, string lookups and the mail intent all
     * use it, so it must be able to host an AlertDialog.
     */
    public final Context context;
    /**
     * SSL choices keyed by full resource URL, read and written only by onReceivedSslError. Nothing
     * here assigns it, so it must be set before an SSL error arrives on a URL that has a host.
     */
    public SslPolicyStore sslPolicies;
    /**
     * The tab that owns this view, always cast to BrowserLayout.BrowserLayerHost. While it is
     * null, tab updates, media reports, menus and the ad filter are all skipped.
     */
    public BrowserHost listener;

    /**
     * False from onPageStarted until the first onPageFinished of that load, so the finish work
     * runs once per load. It starts as true, so a finish with no start before it does nothing.
     */
    public boolean pageLoaded = true;
    /**
     * Title of the current page. It is cleared at each page start, then set by onReceivedTitle or,
     * failing that, at page finish. Preload links sniffed at progress 100 use it as their mediaId.
     */
    public String pageTitle;

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is built by layout
     * inflation or with an explicit attribute set.
     */
    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Remote debugging of page content is switched on for every WebView in the process, not
        // only this one, and only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any sniff reports and menu messages still queued for this view, so none reach a
        // tab whose page is no longer on screen.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True stops this view from fetching images over the network; false allows it again.
     */
    public void setNoPicture(boolean enabled) {
        WebSettings webSettings = getSettings();
        if (enabled) {
            webSettings.setBlockNetworkImage(true);
        } else {
            webSettings.setBlockNetworkImage(false);
        }
    }

    /**
     * Switches saved form data, database storage and DOM storage together, so a caller cannot
     * leave only some of them off.
     */
    public void setNoTrack(boolean enabled) {
        WebSettings webSettings = getSettings();
        if (enabled) {
            webSettings.setSaveFormData(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setDomStorageEnabled(false);
        } else {
            webSettings.setSaveFormData(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
    }

    /**
     * The new string also becomes the User-Agent header of preload links queued at progress 100,
     * because that header reads the current settings when it is built.
     */
    public void setUserAgent(String ua) {
        WebSettings webSettings = getSettings();
        webSettings.setUserAgentString(ua);
    }

    /**
     * Sorts a download started by the page by MIME type. Images go to the tab's showMenu, video
     * and audio are passed to sniffResource, and everything else opens a WebDownloadTipDialog so
     * the user can confirm.
     */
    public final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A download with no MIME type, no URL or no known size (zero or the unknown value -1)
            // is dropped without any notice.
            if (mimetype == null || url == null || contentLength <= 0) {
                return;
            }
            // 获取文件扩展名
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            // The URL is tried first and the MIME type only if it gives nothing. For example, a
            // URL ending in "file?id=3" has no extension, so "video/mp4" gives "mp4".
            if (fileExtension == null || fileExtension.isEmpty()) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                fileExtension = mimeTypeMap.getExtensionFromMimeType(mimetype);
            }
            // If neither the URL nor the MIME type gives an extension, the download is ignored.
            if (fileExtension == null || fileExtension.isEmpty()) {
                return;
            }
            // The dot is added here, so fileExtension reads ".mp4" when it is appended to names
            // and stored in DownloadInfo.
            fileExtension = "." + fileExtension;
            String fileName = null;
            try {
                // The timestamp goes before the guessed name's extension, so a guess of "a.mp4"
                // becomes something like "a1700000000000.mp4"; the result is never null, so the
                // Content-Disposition parse below is never reached.
                fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                int dot = fileName.lastIndexOf('.');
                // When the name has no dot, or its only dot is the first character, the timestamp
                // goes at the end instead. For example, ".bin" becomes ".bin" followed by the
                // milliseconds.
                fileName = dot > 0 ? fileName.substring(0, dot) + System.currentTimeMillis() + fileName.substring(dot) : fileName + System.currentTimeMillis();
                if (fileName == null && contentDisposition != null && contentDisposition.length() > 0 && contentDisposition.contains("filename=")) {
                    Pattern pattern = Pattern.compile("filename=?\".*?\"");
                    Matcher matcher = pattern.matcher(contentDisposition);
                    if (matcher.find()) {
                        String tmp = matcher.group();
                        fileName = tmp.substring(tmp.indexOf('\"') + 1, tmp.lastIndexOf('\"'));
                    }
                }
            } catch (Exception ignored) {
            }
            // This fallback is reached only if guessing threw, which leaves fileName null. The
            // name is then "unnamed", the current milliseconds and the extension.
            if (fileName == null || fileName.isEmpty()) {
                fileName = "unnamed" + System.currentTimeMillis() + fileExtension;
            }

            // Only the MIME prefix picks the branch. The video and audio branches are identical:
            // they report the guessed file name, the tab's current page URL and the download URL,
            // with no headers and no cookie. Each branch needs both listener and the tab's
            // callback; otherwise the download is dropped.
            if (mimetype.startsWith("image/")) {
                if (listener != null) {
                    BrowserLayout.BrowserCallback callback = ((BrowserLayout.BrowserLayerHost) listener).layout.listener;
                    if (callback != null) {
                        callback.showMenu(null, null, url);
                    }
                }
            } else if (mimetype.startsWith("video/")) {
                if (listener != null) {
                    BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                    BrowserLayout.BrowserCallback callback = layout.listener;
                    if (callback != null) {
                        String currentUrl = layout.url;
                        callback.sniffResource(fileName, currentUrl, url, null, null);
                    }
                }
            } else if (mimetype.startsWith("audio/")) {
                if (listener != null) {
                    BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                    BrowserLayout.BrowserCallback callback = layout.listener;
                    if (callback != null) {
                        String currentUrl = layout.url;
                        callback.sniffResource(fileName, currentUrl, url, null, null);
                    }
                }
            } else {
                // Here the tab callback must be a BrowserManagerBridge and its manager's context a
                // BaseActivity, or the casts throw. The dialog message is the file name, two
                // spaces, and the formatted size in parentheses.
                if (listener != null) {
                    BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                    BrowserLayout.BrowserCallback callback = layout.listener;
                    if (callback != null) {
                        String currentUrl = layout.url;
                        BrowserManagerBridge layerHandler = (BrowserManagerBridge) callback;
                        String tip = fileName + "  (" + FileSizes.formatFileSize(contentLength) + ")";
                        WebDownloadTipDialog dialog = new WebDownloadTipDialog((BaseActivity) layerHandler.manager.context,
                                new DownloadInfo(layerHandler, fileName, fileExtension, url, currentUrl, contentLength));
                        dialog.setMessage(tip);
                        dialog.showDialog();
                    }
                }
            }
        }
    };

    /**
     * Runs on the main looper, so posts made from interception threads touch views safely. A
     * message carries "title" and "url" in its data and an optional link string in obj, and
     * becomes a showMenu call only while listener is set and the view is attached.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (listener != null) {
                if (isAttachedToWindow()) {
                    String title = msg.getData().getString("title");
                    String pageUrl = msg.getData().getString("url");
                    String url = null;
                    if (msg.obj instanceof String) {
                        url = (String) msg.obj;
                    }

                    // When obj is missing, not a String or empty, the menu is shown for the page
                    // alone, with a null link.
                    if (!TextUtils.isEmpty(url)) {
                        BrowserLayout.BrowserCallback callback = ((BrowserLayout.BrowserLayerHost) listener).layout.listener;
                        if (callback != null) {
                            callback.showMenu(title, pageUrl, url);
                        }
                    } else {
                        BrowserLayout.BrowserCallback callback = ((BrowserLayout.BrowserLayerHost) listener).layout.listener;
                        if (callback != null) {
                            callback.showMenu(title, pageUrl, null);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles page-level events. Progress and title go to the tab's address bar, new windows
     * become new tabs, fullscreen video moves into the main screen's player container, and at full
     * progress scripts are injected to look for media links.
     */
    public final class ChromeClient extends WebChromeClient {
        /**
         * Last progress value seen. Because the scripts run only when progress changes to 100, a
         * repeated 100 report does not inject them again.
         */
        public int lastProgress;

        @Override
        public final void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Each console line is logged at debug level as the message, its line number and its
            // source.
            String msg = consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId();
            // 如果需要记录错误信息或者打印到日志
            Log.d("MyApplication", msg);

            // 返回true表示已处理，返回false则让系统继续处理
            return false;
        }

        /**
         * Turns a page's request for a new window into a new BrowserLayout tab. The tab is added
         * to the manager's list and content container and made current, and the previous tab's
         * media is paused. The result is true even when no tab was made (no listener, message or
         * callback), so the request is still consumed.
         */
        @Override
        public final boolean onCreateWindow(
                final WebView view,
                boolean isDialog,
                boolean isUserGesture,
                final Message resultMsg
        ) {
            if (listener != null) {
                if (resultMsg != null) {
                    BrowserLayout.BrowserCallback callback = ((BrowserLayout.BrowserLayerHost) listener).layout.listener;
                    if (callback != null) {
                        BrowserManagerBridge layerHandler = (BrowserManagerBridge) callback;
                        BrowserManager manager = layerHandler.manager;
                        BrowserLayout layer = new BrowserLayout(manager.context);
                        layer.inFullscreen = true;
                        layer.setEventListener(manager.tabCallbacks);
                        ArrayList<BrowserLayout> layers = manager.tabs;
                        layers.add(layer);
                        BrowserManager.BrowserManagerListener managerListener = manager.listener;
                        if (managerListener != null) {
                            managerListener.onTabCountChanged(layers.size());
                        }
                        manager.contentContainer.addView(layer, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        // Cleared before homeView's visibility is set from it, so the home view is
                        // always hidden while a popup tab is current.
                        layer.slideEnabled = false;
                        ((WebView.WebViewTransport) resultMsg.obj).setWebView(layer.getWebView());
                        // The new tab's WebView has just been placed in the WebViewTransport
                        // carried by resultMsg; sending the message now tells WebView where to
                        // load the new window.
                        resultMsg.sendToTarget();
                        BrowserLayout previous = manager.currentTab;
                        if (previous != null) {
                            previous.pauseMedia();
                        }
                        manager.currentTab = layer;
                        manager.homeView.setVisibility(layer.slideEnabled ? View.VISIBLE : View.GONE);
                        manager.updateNavState();
                    }
                }
            }
            return true;
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation requests are left unanswered.
        }

        /**
         * The alert text appears as a toast, and result.cancel() ends the alert at once, so the
         * script continues with no dialog. Returning true stops WebView from showing its own
         * alert.
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.showToast(context, message, false);
            result.cancel();
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int progress) {
            // The address bar follows every progress value, while the scripts below run only on a
            // change to 100.
            if (listener != null) {
                ((BrowserLayout.BrowserLayerHost) listener).layout.addressBar.setLoadProgress(progress);
            }
            if (lastProgress != progress) {
                lastProgress = progress;
                if (progress == 100) {
                    // The script returns the href of every link element with rel "preload" and
                    // "as" equal to "fetch", "video" or "audio". WebView passes the array back as
                    // JSON text, such as ["u1","u2"].
                    view.evaluateJavascript("javascript:function grab() {var result = [];var links = document.getElementsByTagName('link');if (links != null) {for (var i = 0; i < links.length; i++) {var link = links[i];if (link.rel == \"preload\" && (link.as == \"fetch\" || link.as == \"video\" || link.as == \"audio\")) {result.push(link.href);}}}return result}grab();",
                            new ValueCallback<String>() {
                                @Override
                                public final void onReceiveValue(String value) {
                                    // The JSON text is split on the "," that separates quoted
                                    // items instead of being parsed. For ["u1","u2"], txt is
                                    // u1","u2 and the parts are u1 and u2. An empty array "[]"
                                    // fails the prefix check, so nothing is queued. Each part
                                    // becomes a MediaSniffer request with the page title, the page
                                    // URL as Referer, and the current user agent.
                                    if (!TextUtils.isEmpty(value) && value.startsWith("[\"") && value.endsWith("\"]")) {
                                        String txt = value.substring(2, value.length() - 2);
                                        String[] list = txt.split("\",\"");
                                        for (int i = 0; i < list.length; i++) {
                                            MediaSniffer.RequestInfo requestInfo = new MediaSniffer.RequestInfo();
                                            requestInfo.mediaId = pageTitle;
                                            requestInfo.pageUrl = view.getUrl();
                                            requestInfo.headers = new HashMap<>();
                                            requestInfo.headers.put("Referer", requestInfo.pageUrl);
                                            requestInfo.headers.put("User-Agent", getSettings().getUserAgentString());
                                            requestInfo.url = list[i];
                                            MediaSniffer.getInstance().enqueue(requestInfo);
                                        }
                                    }
                                }
                            });

                    // grabbedUrls is emptied each time progress reaches 100.
                    grabbedUrls.clear();
                    // On hosts containing ".facebook.", this script checks every five seconds for
                    // div elements with a data-video-url attribute. It passes each value to
                    // Android.onInfo together with the page origin.
                    view.evaluateJavascript("javascript:function grab_facebook() {Array.from(document.getElementsByTagName('div')).forEach(function(d){if(d.hasAttribute('data-video-url')){var txt = d.getAttribute('data-video-url');Android.onInfo(txt, document.location.origin, txt);}});}if (document.location.host.includes('.facebook.')){setInterval(function(){grab_facebook()}, 5000);}", null);
                    // On hosts containing ".instagram.", this script checks video elements of type
                    // video/mp4 every five seconds and handles each src once, using a set. A src
                    // starting with "blob" is fetched with a 30 second timeout and read into a
                    // data URL for Android.getBase64FromBlobData; any other src goes to
                    // Android.onInfo. A new set and interval are made each time the script runs.
                    view.evaluateJavascript("javascript: var myset = new Set();function grab_instagram() {Array.from(document.getElementsByTagName('video')).forEach(function(d){if(d.hasAttribute('type')&&d.getAttribute('type')=='video/mp4'&&d.hasAttribute('src')){var blobUrl = d.getAttribute('src');if (myset.has(blobUrl)) {return;} else {console.log('abcd------>');myset.add(blobUrl);}console.log(blobUrl);if (blobUrl.search('blob') == 0) {var xhr = new XMLHttpRequest();xhr.open('GET', blobUrl, true);xhr.responseType = 'blob';xhr.timeout = 30000;xhr.onload = function(e) {    if (this.status == 200) {        console.log('this.status=' + this.status);        var blobFile = this.response;        var reader = new FileReader();        reader.readAsDataURL(blobFile);        reader.onloadend = function() {            base64data = reader.result;            Android.getBase64FromBlobData(base64data);        }    } else {          console.log('this.status=' + this.status);    }};xhr.send();console.log('send====>');xhr.ontimeout = () => {console.log('ontimeout====>');};xhr.onerror = () => {console.log(xhr.status);};} else {Android.onInfo(blobUrl, document.location.origin, blobUrl);}}});}if (document.location.host.includes('.instagram.')){setInterval(function(){grab_instagram()}, 5000);}", null);
                }
            }
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap icon) {
            // Page icons are not used.
        }

        /**
         * The title is kept in pageTitle for sniffed preload links and also copied to the tab's
         * title field. shouldInterceptRequest sends that field as the title of each reported
         * resource, and the address bar shows it.
         */
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            pageTitle = title;
            if (listener != null) {
                BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                layout.title = title;
                layout.addressBar.setTitle(title);
            }
        }

        /**
         * Acts as a toggle. If a custom view is already showing, this call hides it and clears the
         * callback without showing the new view. Otherwise the callback is stored and the view
         * goes into the player container of the manager's context, which must be an AcyMain.
         */
        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            if (listener != null) {
                BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                CustomViewCallback currentCallback = layout.customViewCallback;
                if (currentCallback != null) {
                    currentCallback.onCustomViewHidden();
                    layout.customViewCallback = null;
                } else {
                    layout.customViewCallback = callback;
                    BrowserLayout.BrowserCallback layerCallback = layout.listener;
                    if (layerCallback != null) {
                        BrowserManager manager = ((BrowserManagerBridge) layerCallback).manager;
                        // Without a manager listener the callback is still stored, but the view is
                        // never added to the container.
                        if (manager.listener != null) {
                            // The manager's context is the main screen that holds the browser.
                            AcyMain main = (AcyMain) manager.context;
                            AcyMain.getContainerPlayer(main).addView(view);
                            AcyMain.getContainerPlayer(main).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * Empties and hides the player container, then reports through the stored callback that
         * the custom view is gone. Clearing the callback lets the next onShowCustomView show its
         * view instead of treating the call as a toggle off.
         */
        @Override
        public final void onHideCustomView() {
            if (listener != null) {
                BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                BrowserLayout.BrowserCallback layerCallback = layout.listener;
                if (layerCallback != null) {
                    BrowserManager manager = ((BrowserManagerBridge) layerCallback).manager;
                    if (manager.listener != null) {
                        AcyMain main = (AcyMain) manager.context;
                        AcyMain.getContainerPlayer(main).removeAllViews();
                        AcyMain.getContainerPlayer(main).setVisibility(View.GONE);
                    }
                }
                CustomViewCallback currentCallback = layout.customViewCallback;
                if (currentCallback != null) {
                    currentCallback.onCustomViewHidden();
                    layout.customViewCallback = null;
                }
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // File choosing is not supported; the request is consumed.
            return true;
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * Insertion-ordered set of URLs. It is cleared each time page progress reaches 100.
     */
    public final LinkedHashSet<String> grabbedUrls = new LinkedHashSet<String>();

    /**
     * Handles navigation. Page start and finish update the tab and the history, requests are
     * checked against the ad filter and reported as possible media, and HTTP auth, SSL errors and
     * form resubmission become dialogs.
     */
    public final class WebClient extends WebViewClient {
        @Override
        public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, String host, String realm) {
            // Builds a login dialog with a username field and a masked password field. Login
            // passes both values to handler.proceed after trimming surrounding whitespace; cancel
            // calls handler.cancel. The host and realm are not shown to the user.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            EditText usernameInput = new EditText(context);
            EditText passwordInput = new EditText(context);
            LinearLayout authLayout = new LinearLayout(context);
            authLayout.setOrientation(LinearLayout.VERTICAL);
            authLayout.addView(usernameInput);
            authLayout.addView(passwordInput);
            usernameInput.setHint("Username");
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setHint("Password");
            dialogBuilder.setTitle("Login");
            dialogBuilder.setView(authLayout);
            dialogBuilder.setCancelable(true).setPositiveButton(
                    "login", new AuthLoginListener(usernameInput, passwordInput, handler)
            ).setNegativeButton(
                    "cancel", new AuthCancelListener(handler)
            );
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Only the first finish after a start does any work. It sets the address bar to loaded at
         * 100, records the page in history with an icon address, and fills pageTitle if no title
         * arrived during the load.
         */
        @Override
        public final void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            if (listener != null) {
                if (pageLoaded == false) {
                    pageLoaded = true;
                    BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                    layout.addressBar.setRefreshOrStop(true);
                    layout.addressBar.setLoadProgress(100);
                    String title = view.getTitle();
                    String url = view.getUrl();
                    String scheme = null;
                    String host = null;
                    try {
                        host = new URI(url).getRawAuthority(); // with the port, if any
                    } catch (Exception ignored) {
                    }
                    // The icon address is the scheme, "://", the raw authority with any port, then
                    // "/favicon.ico". A URL whose authority cannot be read, or that has none, gets
                    // no history record.
                    if (!TextUtils.isEmpty(host)) {
                        try {
                            scheme = new URI(url).getScheme();
                        } catch (URISyntaxException ignored) {
                        }
                        String icon = scheme + "://" + host + "/favicon.ico";
                        // Pages lacking a title or a URL are not recorded; each record goes to
                        // DatabaseManager's execute as a RecordHistory task.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            DatabaseManager.getInstance().execute(new RecordHistory(url, title, icon));
                        }
                    }
                    layout.addressBar.setTitle(title);
                    // getTitle() is the WebView's own title. It is used only when no title was
                    // received for this load.
                    if (TextUtils.isEmpty(pageTitle)) {
                        pageTitle = getTitle();
                    }
                }
            }
        }

        /**
         * Resets pageLoaded and pageTitle for the new load, shows the URL in the title's place,
         * and switches the address bar to its stop state. An expanded slide layout is set to state
         * 2 and reapplied.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoaded = false;
            pageTitle = null;
            if (listener != null) {
                BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                layout.url = url;
                layout.addressBar.setTitle(url);
                layout.addressBar.setRefreshOrStop(false);
                SlideLayout slideLayout = layout.slideLayout;
                if (slideLayout.expanded) {
                    slideLayout.state = 2;
                    slideLayout.applyState();
                }
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest webResourceRequest) {
            final String url = webResourceRequest.getUrl().toString();
            // The assignment reloads NetworkUtils.adFilterEnabled from the "ad_filter" preference,
            // which defaults to false, on every request. The filter runs only when that value is
            // true and a listener is set.
            if (listener != null && (NetworkUtils.adFilterEnabled = NetworkUtils.prefs.getBoolean("ad_filter", false))) {
                boolean isAd = false;
                if (AdFilter.adHosts != null && !TextUtils.isEmpty(url)) {
                    // A URL already matched is found directly in adUrls. Otherwise the URL's host,
                    // which must contain a dot, is looked up in adHosts, and each hit is cached in
                    // adUrls.
                    if (AdFilter.adUrls.contains(url)) {
                        isAd = true;
                    } else {
                        String host = null;
                        try {
                            host = new URL(url).getHost();
                        } catch (Exception ignored) {
                        }
                        if (!TextUtils.isEmpty(host) && AdFilter.adHosts != null) {
                            isAd = !TextUtils.isEmpty(host) && host.indexOf(".") >= 0 && AdFilter.adHosts.contains(host);
                            if (isAd) {
                                AdFilter.adUrls.add(url);
                                // keep the cache of matched urls bounded
                                if (AdFilter.adUrls.size() > 4000) {
                                    // Once more than 4000 URLs are cached, the whole cache is
                                    // cleared, and later requests fall back to the host lookup.
                                    AdFilter.adUrls.clear();
                                }
                            }
                        }
                    }
                }
                if (isAd) {
                    // A blocked request gets an empty text/plain body, so the page sees an empty
                    // successful response instead of a network error.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
            }

            Map<String, String> headers = webResourceRequest.getRequestHeaders();
            if (headers != null && headers.containsKey("Referer")) {
                String referer = headers.get("Referer");
                // Requests whose Referer contains ".facebook." go straight to the default loading,
                // with no media report.
                if (referer != null && referer.contains(".facebook.")) {
                    return super.shouldInterceptRequest(view, webResourceRequest);
                }
            }

            // Local, page-resource and Google-hosted requests are not reported
            boolean skipSniff = true;
            if (!TextUtils.isEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                if (!lowerUrl.startsWith("http://127.0.0.1") && !lowerUrl.startsWith("https://127.0.0.1")) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(lowerUrl);
                    boolean isPageResource = false;
                    if (!TextUtils.isEmpty(extension)) {
                        String ext = extension.toLowerCase();
                        isPageResource = ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")
                                || ext.equals("ico") || ext.equals("js") || ext.equals("json") || ext.equals("css")
                                || ext.equals("htm") || ext.equals("html") || ext.equals("shtml");
                    }
                    if (!isPageResource && !lowerUrl.contains("youtube") && !lowerUrl.contains("googleusercontent")
                            && !lowerUrl.contains(".googlevideo.") && !lowerUrl.contains("https://encrypted")) {
                        skipSniff = false;
                    }
                }
            }
            if (!skipSniff) {
                // The report runs on the main thread, where view.getUrl() and the tab's fields are
                // read. listener is checked again there because the post runs later than the
                // request.
                messageHandler.post(
                        new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                                    String cookie = null;
                                    try {
                                        cookie = CookieManager.getInstance().getCookie(view.getUrl());
                                    } catch (Exception e) {
                                    }
                                    String requestUrl = webResourceRequest.getUrl().toString();
                                    BrowserLayout layout = ((BrowserLayout.BrowserLayerHost) listener).layout;
                                    BrowserLayout.BrowserCallback callback = layout.listener;
                                    if (callback != null) {
                                        // The title and page URL come from the tab fields set by
                                        // onReceivedTitle and onPageStarted, not from the request
                                        // itself.
                                        String title = layout.title;
                                        String pageUrl = layout.url;
                                        callback.sniffResource(title, pageUrl, requestUrl, requestHeaders, cookie);
                                    }
                                }
                            }
                        }
                );
            }
            // A null-or-default response here lets WebView fetch the resource itself.
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public final void onFormResubmission(WebView view, Message cancelMsg, Message resendMsg) {
            // Confirm sends resendMsg and cancel sends cancelMsg through the resubmit listeners.
            // Sending the chosen message is what answers WebView's question.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("Form resubmission");
            dialogBuilder.setMessage("Would you like to resend the entity?").setCancelable(true).setPositiveButton(
                    "confirm", new ResubmitConfirmListener(resendMsg)
            ).setNegativeButton(
                    "cancel", new ResubmitCancelListener(cancelMsg)
            );
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        /**
         * From WebViewClient
         */
        @Override
        public final void onReceivedSslError(
                final WebView view,
                final SslErrorHandler handler,
                final SslError error
        ) {
            final String resourceUrl = error.getUrl();
            Uri resourceUri;
            final SslPolicy policy;
            // SSL choices are stored per full URL of the failing resource, so a different path on
            // the same host asks again; a URL with no host is treated as CANCEL.
            if (resourceUrl != null && (resourceUri = Uri.parse(resourceUrl)) != null && resourceUri.getHost() != null) {
                policy = sslPolicies.policies.get(resourceUrl);
            } else {
                policy = SslPolicy.CANCEL;
            }

            // A URL stored as PROCEED loads with no prompt.
            if (policy == SslPolicy.PROCEED) {
                handler.proceed();
                return;
            }

            // The resource URL is read and looked up a second time with the same key, so
            // currentPolicy always equals policy.
            final String currentUrl = error.getUrl();
            Uri currentUri;
            final SslPolicy currentPolicy;
            if (currentUrl != null && (currentUri = Uri.parse(currentUrl)) != null && currentUri.getHost() != null) {
                currentPolicy = sslPolicies.policies.get(currentUrl);
            } else {
                currentPolicy = SslPolicy.CANCEL;
            }

            // A stored CANCEL, or no host at all, is refused without asking; PROCEED was handled
            // above, so only URLs with no stored choice reach the dialog.
            if (currentPolicy == SslPolicy.CANCEL) {
                handler.cancel();
                return;
            }

            // Each flag set on the error adds one line of " - " and its text, in the order date
            // invalid, expired, domain mismatch, not yet valid, untrusted, invalid. For example,
            // an expired and untrusted certificate gives two lines. The joined text is placed into
            // str_message_insecure_connection.
            final List<Integer> messageList = new ArrayList<>(1);
            StringBuilder errorMessages = new StringBuilder();

            if (error.hasError(SslError.SSL_DATE_INVALID)) {
                messageList.add(R.string.str_message_certificate_date_invalid);
            }
            if (error.hasError(SslError.SSL_EXPIRED)) {
                messageList.add(R.string.str_message_certificate_expired);
            }
            if (error.hasError(SslError.SSL_IDMISMATCH)) {
                messageList.add(R.string.str_message_certificate_domain_mismatch);
            }
            if (error.hasError(SslError.SSL_NOTYETVALID)) {
                messageList.add(R.string.str_message_certificate_not_yet_valid);
            }
            if (error.hasError(SslError.SSL_UNTRUSTED)) {
                messageList.add(R.string.str_message_certificate_untrusted);
            }
            if (error.hasError(SslError.SSL_INVALID)) {
                messageList.add(R.string.str_message_certificate_invalid);
            }

            for (Integer errorMessage : messageList) {
                errorMessages.append(" - ");
                errorMessages.append(context.getString(errorMessage));
                errorMessages.append('\n');
            }
            final String message = context.getString(
                    R.string.str_message_insecure_connection,
                    errorMessages.toString()
            );

            final View checkBoxLayout =
                    LayoutInflater.from(context).inflate(R.layout.dialog_ssl_warning, null);

            // Both buttons read this "don't ask again" box from the inflated dialog layout.
            final CheckBox dontAskAgain =
                    checkBoxLayout.findViewById(R.id.checkBoxDontAskAgain);

            // Dismissing the dialog without a button, for example with back, calls
            // SslCancelListener. That cancels the load and stores nothing, so the prompt comes
            // back next time.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setView(checkBoxLayout);
            builder.setMessage(message).setCancelable(true)
                    .setPositiveButton(
                            context.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // With the box checked, OK stores PROCEED for this exact URL,
                                    // so later errors on it proceed silently. The handler proceeds
                                    // either way.
                                    if (dontAskAgain.isChecked()) {
                                        SslPolicyStore store = sslPolicies;
                                        String url = error.getUrl();
                                        if (url != null) {
                                            Uri uri = Uri.parse(url);
                                            if (uri != null && uri.getHost() != null) {
                                                store.policies.put(url, SslPolicy.PROCEED);
                                            }
                                        }
                                    }
                                    handler.proceed();
                                }
                            }

                    ).setNegativeButton(
                            context.getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // With the box checked, cancel stores CANCEL, so this URL is
                                    // refused without a prompt from then on. The handler is
                                    // cancelled either way.
                                    if (dontAskAgain.isChecked()) {
                                        SslPolicyStore store = sslPolicies;
                                        String url = error.getUrl();
                                        if (url != null) {
                                            Uri uri = Uri.parse(url);
                                            if (uri != null && uri.getHost() != null) {
                                                store.policies.put(url, SslPolicy.CANCEL);
                                            }
                                        }
                                    }
                                    handler.cancel();
                                }
                            }
                    )
                    .setOnCancelListener(new SslCancelListener(handler));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * From WebViewClient
         */
        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            try {
                // This uses contains, so a URL with "mailto:" anywhere, even in a query, is
                // handled as mail. The current page is reloaded after the intent starts.
                if (url.contains("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    i.setType("message/rfc822");
                    context.startActivity(i);
                    view.reload();
                    return true;

                }
                if (url.startsWith("intent://")) {
                    return true;
                } else if (url.startsWith("ed2k://|file|")) {
                    ToastUtils.showToast(context, "not support ed2k download", true);
                    return true;
                } else if (url.startsWith("thunder://")) {
                    String thunderUrl = url.replace("thunder://", "");
                    thunderUrl = new String(Base64.decode(thunderUrl, Base64.DEFAULT));
                    if (!thunderUrl.startsWith("AA") || !thunderUrl.endsWith("ZZ")) {
                        ToastUtils.showToast(context, "not support thunder download", true);
                        return true;
                    }
                    thunderUrl = thunderUrl.substring(2, thunderUrl.lastIndexOf("ZZ"));
                    if (thunderUrl.length() <= 0 || !thunderUrl.contains("http://")) {
                        return true;
                    } else {
                        view.loadUrl(thunderUrl);
                        return true;
                    }
                } else if (url.startsWith("Flashget://")) {
                    ToastUtils.showToast(context, "not support Flashget download", true);
                    return true;
                } else if (url.startsWith("qqdl://")) {
                    ToastUtils.showToast(context, "not support qqdl download", true);
                    return true;
                }

                // Because "http" is a prefix match, both http and https continue, and every other
                // scheme is blocked silently.
                if (!url.startsWith("http")) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);

        }
    }

    /**
     * Type of listener. It has no members, and every use casts it to
     * BrowserLayout.BrowserLayerHost.
     */
    public interface BrowserHost {

    }


}
