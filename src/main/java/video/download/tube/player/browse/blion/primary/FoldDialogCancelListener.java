/*
 * The cancel button of the folder-move offer records the folder update as done, just as AcyMain
 * does when there are no files to move, and then returns false.
 */
package video.download.tube.player.browse.blion.primary;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import app.init.NetworkUtils;

public final class FoldDialogCancelListener implements OnDialogButtonClickListener {
    @Override
    public final boolean onClick(BaseDialog baseDialog, View v) {
        NetworkUtils.markFoldUpdateDone();
        return false;
    }
}
