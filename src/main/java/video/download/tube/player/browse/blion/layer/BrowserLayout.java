/*
 * Builds one browser tab. The constructor inflates the tab layout into this frame, wires the
 * address bar to an AddressListener and the web view to a host object pointing back at this tab,
 * and gives the web view the SSL policy store shared by all tabs. It then configures settings,
 * clients, cookies and a script bridge. pauseMedia is the tab's pause path and
 * onDetachedFromWindow its teardown path; teardown destroys the web view, so a detached tab cannot
 * be shown again.
 */
package video.download.tube.player.browse.blion.layer;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.base.sniffer.CLWebView;
import com.base.sniffer.WebDownloadBridge;
import com.base.sniffer.WebViewFindListener;
import com.base.sniffer.WebViewLongClickListener;

import java.util.Map;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.widget.AddressBar;
import video.download.tube.player.browse.blion.widget.SlideLayout;

import ssl.SslPolicyStore;

public final class BrowserLayout extends FrameLayout {
	public Context context;
	
	public SlideLayout slideLayout;
	public AddressBar addressBar;
	public CLWebView webView;
	
	// runtime data
	public String url, title;
	/**
	 * slideEnabled decides whether the manager's home view is visible when the tab switcher makes
	 * this tab current.
	 */
	public boolean slideEnabled = true, loading = false, inFullscreen;
	public WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Set through setEventListener; AddressListener casts it to BrowserManagerBridge, so another
	 * implementation breaks the address tap.
	 */
	public BrowserCallback listener;
	
	public BrowserLayout(Context context) {
		super(context);
		AddressListener addressListener = new AddressListener(this);
		CLWebView.BrowserHost webViewEvent = new BrowserLayerHost(this);
		this.context = context;
		// Inflating with this as parent attaches the layout's views here, which the findViewById
		// calls below rely on.
		View.inflate(context, R.layout.lay_browser, this);
		
		// views
		slideLayout = findViewById(R.id.root_browser);
		addressBar = findViewById(R.id.address_bar);
		addressBar.setEventListener(addressListener);
		webView = findViewById(R.id.wv);
		webView.listener = webViewEvent;
		
		// lazily created shared instance
		SslPolicyStore policyStore;
		// Locking on the class makes the check and creation atomic, so tabs built on different
		// threads still share one store.
		synchronized (SslPolicyStore.class) {
			if (SslPolicyStore.instance == null) {
				SslPolicyStore.instance = new SslPolicyStore();
			}
			policyStore = SslPolicyStore.instance;
		}
		webView.sslPolicies = policyStore;
		
		// settings
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(webView.getContext().getFilesDir().getPath());
		settings.setMediaPlaybackRequiresUserGesture(true);
		// File access stays on, but scripts loaded from file URLs cannot read other files or other
		// origins.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		webView.setNoTrack(false);
		webView.setNoPicture(false);
		// Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
		// while blocking others.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// Both clients are inner-class instances bound to this web view.
		webView.setWebViewClient(webView.new WebClient());
		webView.setWebChromeClient(webView.new ChromeClient());
		webView.setDownloadListener(webView.downloadListener);
		webView.setLongClickable(true);
		webView.setOnLongClickListener(new WebViewLongClickListener(webView));
		webView.setFindListener(new WebViewFindListener(webView));
		
		// cookies
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
		// Page scripts reach the download bridge as the global object named Android.
		webView.addJavascriptInterface(new WebDownloadBridge(webView.context, webView), "Android");
	}
	
	public final void pauseMedia() {
		webView.onPause();
		// Requesting transient audio focus with no listener makes other players that honor focus
		// pause or lower their volume.
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null)
			audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		// Reads the web view's live URL rather than the url field.
		return webView.getUrl();
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	public void setEventListener(BrowserCallback l) {
		this.listener = l;
	}
	
	public interface BrowserCallback {
		void showMenu(String linkText, String linkUrl, String imageUrl);
		
		void sniffResource(String title, String pageUrl, String url, Map<String, String> requestHeaders, String cookie);
	}
	
	/**
	 * The web view's link back to its tab.
	 */
	public static final class BrowserLayerHost implements CLWebView.BrowserHost {
		public final BrowserLayout layout;
		
		public BrowserLayerHost(BrowserLayout layout) {
			this.layout = layout;
		}
	}
	
	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stop and pause come before destroy; after destroy the web view must not be used, so a
		// re-added tab needs a new BrowserLayout.
		webView.stopLoading();
		webView.onPause();
		webView.destroy();
	}
}
