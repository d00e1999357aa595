package app.permission;

import com.kongzue.dialogx.dialogs.WaitDialog;


import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyMain;
import video.download.tube.player.browse.blion.primary.ExitDialogListener;

public final class UpdateStartRunnable implements Runnable {

    public final AcyMain.FolderUpdateClickListener owner;
    public UpdateStartRunnable(AcyMain.FolderUpdateClickListener owner) {
        this.owner = owner;
    }
    /**
     * Shows a wait dialog whose back press goes to ExitDialogListener. The move (FoldMoveTask) is
     * then started on a new thread, keeping it off the calling thread.
     */
    public void run()
    {
        AcyMain.FolderUpdateClickListener owner = this.owner;
        WaitDialog.show(owner.outer.activity, owner.outer.activity.getString(R.string.str_update_fold_start)).setOnBackPressedListener(new ExitDialogListener(owner));
        new Thread(new FoldMoveTask(owner)).start();
    }
}
