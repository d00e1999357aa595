/*
 * Custom view for the one-entry menu LiveDownloadHandler shows; it passes the same layout to
 * OnBindView and binds nothing.
 */
package app.download.menu;

import android.view.View;

import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import video.download.tube.player.browse.blion.R;

public final class LiveBottomMenuView extends OnBindView<BottomDialog> {

    public LiveBottomMenuView() {
        super(R.layout.layout_bottom_menu_custom_view);
    }

    @Override
    public void onBind(BottomDialog dialog, View v) {
    }
}
