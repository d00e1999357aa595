/*
 * Handles a back press on a dialog opened from AcyMain's FolderUpdateClickListener. It shows a
 * confirmation dialog built from that owner's activity strings, gives its OK button a
 * WaitDismissListener, and returns false.
 */
package video.download.tube.player.browse.blion.primary;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;

import video.download.tube.player.browse.blion.R;

public final class ExitDialogListener implements OnBackPressedListener {
    public final AcyMain.FolderUpdateClickListener owner;

    @Override
    public boolean onBackPressed(BaseDialog dialog) {
        MessageDialog.show(
                owner.outer.activity.getString(R.string.str_dialog_title_tip),
                owner.outer.activity.getString(R.string.str_update_fold_exit_tip),
                owner.outer.activity.getString(R.string.str_ok),
                owner.outer.activity.getString(R.string.str_cancel)
        ).setOkButton(new WaitDismissListener());
        return false;
    }

    public ExitDialogListener(AcyMain.FolderUpdateClickListener clickListener) {
        owner = clickListener;
    }
}
