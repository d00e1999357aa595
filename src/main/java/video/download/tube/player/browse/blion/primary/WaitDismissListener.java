/*
 * Dismisses the open WaitDialog when a dialog button is clicked, then returns false from onClick.
 */
package video.download.tube.player.browse.blion.primary;

import android.view.View;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public final class WaitDismissListener implements OnDialogButtonClickListener {
    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        WaitDialog.dismiss();
        return false;
    }
}
