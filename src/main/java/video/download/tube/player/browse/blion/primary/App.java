/*
 * Sets up process-wide state when the app starts, but only in the main process. It first registers
 * the activity-time tracker. It then fills the globals, the database, the settings, the shared
 * preferences and the ad-filter host sets, each at most once, since null checks guard them. Next,
 * if Analytics reports ready and the SDK's initialized flag is still false, it registers the
 * analytics SDK and wires each provider to its configuration source. It then starts the SDK timer,
 * turns location off, attaches the listeners and sets the flag. Last, it configures the global
 * DialogX dialog style.
 */
package video.download.tube.player.browse.blion.primary;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.view.AdFilter;

import analytics.AnalyticsSdk;
import analytics.AnalyticsSdk.ConfigListener;
import analytics.AnalyticsSdk.EventListener;
import analytics.AnalyticsSdk.LifecycleListener;
import analytics.AnalyticsSdk.ReportListener;
import analytics.AnalyticsSdk.StartupListener;
import ads.overlay.ImageLoader;
import ads.overlay.LocationTracker;
import ads.overlay.LocationUpdateTask;
import ads.overlay.SettingsStore;
import analytics.SdkConfig;
import analytics.SdkCore;
import analytics.SdkRegistry;
import analytics.SdkSetup;

import com.base.common.AppGlobals;
import com.base.common.HttpClients;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.MaterialStyle;

import app.db.DatabaseManager;

import app.picture.HostListLoader;

import settings.AppSettings;
import app.init.NetworkUtils;

import tracking.Analytics;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListSet;

public class App extends com.base.common.App {
    @Override
    public final void onCreate() {
        super.onCreate();

        // Secondary processes return here, so none of the shared state below exists in them, and
        // NetworkUtils.prefs stays null there.
        if (!isMainProcess())
            return;

        // The constructor registers the new object for activity callbacks and process lifecycle
        // events, so nothing here needs to keep a reference to it.
        new AppOpenManager(this);

        // A null httpClient marks the three globals as unset, and all three are assigned together,
        // so a repeated call leaves them untouched.
        if (AppGlobals.httpClient == null) {
            AppGlobals.application = this;
            AppGlobals.httpClient  = HttpClients.getClient();
            // The handler is bound to the main looper, so work posted to it runs on the UI thread.
            AppGlobals.mainHandler = new Handler(AppGlobals.application.getMainLooper());
        }
        DatabaseManager db = DatabaseManager.instance;
        if (db == null) {
            DatabaseManager.instance = new DatabaseManager(this);
        }
        AppSettings settings = AppSettings.instance;
        if (settings == null) {
            AppSettings.instance = new AppSettings(this);
        }

        // AppOpenManager, GuideActivity and GuidePageClickListener read this preferences file
        // through NetworkUtils.prefs and skip their reads and writes while it is null.
        NetworkUtils.prefs = getSharedPreferences("blion", MODE_PRIVATE);

        // The two concurrent sets are created before the loader thread starts, so the loader and
        // any reader find non-null sets that tolerate adds during reads.
        if (AdFilter.adHosts == null) {
            AdFilter.adHosts = new ConcurrentSkipListSet<>();
            AdFilter.adUrls = new ConcurrentSkipListSet<>();
            new HostListLoader(this).start();
        }

        // This list is shared with the StartupListener that is registered below.
        ArrayList sdkSessions = new ArrayList<>();
        // init analytics sdk
        if (Analytics.isReady()) {
            if (TextUtils.isEmpty("FLURRY_API_KEY_PLACEHOLDER")) {
                throw new IllegalArgumentException("API key not specified");
            }
            ImageLoader.context = getApplicationContext();
            // This fallback is copied into primaryValue further down whenever primaryValue is
            // empty.
            SettingsStore.getInstance().fallbackValue = "FLURRY_API_KEY_PLACEHOLDER";
            SdkCore mSdkCore = AnalyticsSdk.getCore();
            if (AnalyticsSdk.initialized.get()) {
                Analytics.log(2, "Invalid call to Init. Flurry is already initialized");
            } else {
                Analytics.log(2, "Initializing Flurry SDK");
                if (AnalyticsSdk.initialized.get()) {
                    Analytics.log(2, "Overridden call to register. Flurry is already initialized");
                }
                // Registration comes before the listener, the config wiring and the timer start
                // below.
                SdkRegistry.register();
                mSdkCore.addListener(new StartupListener(this, sdkSessions));

                SdkConfig config;
                // Locking on the class makes concurrent callers share one SdkConfig instance.
                synchronized (SdkConfig.class) {
                    if (SdkConfig.instance == null) {
                        SdkConfig.instance = new SdkConfig();
                    }
                    config = SdkConfig.instance;
                }

                // hand each provider its configuration source
                SdkSetup setup = SdkSetup.getInstance();
                // Each provider subscribes to the matching source of the shared config, one pair
                // per line.
                if (setup != null) {
                    setup.location.subscribe(config.locationSource);
                    setup.session.subscribe(config.sessionSource);
                    setup.device.subscribe(config.deviceSource);
                    setup.network.subscribe(config.networkSource);
                    setup.app.subscribe(config.appSource);
                    setup.reporting.subscribe(config.reportingSource);
                    setup.install.subscribe(config.installSource);
                    setup.consent.subscribe(config.consentSource);
                    setup.timer.subscribe(config.timerSource);
                    setup.event.subscribe(config.eventSource);
                    setup.user.subscribe(config.userSource);
                    setup.locale.subscribe(config.localeSource);
                    setup.crash.subscribe(config.crashSource);
                    setup.privacy.subscribe(config.privacySource);
                    setup.flush.subscribe(config.flushSource);
                }

                SettingsStore keyHolder = SettingsStore.getInstance();
                // Only an empty or null primary value is replaced, so a value set earlier is kept.
                if (TextUtils.isEmpty((String) keyHolder.primaryValue)) {
                    keyHolder.primaryValue = (String) keyHolder.fallbackValue;
                }
                SdkSetup.getInstance().timer.start();

                LocationTracker locationProvider = SdkSetup.getInstance().location;
                // The flag is cleared before the update task is posted to the tracker, so the task
                // runs with location turned off.
                locationProvider.locationEnabled = false;
                Analytics.log(5,
                        "Location analytics report is disabled, please enable it to improve your Flurry analytics metrics.");
                locationProvider.post(new LocationUpdateTask(locationProvider));

                SdkSetup.getInstance().reporting.enabled = true;
                // This turns SDK logging off while still setting its level.
                Analytics.logEnabled = false;
                Analytics.logLevel = 5;
                mSdkCore.addListener(new ConfigListener());
                mSdkCore.addListener(new ReportListener());
                mSdkCore.addListener(new LifecycleListener(this));
                mSdkCore.addListener(new EventListener());
                // The flag is set last, so a later onCreate in the same process takes the
                // already-initialized branch and skips this setup.
                AnalyticsSdk.initialized.set(true);
            }
        }

        // DialogX is initialized before its global style, theme and pop-tip option are set.
        DialogX.init(this);
        DialogX.globalStyle = MaterialStyle.style();
        DialogX.globalTheme = DialogX.THEME.DARK;
        DialogX.onlyOnePopTip = false;
    }

    @Override
    public final Class<? extends Activity> getMainActivityClass() {
        // AcyMain is the activity class this app reports as its main one.
        return AcyMain.class;
    }

}
