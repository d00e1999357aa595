/*
 * Runs the main screen: a browser fragment from the layout, plus search, downloads and
 * sniffed-media fragments that are each added hidden the first time they are needed. The bottom
 * bar switches between browser and downloads and drives browser navigation, and browser lifecycle
 * events pause, resume or stop the sniff service. Media reported by the MediaSniffer singleton
 * goes to the downloads list, which only exists after storage is usable. onCreate wires all
 * listeners, adds a banner for qualifying non-subscribers, sets up billing and command-bus
 * handling, loads any "link" extra, and starts download-folder setup. onDestroy removes the
 * sniffer and bus hooks, and onPause and onResume keep the rating reminder's timer in step with
 * the screen.
 */
package video.download.tube.player.browse.blion.primary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.base.common.AdsInitializer;
import com.base.common.BaseActivity;
import com.base.common.BaseFragment;
import com.base.common.CommandBus;
import com.base.common.FieldValue;
import com.base.common.FileUtils;
import com.base.common.NoOpAdCallback;
import com.base.media.CLAudioPlayer;
import com.base.sniffer.MediaSniffer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import app.billing.BillingActivity;
import app.billing.BillingViewModel;

import app.permission.UpdateStartRunnable;
import app.permission.SubscribeObserver;
import app.permission.DialogFinishClickListener;
import app.permission.PermissionRequestClickListener;
import app.permission.SubscriptionUtils;

import app.init.NetworkUtils;
import app.init.UpdateConfig;

import dialogs.ForceUpdateDialog;

import app.download.menu.DownloadController;
import app.download.menu.DownloadsFragment;
import app.download.menu.SearchFragment;

import app.permissions.PermissionUtils;

import app.rating.RateReminder;

import app.download.MediaHelper;

import java.util.Collections;
import java.util.Timer;

import org.json.JSONArray;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.scene.FgtBrowser;
import video.download.tube.player.browse.blion.widget.BottomBar;

public class AcyMain extends BaseActivity {
    /**
     * Replaced by every onCreate and copied into BillingActivity.viewModel, so the most recently
     * created main screen's model is the one reachable statically.
     */
    public static BillingViewModel billingViewModel;

    /**
     * Looked up from the layout in onCreate; the bottom bar, the command bus and link loading call
     * it without a null check, so they rely on the layout holding it.
     */
    public FgtBrowser browserFragment;
    /**
     * Stays null until showDownloadFragment runs, which happens only after storage is usable;
     * snifferListener drops media until then.
     */
    public DownloadsFragment downloadFragment;
    public SearchFragment homeFragment;
    /**
     * Stays null until the cache button is first pressed, so the browser lifecycle callbacks check
     * it before touching the sniff service.
     */
    public DownloadController sniffFragment;
    /**
     * Created in init; onPause, onResume and onDestroy read and change its timer, task and delay
     * fields directly.
     */
    public RateReminder reviewPrompter;

