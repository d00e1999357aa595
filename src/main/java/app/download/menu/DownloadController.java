/*
 * Runs the sheet that lists sniffed media and offers downloads behind ads. A RecyclerView shows
 * the shared items list. Type-1 rows are handled by DownloadActionHandler and type-2 rows by
 * LiveDownloadHandler, and both change items and hide the sheet when it empties. When the
 * subscription and run-count checks pass in onActivityCreated, it loads a native ad into the ads
 * frame and loads a rewarded and a rewarded interstitial ad into adManager, whose callbacks reload
 * each full-screen ad after it is dismissed. A static progress HUD covers the waits:
 * showProgressAndRun shows it, and ad callbacks or a 10-second timer end it. A granted reward
 * downloads pendingItem.
 */
package app.download.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AbstractAdTask;

import com.base.common.AdsInitializer;
import com.base.common.BaseFragment;
import com.base.common.CommandBus;
import com.base.common.FieldValue;
import com.base.common.GenericCallback;
import com.base.common.NativeAdRenderer;
import com.base.common.NoOpAdFailedListener;
import com.base.sniffer.MediaSniffer;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.download.DownloadDatabase;
import app.download.holder.SnifferItem;
import app.download.holder.VideoItemHolder;
import app.download.holder.VideoViewHolder;
import app.init.NetworkUtils;

import java.util.ArrayList;

import adapter.BaseHolder;
import adapter.RecyclerAdapterBase;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.widget.KProgressHUD;

public class DownloadController extends BaseFragment implements OnUserEarnedRewardListener, GenericCallback<Integer> {

    @FieldValue(R.id.btn_close)
    private ImageView btnClose;
    @FieldValue(R.id.ads)
    private FrameLayout ads;
    @FieldValue(R.id.btn_clean)
    private View btnClean;
    @FieldValue(R.id.root)
    private View root;
    @FieldValue(R.id.rv)
    private RecyclerView rv;

