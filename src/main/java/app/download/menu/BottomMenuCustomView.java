/*
 * Supplies the bottom download menu's custom view: it passes layout_bottom_menu_custom_view to
 * OnBindView and binds nothing to it.
 */
package app.download.menu;

import android.view.View;

import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import video.download.tube.player.browse.blion.R;

public final class BottomMenuCustomView extends OnBindView<BottomDialog> {

    public BottomMenuCustomView() {
        super(R.layout.layout_bottom_menu_custom_view);
    }

    @Override
    public void onBind(BottomDialog dialog, View v) {
    }
}
