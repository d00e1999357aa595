package app.permission;

import androidx.activity.ComponentActivity;

import app.download.MediaHelper;
import app.billing.BillingViewModel;
import app.permissions.PermissionCallback;

import com.base.common.ToastUtils;
import com.google.android.gms.internal.ads.ok;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * 回调观察者
 */
public final class PermissionResultCallback implements PermissionCallback {

    /**
     * Used only to reach its activity for toasts, starting activities and finishing.
     */
    public final PermissionRequestClickListener listener;

    public PermissionResultCallback(PermissionRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPermissionRequestResult(ArrayList list, boolean b) {
        PermissionRequestClickListener listener = this.listener;
        if (b) {
            BillingViewModel viewModel = AcyMain.billingViewModel;
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            ComponentActivity self = listener.activity.activity;
            self.startActivityForResult(ok.l(self, list), 1025);
        } else {
            BillingViewModel viewModel = AcyMain.billingViewModel;
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            listener.activity.finish();
        }
    }

    @Override
    public final void onPermissionResult(boolean b) {
        PermissionRequestClickListener listener = this.listener;
        if (b) {
            BillingViewModel viewModel = AcyMain.billingViewModel;
            MediaHelper.init(listener.activity.activity);
            listener.activity.onStoragePermissionGranted();
        } else {
            BillingViewModel viewModel = AcyMain.billingViewModel;
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            listener.activity.finish();
        }
    }
}