    @FieldValue(R.id.container_player)
    private FrameLayout containerPlayer;
    @FieldValue(R.id.ads_root)
    private LinearLayout ads_root;
    /**
     * Acts only under the same gate as the banner in onCreate: not subscribed, openId on, run
     * count above the server's threshold and the first download finished. In any other case, or
     * with no ads_root, the current visibility is left as it is.
     */
    public static void updateAdsVisibility(AcyMain pActivity, boolean visible) {
        if (!NetworkUtils.isSubscribed()) {
            if (NetworkUtils.isOpenId() && NetworkUtils.getAppRunTimes() > NetworkUtils.getServerConfigRunTimes() && NetworkUtils.isFirstDownloadFinished()) {
                if (pActivity.ads_root != null) {
                    if (visible) {
                        pActivity.ads_root.setVisibility(View.VISIBLE);
                    } else {
                        pActivity.ads_root.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @FieldValue(R.id.audio_player)
    private CLAudioPlayer audioPlayer;

    @FieldValue(R.id.bottom_bar)
    private BottomBar bottomBar;

    /**
     * Static accessors let other classes, such as PlayerCallbacks, reach these injected private
     * views.
     */
    public static FrameLayout getContainerPlayer(AcyMain pActivity) {
        return pActivity.containerPlayer;
    }

    public static LinearLayout getAdsRoot(AcyMain pActivity) {
        return pActivity.ads_root;
    }

    public static CLAudioPlayer getAudioPlayer(AcyMain pActivity) {
        return pActivity.audioPlayer;
    }

    public static BottomBar getBottomBar(AcyMain pActivity) {
        return pActivity.bottomBar;
    }

    /**
     * Index 1 is the browser tab and index 2 the files tab (the downloads list); 3 and 4 go back and forward in the
     * browser, 5 is the window button and 6 the cache button, which opens the sniffed-media sheet.
     */
    public final BottomBar.BottomBarListener bottomBarListener = new BottomBar.BottomBarListener() {
        // Indices outside 1 to 6 are ignored, and indices 3 to 5 go straight to browserFragment.
        @Override
        public void onItemClick(BottomBar pBottomBar, int pIndex) {
            if (pIndex == 1) {
                switchFragment(browserFragment);
            } else if (pIndex == 2) {
                switchFragment(downloadFragment);
            } else if (pIndex == 3) {
                browserFragment.goBack();
            } else if (pIndex == 4) {
                browserFragment.goForward();
            } else if (pIndex == 5) {
                browserFragment.syncState();
            } else if (pIndex == 6) {
                // The first press adds the sheet hidden; the show transaction that follows then
                // makes it visible, so every press shows it while only the first one creates it.
                showSniffFragment(AcyMain.this);
                getSupportFragmentManager().beginTransaction().show(sniffFragment).commit();
            }
        }
    };

    public final FgtBrowser.BrowserListener browserListener = new FgtBrowser.BrowserListener() {
        @Override
        public boolean handleLoadError(WebView pWebView, String pTargetUrl, int pErrorCode, String pDescription) {
            return false;
        }

        @Override
        public void onPageStart(WebView pWebView, String pUrl, Bitmap pIcon) {
            // The back button's enabled state is recomputed from the WebView's history both when a
            // page starts loading and when it finishes.
            bottomBar.setBackStatus(pWebView.canGoBack());
        }

        @Override
        public void onPageFinish(WebView pWebView, String pUrl) {
            bottomBar.setBackStatus(pWebView.canGoBack());
        }

        @Override
        public void onProgressChanged(WebView pWebView, int pNewProgress) {

        }

        @Override
        public boolean onAddWindow(WebView pWebForeground) {
            return false;
        }

        @Override
        public void onRemoveWindow(WebView pWebView) {

        }

        @Override
        public void onPauseWebView() {
            // The sniff service follows the WebView's pause, resume and destroy; nothing happens
            // while the sniff sheet has never been created.
            if (sniffFragment != null) sniffFragment.pauseSniffService();
        }

        @Override
        public void onResumeWebView() {
            if (sniffFragment != null) sniffFragment.resumeSniffService();
        }

        @Override
        public void onDestroyWebView() {
            if (sniffFragment != null) sniffFragment.stopSniffService();
        }
    };

    /**
     * One instance is shared by the search and downloads fragments; its homeGoBack selects the
     * browser tab again.
     */
    public final PlayerCallbacks fragmentCallbacks = new PlayerCallbacks(this);

    /**
     * Stays null unless migrateFoldIfNeeded finds files to move; message what 0 shows progress, 1
     * dismisses the wait dialog and 2 shows the success tip.
     */
    public Handler foldMoveHandler;

    public final DownloadController.DownloadListener sniffListener = new DownloadController.DownloadListener() {
        @Override
        public void onSniffCountChanged(int pCount) {
            // The sniffed-media count becomes the badge on the bottom bar.
            bottomBar.setSniffCount(pCount);
        }

        @Override
        public void onShowHome() {
            showHomeFragment(AcyMain.this);
        }
    };

    /**
     * Adds the search fragment hidden on the first call and does nothing on later calls; only
     * switchFragment makes it visible.
     */
    public static void showHomeFragment(AcyMain pActivity) {
        if (pActivity.homeFragment == null) {
            pActivity.homeFragment = new SearchFragment();
            // A search picked there loads in the browser through these callbacks.
            pActivity.homeFragment.callback = pActivity.fragmentCallbacks;
            FragmentManager fm = pActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, pActivity.homeFragment);
            transaction.hide(pActivity.homeFragment);
            // Committing now makes the fragment added before this method returns, so a show or
            // hide transaction issued right after finds it, and allowing state loss lets it run
            // after the state has been saved.
            transaction.commitNowAllowingStateLoss();
        }
    }

    public static void showSniffFragment(AcyMain pActivity) {
        if (pActivity.sniffFragment == null) {
            pActivity.sniffFragment = new DownloadController();
            FragmentManager fm = pActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Goes into R.id.root rather than the tab container, so switchFragment never hides it
            // and it sits over the current tab.
            transaction.add(R.id.root, pActivity.sniffFragment);
            transaction.hide(pActivity.sniffFragment);
            transaction.commitNowAllowingStateLoss();
            // The listener is set after the commit, so counts and home requests reach this
            // activity from then on.
            pActivity.sniffFragment.downloadListener = pActivity.sniffListener;
        }
    }

    /**
     * The downloads list, added hidden once the download folders are set up, so that downloads
     * added anywhere ("cmd_bus_add_download") reach it; the files tab shows it.
     */
    public static void showDownloadFragment(AcyMain pActivity) {
        if (pActivity.downloadFragment == null) {
            pActivity.downloadFragment = new DownloadsFragment();
            pActivity.downloadFragment.callback = pActivity.fragmentCallbacks;
            FragmentTransaction transaction = pActivity.getSupportFragmentManager().beginTransaction();
            // Placed in the same container as the browser and search fragments, so switchFragment
            // toggles it along with them.
            transaction.add(R.id.container, pActivity.downloadFragment);
            transaction.hide(pActivity.downloadFragment);
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * The audio player's listener; its close button stops the player and hides it.
     */
    public abstract class PlayerEventHandler implements CLAudioPlayer.PlayerListener {
        public void onClose() {
            audioPlayer.mediaTitle = null;
            // Clearing earlier copies before sending leaves only one message 5 queued, however
            // often close is pressed.
            audioPlayer.handler.removeMessages(5);
            audioPlayer.handler.sendEmptyMessage(5);
            audioPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after setContentView in onCreate because it uses the injected player and bottom bar.
     * All of the player callbacks are empty except onClose, which comes from PlayerEventHandler,
     * and the player starts hidden.
     */
    public final void init() {
        audioPlayer.setListener(new PlayerEventHandler() {
            @Override
            public void onPrepare(CLAudioPlayer pPlayer) {

            }

            @Override
            public void onError(CLAudioPlayer pPlayer, Exception pE) {

            }

            @Override
            public void onBuffering(CLAudioPlayer pPlayer, boolean pValue) {

            }

            @Override
            public void onPlaying(CLAudioPlayer pPlayer, boolean pValue) {

            }

            @Override
            public void onProgressUpdate(CLAudioPlayer pPlayer, long pCurrent, long pDuration) {

            }

            @Override
            public void onCompletion(CLAudioPlayer pPlayer) {

            }
        });
        audioPlayer.setVisibility(View.GONE);

        bottomBar.setEventListener(bottomBarListener);

        reviewPrompter = new RateReminder(this);
    }

    @Override
    public final void onBackPressed() {
        // While the sniff sheet is visible, back goes to the default handling before any tab logic
        // runs.
        if (sniffFragment != null && !sniffFragment.isHidden()) {
            super.onBackPressed();
            return;
        }
        if (homeFragment != null && !homeFragment.isHidden()) {
            // select the browser tab
            int current = bottomBar.current;
            if (current != 1) {
                if (current == 1) {
                    bottomBar.btnBrowser.setImageTintList(null);
                } else if (current == 2) {
                    // Coming from the files tab clears that button's tint before the browser
                    // button is tinted blue.
                    bottomBar.btnFile.setImageTintList(null);
                }
                bottomBar.btnBrowser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(bottomBar.context, R.color.tint_blue)));
                // The indicator moves only when leaving the files tab: any running animation is
                // cancelled, and the animator then runs from the indicator's present weight to
                // indicatorWeight.
                if (bottomBar.current == 2) {
                    if (bottomBar.weightAnimator.isRunning()) {
                        bottomBar.weightAnimator.cancel();
                    }
                    bottomBar.weightAnimator.setFloatValues(bottomBar.indicatorParams.weight, bottomBar.indicatorWeight);
                    bottomBar.weightAnimator.start();
                }
                bottomBar.current = 1;
            }
            // Back on the search screen always ends on the browser, whatever tab was selected
            // before.
            switchFragment(browserFragment);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.acy_main);
        browserFragment = (FgtBrowser) getSupportFragmentManager().findFragmentById(R.id.fg_browser);
        // The bar starts with back and forward disabled and a window count of one; the page
        // callbacks update back from then on.
        bottomBar.setBackStatus(false);
        bottomBar.setForwardStatus(false);
        bottomBar.setWindowCount(1);

        if (browserFragment != null) {
            browserFragment.listener = browserListener;
        }

        init();

        if(!NetworkUtils.isSubscribed()) {
            // This is the same gate as updateAdsVisibility, with the remote "open_banner_ad" flag
            // (false when missing) required on top of it.
            if(NetworkUtils.isOpenId() && NetworkUtils.getAppRunTimes() > NetworkUtils.getServerConfigRunTimes() && NetworkUtils.isFirstDownloadFinished()) {
                if (NetworkUtils.prefs.getBoolean("open_banner_ad", false)) {
                    Context context = activity;
                    ViewGroup adsRoot = ads_root;
                    BaseAdView adView = new AdView(context);
                    AdSize adSize;
                    // adaptive banner as wide as the screen, in dp
                    if (context instanceof Activity) {
                        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        defaultDisplay.getMetrics(metrics);
                        // The banner width is the screen width in dp, truncated: for example 1080
                        // px at density 2.625 gives 411.43, which becomes 411.
                        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (metrics.widthPixels / metrics.density));
                    } else {
                        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        defaultDisplay.getMetrics(metrics);
                        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (metrics.widthPixels / metrics.density));
                    }
                    adView.setAdSize(adSize);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.loadAd(new AdRequest.Builder().build());
                    adView.setAdListener(new NoOpAdCallback());
                    // The ad is built and starts loading even when there is no ads container; it
                    // is attached only if one exists.
                    if (adsRoot != null) {
                        adsRoot.addView(adView);
                    }
                }
            }
        }

        // The model is scoped to this activity's store and also observes its lifecycle; the
        // product and message observers are tied to this activity as their owner.
        billingViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()
                ).get(BillingViewModel.class);
        this.getLifecycle().addObserver(billingViewModel);
        BillingActivity.viewModel = billingViewModel;
        if (BillingActivity.viewModel != null) {
            BillingActivity.viewModel.productsData.observe(this, new SubscriptionUtils());
            BillingActivity.viewModel.messageData.observe(this, new SubscribeObserver(this));
        }

        MediaSniffer sniffer = MediaSniffer.getInstance();
        // The listener is set under the sniffer's own lock, the same lock onDestroy takes to clear
        // it.
        synchronized (sniffer) {
            sniffer.resultListener = snifferListener;
        }

        // Only these three commands reach dispatch; the bus is unregistered in onDestroy.
        busListener.register(activity,
                "cmd_bus_open_browser_url",
                "cmd_bus_update_app",
                "cmd_bus_force_update_app"
        );

        // The static flag limits the update-config fetch to once per process, even when this
        // activity is recreated.
        if(!UpdateConfig.checked) {
            UpdateConfig.checked = true;
            UpdateConfig.fetchUpdateConfig();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The "link" extra is set by AcyScheme; links that arrive while this screen is already
            // running come through onNewIntent.
            String link = intent.getStringExtra("link");
            if (!TextUtils.isEmpty(link)) {
                browserFragment.loadUrl(link);
            }
        }

        // Download setup needs usable storage: either scoped storage, or a granted
        // WRITE_EXTERNAL_STORAGE permission.
        if(FileUtils.isScopedStorage()) {
            MediaHelper.init(activity);
            showDownloadFragment(this);
            migrateFoldIfNeeded();
        }
        else {
            if (PermissionUtils.isGrantedPermissions(this, PermissionUtils.asArrayList(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))) {
                MediaHelper.init(activity);
                showDownloadFragment(this);
                migrateFoldIfNeeded();
            } else {
                // Without the permission, a dialog that cannot be cancelled is shown and must be
                // answered with one of its two buttons; onStoragePermissionGranted finishes the
                // setup later.
                MessageDialog.show(activity.getString(R.string.str_dialog_title_tip), activity.getString(R.string.str_dialog_permission), activity.getString(R.string.str_dialog_accept), activity.getString(R.string.str_dialog_reject))
                        .setOkButton(new PermissionRequestClickListener(this)).setCancelButton(new DialogFinishClickListener(this)).setCancelable(false);
            }
        }

        // Consent gathering and ad initialisation run at the end of every onCreate.
        AdsInitializer.gatherConsentAndInitialize(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RateReminder reminder = reviewPrompter;
        if (reminder != null) {
            Timer timer = reminder.timer;
            if (timer != null) {
                // Cancelling the timer stops a pending reminder from firing after destroy, and
                // nulling the fields makes the later timer checks fail.
                timer.cancel();
                reminder.timer = null;
                reminder.reminderTask = null;
            }
        }
        MediaSniffer sniffer = MediaSniffer.getInstance();
        synchronized (sniffer) {
            sniffer.resultListener = null;
        }
        // A closed screen takes no more commands (its fragments are gone).
        busListener.unregister();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onNewIntent(Intent pIntent) {
        super.onNewIntent(pIntent);
        // A link sent while this screen is running comes here instead of to onCreate.
        String link = pIntent.getStringExtra("link");
        if (!TextUtils.isEmpty(link) && browserFragment != null) {
            browserFragment.loadUrl(link);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (a4.b_2.f()) {
            b4.b_2.k();
            a4.b_2.d(3, "Activity's session is controlled by Flurry SDK");
        }
        RateReminder reminder = reviewPrompter;
        if (reminder != null) {
            // keep only the remaining delay of the review reminder while paused
            if (reminder.timer != null && reminder.reminderTask != null && reminder.remainingDelay > 0L
                    && !NetworkUtils.prefs.getBoolean("complete_a_five_star_review", false)) {
                reminder.reminderTask.cancel();
                reminder.reminderTask = null;
                reminder.timer.purge();
                // The time already waited is subtracted from the delay: with 60000 ms left and a
                // start 20000 ms ago, 40000 ms remain for onResume to schedule. The elapsed > 0
                // check keeps a clock that moved backwards from adding time.
                long elapsed = System.currentTimeMillis() - reminder.startTime;
                if (elapsed > 0L) {
                    reminder.remainingDelay -= elapsed;
                }
            }
            if (reminder.timer != null && reminder.awaitingReturn) {
                // The leave time is recorded only while a return is awaited; onResume measures the
                // time away from it.
                reminder.leaveTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (a4.b_2.f()) {
            b4.b_2.k();
            a4.b_2.d(3, "Activity's session is controlled by Flurry SDK");
        }
        RateReminder reminder = reviewPrompter;
        if (reminder != null) {
            // A new task is scheduled only when onPause cancelled the old one (task null) and some
            // delay is left. startTime is reset so that the next pause subtracts only the time
            // since this resume.
            if (reminder.timer != null && reminder.reminderTask == null && reminder.remainingDelay > 0L
                    && !NetworkUtils.prefs.getBoolean("complete_a_five_star_review", false)) {
                reminder.startTime = System.currentTimeMillis();
                reminder.reminderTask = reminder.new ReminderTask();
                reminder.timer.schedule(reminder.reminderTask, reminder.remainingDelay);
            }
            // a stay of at least two seconds away counts as a finished review
            if (reminder.awaitingReturn && reminder.leaveTime > 0L) {
                // The flag is cleared before the check, so each departure is judged only once.
                reminder.awaitingReturn = false;
                // For example, leaving and coming back 1500 ms later shows the review prompt
                // again, while 5000 ms later stops the timer and saves
                // "complete_a_five_star_review" so the reminder stops.
                if (System.currentTimeMillis() - reminder.leaveTime >= 2000L) {
                    reminder.timer.cancel();
                    reminder.timer = null;
                    reminder.reminderTask = null;
                    NetworkUtils.prefs.edit().putBoolean("complete_a_five_star_review", true).apply();
                    if (a4.b_2.f()) {
                        b4.b_2.k().l("evaluate_server", 2, Collections.emptyMap(), false, false);
                    }
                } else {
                    reminder.showReview();
                }
            }
        }
    }

    public final void switchFragment(BaseFragment pTarget) {
        // The browser, search and downloads fragments share the screen: the target is shown and
        // the others hidden; a missing target is ignored.
        if (pTarget != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(pTarget);
            for (BaseFragment other : new BaseFragment[]{browserFragment, homeFragment, downloadFragment}) {
                if (other != null && other != pTarget) {
                    transaction.hide(other);
                }
            }
            // commit() runs later on the main thread and throws if the state has already been
            // saved, unlike the commitNowAllowingStateLoss used when the fragments are added.
            transaction.commit();
        }
    }

    public final MediaSniffer.ResultListener snifferListener = new MediaSniffer.ResultListener() {
        @Override
        public void onListener(String pEvent, Bundle pBundle) {
            // Only the media event is handled; a missing URL is passed as "", and events are
            // dropped while the downloads list does not exist yet.
            if (TextUtils.equals(pEvent, MediaSniffer.EVENT_SNIFFER_MEDIA)) {
                if (downloadFragment != null) {
                    downloadFragment.sniffedNewMedia(pBundle.getString(MediaSniffer.FIELD_SNIFFER_MEDIA_URL, ""), pBundle);
                }
            }
        }
    };

    public final CommandBus busListener = new CommandBus() {
        @Override
        public final void dispatch(Bundle pBundle, String pCmd) {
            if (TextUtils.equals(pCmd, "cmd_bus_open_browser_url")) {
                if (pBundle != null) {
                    String url = pBundle.getString("url");
                    browserFragment.loadUrl(url);
                }
            } else if (TextUtils.equals(pCmd, "cmd_bus_update_app")) {
                // The plain update command only shows the browser home page.
                browserFragment.showHome();
            } else if (TextUtils.equals(pCmd, "cmd_bus_force_update_app")) {
                BaseActivity context = AcyMain.this.activity;
                // The handler, the dialog instance and the showing flag are static, so they
                // outlive this activity; the dialog is built once, with the activity current at
                // that time.
                if (ForceUpdateDialog.handler == null) {
                    ForceUpdateDialog.handler = new Handler(Looper.getMainLooper());
                }
                if (ForceUpdateDialog.instance == null) {
                    ForceUpdateDialog.instance = new ForceUpdateDialog(context);
                }
                if (!ForceUpdateDialog.showing) {
                    Activity host = ForceUpdateDialog.instance.activity;
                    // The dialog is posted to show after one second only if the activity it was
                    // built with is still alive. Otherwise all three statics are reset, so the
                    // next force-update command builds a new dialog with the current activity.
                    if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                        ForceUpdateDialog.handler.postDelayed(ForceUpdateDialog.showRunnable, 1000L);
                    } else {
                        ForceUpdateDialog.showing = false;
                        ForceUpdateDialog.instance = null;
                        ForceUpdateDialog.handler = null;
                    }
                }
            }
        }
    };

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called once the storage permission is granted and MediaHelper is set up.
     */
    public final void onStoragePermissionGranted() {
        showDownloadFragment(this);
        migrateFoldIfNeeded();
    }

    /**
     * Offers to move the files of the old download folder into the current one.
     */
    public final void migrateFoldIfNeeded() {
        // When the public and private download folders are the same path, there is nothing to
        // move: the update is marked done and "use_private_fold" is stored, and the prefs check
        // below then decides what follows.
        if(MediaHelper.publicDownloadDir.compareTo(MediaHelper.downloadDir) == 0) {
            NetworkUtils.markFoldUpdateDone();
            MediaHelper.prefs.edit().putBoolean("use_private_fold", true).apply();
        }

        boolean updatedFold = NetworkUtils.prefs.getBoolean("finish_update_fold", false);
        if(!updatedFold) {
            // Only a non-empty downloadDir leads to the offer; an empty one marks the update done
            // without asking.
            JSONArray files = FileUtils.listFilesAsJson(MediaHelper.downloadDir.getAbsolutePath());
            int filesLen = files.length();
            if(filesLen > 0) {
                // Bound to the main looper, so messages from any thread update the wait and tip
                // dialogs on the main thread.
                foldMoveHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public final void handleMessage(Message pMsg) {
                        if (pMsg.what == 0) {
                            Bundle bundle = pMsg.getData();
                            float percent = bundle.getFloat("progress");
                            String number = bundle.getString("number");
                            // The "number" text is appended to the move message, and "progress" is
                            // passed as the wait dialog's progress value.
                            WaitDialog.show(activity.getString(R.string.str_move_file) + number, percent);
                        } else if (pMsg.what == 1) {
                            WaitDialog.dismiss();
                        } else if (pMsg.what == 2) {
                            TipDialog.show(activity.getString(R.string.str_update_fold_done), WaitDialog.TYPE.SUCCESS);
                        }
                    }
                };

                MessageDialog.show(activity.getString(R.string.str_dialog_title_tip),
                        activity.getString(R.string.str_update_fold_find_old_user) + MediaHelper.publicDownloadDir.getAbsolutePath() + " (" + activity.getString(R.string.str_update_fold_other_info) + MediaHelper.downloadDir + ")",
                        activity.getString(R.string.str_ok),
                        activity.getString(R.string.str_cancel)
                ).setOkButton(new FolderUpdateClickListener() {
                    @Override
                    public final boolean onClick(BaseDialog baseDialog, View v) {
                        // Passing this listener lets UpdateStartRunnable reach the activity
                        // through outer; it runs on the UI thread of the browser fragment's
                        // activity.
                        browserFragment.getActivity().runOnUiThread(new UpdateStartRunnable(this));
                        return false;
                    }
                }).setCancelButton(new FoldDialogCancelListener()).setCancelable(false);
            }
            else{
                NetworkUtils.markFoldUpdateDone();
            }
        }
    }

    /**
     * OK of the folder-move offer; UpdateStartRunnable reaches this activity through outer.
     */
    public abstract class FolderUpdateClickListener implements OnDialogButtonClickListener {
        public final AcyMain outer = AcyMain.this;
    }
}
