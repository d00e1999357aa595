/*
 * Receives permission outcomes for PermissionRequestClickListener and drives the main activity
 * from them. On either method, a negative result shows the permission toast and finishes the
 * activity. A positive onPermissionRequestResult shows the same toast and starts an activity for
 * result. A positive onPermissionResult initialises MediaHelper and then calls
 * onStoragePermissionGranted.
 */
package app.permission;

import androidx.activity.ComponentActivity;

import app.download.MediaHelper;
import app.permissions.PermissionCallback;

import com.base.common.ToastUtils;
import com.google.android.gms.internal.ads.ok;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

/**
 * 回调观察者
 */
public final class PermissionResultCallback implements PermissionCallback {

    public final PermissionRequestClickListener listener;

    public PermissionResultCallback(PermissionRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPermissionRequestResult(ArrayList list, boolean b) {
        PermissionRequestClickListener listener = this.listener;
        if (b) {
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            ComponentActivity self = listener.activity.activity;
            // The return from this launch arrives with request code 1025, which a result handler
            // must match to recognise it.
            self.startActivityForResult(ok.l(self, list), 1025);
        } else {
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            listener.activity.finish();
        }
    }

    @Override
    public final void onPermissionResult(boolean b) {
        PermissionRequestClickListener listener = this.listener;
        if (b) {
            MediaHelper.init(listener.activity.activity);
            listener.activity.onStoragePermissionGranted();
        } else {
            ToastUtils.showToast(listener.activity.activity, listener.activity.activity.getString(R.string.str_dialog_permission), true);
            listener.activity.finish();
        }
    }
}
