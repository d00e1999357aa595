/*
 * Dialog button handler that closes the main activity: each click calls finish on the AcyMain
 * instance given at construction, then returns false.
 */
package app.permission;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import video.download.tube.player.browse.blion.primary.AcyMain;

public final class DialogFinishClickListener implements OnDialogButtonClickListener {

    public final AcyMain activity;

    public DialogFinishClickListener(AcyMain activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClick(BaseDialog baseDialog, View view) {
        this.activity.finish();
        return false;
    }
}