    /**
     * The item waiting for an ad reward. It is set just before a full-screen ad is shown, and
     * onUserEarnedReward takes it and clears it.
     */
    public SnifferItem pendingItem;
    /**
     * A no-argument Handler binds to the creating thread's looper; it is used only to post and
     * cancel hideProgressTask.
     */
    public final Handler handler = new Handler();
    /**
     * Removes its own pending posts, then calls a() on the shared HUD. scheduleHideProgress posts
     * it, and the ad callbacks and showAd cancel it.
     */
    public final Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(hideProgressTask);
            if (progressDialog != null) {
                progressDialog.a();
            }
        }
    };
    public DownloadController activeFragment;
    /**
     * Holds the loaded full-screen ads and resultCallback. It stays null unless onActivityCreated
     * passes its checks, and then the menus skip ads entirely.
     */
    public AdsInitializer adManager;

    /**
     * Static, so one HUD is shared by every instance of this class. It is built against the first
     * activity passed to showProgressAndRun after the last sheet was destroyed.
     */
    public static KProgressHUD.e progressDialog;

    /**
     * Creates the shared HUD once, non-cancelable and with no cancel listener. It then calls a()
     * on it, shows its Dialog if not already showing, and runs r on the calling thread. Callers
     * pass scheduleHideProgress so that a 10-second fallback is armed.
     */
    public static void showProgressAndRun(FragmentActivity activity, Runnable r) {
        if (progressDialog == null) {
            KProgressHUD.e hud = new KProgressHUD.e(activity);
            hud.b();
            progressDialog = hud;
            Dialog dialog = hud.a;
            dialog.setCancelable(false);
            dialog.setOnCancelListener(null);
        }
        if (progressDialog != null) {
            progressDialog.a();
        }
        KProgressHUD.e current = progressDialog;
        if (current != null) {
            Dialog dialog = current.a;
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        r.run();
    }

    /**
     * The main screen's listener: the number of sniffed items left, and a download was added.
     */
    public interface DownloadListener {
        void onSniffCountChanged(int count);

        void onShowHome();
    }

    /**
     * The rows of the sheet. The adapter reads this list directly, so each change here is followed
     * by a notify call.
     */
    public final ArrayList<SnifferItem> items = new ArrayList<>();
    public DownloadListener downloadListener;
    /**
     * Created in onViewCreated, so it is null before the view exists.
     */
    public CacheAdapter adapter;

    /**
     * Hides rather than removes the fragment, so its items and adapter survive for the next show.
     */
    public final void close() {
        FragmentManager fm = getParentFragmentManager();
        fm.beginTransaction().hide(this).commit();
    }

    /**
     * Clean drops every row, reports a count of 0 and hides the sheet; close only hides it.
     */
    public final View.OnClickListener clickListener = view -> {
        if (view == btnClose) {
            close();
        } else if (view == btnClean) {
            items.clear();
            adapter.notifyDataSetChanged();
            if (downloadListener != null) downloadListener.onSniffCountChanged(items.size());
            close();
        }
    };

    /**
     * After a subscription purchase the native ad frame is hidden. This listener is registered in
     * onActivityCreated and unregistered in onDestroy.
     */
    public final CommandBus busListener = new CommandBus() {
        @Override
        public void dispatch(Bundle bundle, String command) {
            if (TextUtils.equals(command, "cmd_bus_purchase_subscription")) {
                if (ads != null) ads.setVisibility(View.GONE);
            }
        }
    };

    public DownloadController() {
    }

    /**
     * The sheet runs nothing of its own while the web view is paused.
     */
    public final void pauseSniffService() {
    }

    /**
     * Counterpart of pauseSniffService, and likewise empty.
     */
    public final void resumeSniffService() {
    }

    /**
     * The web view is gone, so the media sniffed from it are dropped.
     */
    public final void stopSniffService() {
        items.clear();
        // adapter is still null if this runs before onViewCreated.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (downloadListener != null) downloadListener.onSniffCountChanged(0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fgt_cache;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Both handlers are built with this controller at construction. CacheAdapter gives
     * downloadHandler to type-1 rows and liveHandler to type-2 rows.
     */
    public final DownloadActionHandler downloadHandler = new DownloadActionHandler(this);
    public final LiveDownloadHandler liveHandler = new LiveDownloadHandler(this);



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This uses a strict >, unlike the >= in the menus. When the check fails, adManager stays
        // null and no ads load, yet the bus listener below still registers.
        if (!NetworkUtils.isSubscribed() && NetworkUtils.isOpenId()
                && NetworkUtils.getAppRunTimes() > NetworkUtils.getServerConfigRunTimes()
                && NetworkUtils.isFirstDownloadFinished()) {
            FrameLayout ads = this.ads;
            if (ads != null) {
                // The native ad is rendered into the ads frame with video starting muted, and load
                // failures go to NoOpAdFailedListener.
                AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/3333333333");
                NativeAdRenderer renderer = new NativeAdRenderer(activity, ads);
                builder.forNativeAd(renderer);
                VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
                videoBuilder.setStartMuted(true);
                VideoOptions videoSettings = videoBuilder.build();
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoSettings).build());
                builder.withAdListener(new NoOpAdFailedListener());
                AdLoader loader = builder.build();
                loader.loadAd(new AdRequest.Builder().build());
            }
            // resultCallback lets the load and show callbacks reach this fragment; onDestroy
            // clears it so they stop.
            adManager = new AdsInitializer();
            adManager.resultCallback = this;
            // Both full-screen ads load in parallel: RewardedLoadCallback receives the rewarded
            // interstitial and InterstitialLoadCallback receives the rewarded ad.
            RewardedInterstitialAd.load(activity, "ca-app-pub-0000000000000000/1111111111",
                    new AdRequest.Builder().build(),
                    new RewardedLoadCallback()
            );
            RewardedAd.load(activity, "ca-app-pub-0000000000000000/2222222222",
                    new AdRequest.Builder().build(),
                    new InterstitialLoadCallback()
            );
        }
        busListener.register(activity, new String[]{"cmd_bus_purchase_subscription"});
        // Passed as the reward listener when the rewardedAd is shown.
        activeFragment = this;
    }


    // --- Callbacks for Loading ---

    public final class RewardedLoadCallback extends AbstractAdTask {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            AdsInitializer manager = adManager;
            manager.rewardedInterstitialAd = null;
            // After a failed load the menu cannot offer type 1. showAd(104) matches neither reload
            // code, so it only calls a() on the HUD and cancels the timer.
            if (manager.resultCallback != null) ((DownloadController) manager.resultCallback).showAd(104);
        }

        @Override
        public void onAdLoaded(RewardedInterstitialAd ad) {
            RewardedInterstitialAd videoAd = ad;
            // Stored in rewardedInterstitialAd, which the media menu checks when offering menu
            // type 1.
            adManager.rewardedInterstitialAd = videoAd;
            // rewardedCallback reloads this ad after it is dismissed.
            videoAd.setFullScreenContentCallback(rewardedCallback);
            if (adManager.resultCallback != null) {
                DownloadController fragment = (DownloadController) adManager.resultCallback;
                // A load that completes while the HUD waits, as after a reload from showAd, ends
                // the wait before the 10-second fallback.
                if (fragment.handler != null) fragment.handler.removeCallbacks(fragment.hideProgressTask);
                if (progressDialog != null) progressDialog.a();
            }
        }
    }

    public final class InterstitialLoadCallback extends RewardedAdLoadCallback {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            AdsInitializer manager = adManager;
            // With rewardedAd cleared, the menu falls back to rewardedInterstitialAd or the static
            // interstitial.
            manager.rewardedAd = null;
            // As above, 104 only ends the current wait.
            if (manager.resultCallback != null) ((DownloadController) manager.resultCallback).showAd(104);
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            RewardedAd rewardAd = ad;
            // Stored in rewardedAd, which menu type 0 shows directly.
            adManager.rewardedAd = rewardAd;
            // interstitialCallback reloads the rewarded ad once it is dismissed.
            rewardAd.setFullScreenContentCallback(interstitialCallback);
            if (adManager.resultCallback != null) {
                DownloadController fragment = (DownloadController) adManager.resultCallback;
                if (fragment.handler != null) fragment.handler.removeCallbacks(fragment.hideProgressTask);
                if (progressDialog != null) progressDialog.a();
            }
        }
    }

    // --- Callbacks for FullScreenContent ---

    public final FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // A full-screen ad can be shown only once, so 211 loads a fresh rewarded ad.
            if (adManager.resultCallback != null) ((DownloadController) adManager.resultCallback).showAd(211);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Once the ad is on screen, the 10-second fallback is cancelled and a() is called on
            // the HUD.
            if (adManager.resultCallback != null) {
                DownloadController fragment = (DownloadController) adManager.resultCallback;
                if (fragment.handler != null) fragment.handler.removeCallbacks(fragment.hideProgressTask);
                if (progressDialog != null) progressDialog.a();
            }
        }
    };

    public final FullScreenContentCallback rewardedCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // 106 loads a fresh rewarded interstitial to replace the one just shown.
            if (adManager.resultCallback != null) ((DownloadController) adManager.resultCallback).showAd(106);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (adManager.resultCallback != null) {
                DownloadController fragment = (DownloadController) adManager.resultCallback;
                if (fragment.handler != null) fragment.handler.removeCallbacks(fragment.hideProgressTask);
                if (progressDialog != null) progressDialog.a();
            }
        }
    };

    // Hides the progress dialog after ten seconds in case no ad callback arrives
    public final void scheduleHideProgress() {
        // Posting again before the task runs queues a second copy; the task removes all remaining
        // copies when it first runs.
        if (handler != null) handler.postDelayed(hideProgressTask, 10000L);
    }

    // 106 reloads the video ad, 211 reloads the reward ad; other codes only hide the progress
    public final void showAd(int position) {
        // Every code first ends the current wait. Without adManager there is nothing to reload.
        if (progressDialog != null) progressDialog.a();
        if (handler != null) handler.removeCallbacks(hideProgressTask);

        if (adManager == null) return;

        // The used ad is cleared before the reload, so showDownloadMenu cannot offer type 1 for it
        // while the new one loads. Meanwhile the HUD and a 10-second fallback cover the wait.
        if (position == 106) {
            showProgressAndRun(activity, this::scheduleHideProgress);
            adManager.rewardedInterstitialAd = null;
            RewardedInterstitialAd.load(activity, "ca-app-pub-0000000000000000/1111111111",
                    new AdRequest.Builder().build(),
                    new RewardedLoadCallback()
            );
        } else if (position == 211) {
            // Same steps for the rewarded ad: clear it, show the HUD with its timer, then reload.
            showProgressAndRun(activity, this::scheduleHideProgress);
            adManager.rewardedAd = null;
            RewardedAd.load(activity, "ca-app-pub-0000000000000000/2222222222",
                    new AdRequest.Builder().build(),
                    new InterstitialLoadCallback()
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        root.requestFocus();

        btnClose.setOnClickListener(clickListener);
        btnClean.setOnClickListener(clickListener);

        // The adapter is created here, after the tagged views exist.
        adapter = new CacheAdapter();
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.setAdapter(adapter);
    }

    public final class CacheAdapter extends RecyclerAdapterBase<BaseHolder<SnifferItem>> {

        @Override
        public int getItemViewType(int position) {
            // The item's type is the view type, so each row picks its holder in
            // onCreateViewHolder.
            return items.get(position).type;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BaseHolder<SnifferItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder<SnifferItem> holder = null;
            // Type 1 gets the media row with downloadHandler, and type 2 gets the other row with
            // liveHandler.
            if (viewType == 1) {
                View view = LayoutInflater.from(activity).inflate(R.layout.holder_cache_media, parent, false);
                holder = new VideoItemHolder(view, downloadHandler);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(activity).inflate(R.layout.holder_cache_live, parent, false);
                holder = new VideoViewHolder(view, liveHandler);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder<SnifferItem> holder, int position) {
            holder.bind(items.get(position));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        busListener.unregister();
        // The timer and the ad callbacks no longer reach this fragment, and the shared HUD, built
        // against this activity, goes with it; the next showProgressAndRun builds a new one.
        handler.removeCallbacks(hideProgressTask);
        if (adManager != null) adManager.resultCallback = null;
        if (progressDialog != null) progressDialog.a();
        progressDialog = null;
    }

    @Override
    public boolean handleBackPressed() {
        // Back always hides the sheet and returns true.
        close();
        return true;
    }

    /**
     * Reward from the rewardedAd (or the rewarded interstitial). The pending item is inserted with
     * status 6 and removed from the list, the same as performDownload(6, ...).
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // pendingItem is cleared before use, so a repeated reward callback downloads nothing more.
        if (pendingItem == null) return;
        SnifferItem snifferItem = pendingItem;
        pendingItem = null;
        if (snifferItem.type == 1) {
            if (snifferItem.info != null) {
                MediaSniffer.MediaInfo info = snifferItem.info;
                int id;
                // The variant is chosen as in performDownload: the first one selected, else the
                // last.
                if (info.variants != null && info.variants.size() > 0) {
                    MediaSniffer.MediaInfo.StreamVariant variant = null;
                    for (int i = 0; i < snifferItem.info.variants.size(); i++) {
                        variant = snifferItem.info.variants.get(i);
                        if (variant.selected) {
                            break;
                        }
                    }
                    id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                            info.extension, variant.url, info.pageUrl, info.size, info.outputPath, 6, info.headers);
                } else {
                    id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                            info.extension, info.sourceUrl, info.pageUrl, info.size, info.outputPath, 6, info.headers);
                }
                if (id != -1) {
                    if (downloadListener != null) {
                        downloadListener.onShowHome();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    CommandBus.sendCommand(activity, "cmd_bus_add_download", bundle);
                }
            }
        }
        // Removal works as in performDownload, and the sheet hides when the list empties.
        int index = items.indexOf(snifferItem);
        if (index != -1) {
            items.remove(snifferItem);
            adapter.notifyItemRemoved(index);
            if (downloadListener != null) downloadListener.onSniffCountChanged(items.size());
            if (items.size() == 0) {
                close();
            }
        }
    }
}
