/*
 * Shows a non-cancelable dialog with cancel and OK buttons: cancel dismisses it, finishes every
 * activity held in App.instance.activities and clears the static state, while OK opens
 * UpdateConfig.updateUrl with an ACTION_VIEW intent. The static instance and handler are shared
 * with ForceUpdateRetry, so callers must assign both before posting showRunnable.
 */
package dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.base.common.BaseActivity;
import com.base.common.BaseDialog2;
import com.base.common.App;
import com.base.common.FieldValue;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class ForceUpdateDialog extends BaseDialog2 {

    /**
     * Set true only once ForceUpdateRetry shows the dialog, and reset to false on cancel or when
     * the retry gives up.
     */
    public static boolean showing = false;
    public final Activity activity;
    @FieldValue(R.id.btn_cancel)
    private View btnCancel;

    @FieldValue(R.id.btn_ok)
    private View btnOk;

    public final ForceUpdateClickListener clickListener = new ForceUpdateClickListener();

    /**
     * Used by ForceUpdateRetry to repost itself, so it must be non-null before showRunnable runs.
     */
    public static Handler handler;

    /**
     * The dialog that ForceUpdateRetry shows.
     */
    public static ForceUpdateDialog instance;

    public ForceUpdateDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;

        // Back presses and outside taps cannot close the dialog, so the buttons are the only way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onWindowReady(Window window) {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
    }

    public static final ForceUpdateRetry showRunnable = new ForceUpdateRetry();

    private final class ForceUpdateClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            ForceUpdateDialog outer = ForceUpdateDialog.this;
            if (view == outer.btnCancel) {
                outer.dismissDialog();

                App webViewApplication = App.instance;
                // The instanceof check is also false when App.instance is null, so a missing
                // application skips the loop.
                if (webViewApplication instanceof App) {
                    ArrayList<Activity> activities = webViewApplication.activities;
                    if (!activities.isEmpty()) {
                        for (Activity act : activities) {
                            act.finish();
                        }
                    }
                }
                ForceUpdateDialog.showing = false;
                instance = null;
                handler = null;
            }
            else if (view == outer.btnOk) {
                if (!TextUtils.isEmpty(app.init.UpdateConfig.updateUrl)) {
                    try {
                        Uri upgradeUri = Uri.parse(app.init.UpdateConfig.updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, upgradeUri);
                        // NEW_TASK lets the view intent open outside the current task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        outer.activity.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    // Retries showing the dialog every second while its activity is still alive.
    public static final class ForceUpdateRetry implements Runnable {
        @Override
        public final void run() {
            // A failed parse or a missing handler is swallowed, so the tap then does nothing.
            try {
                instance.showDialog();
                showing = true;
            } catch (Exception e) {
                Activity activity = instance.activity;
                // The retry continues only while the owning activity is neither finishing nor
                // destroyed.
                boolean flag = activity != null && !activity.isFinishing() && !activity.isDestroyed();
                if (flag) {
                    handler.postDelayed(showRunnable, 1000L);
                } else {
                    // Once the activity is gone the shared state is cleared, so a later show
                    // starts fresh.
                    showing = false;
                    instance = null;
                    handler = null;
                }
            }
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_force_update;
    }
}
