package app.download.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.common.BaseActivity;
import com.base.common.BaseController;
import com.base.common.FileUtils;
import com.base.common.NetworkHelper;

import java.util.ArrayList;

import app.download.menu.DownloadController;
import app.download.menu.DownloadConfirmCallback;

import dialogs.ConfirmDialog;
import dialogs.RenameDialog;
import dialogs.ResolutionDialog;

import network.NetworkUtils;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyLivePlayer;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * One listener serves the whole row; onClick chooses the action by comparing the clicked view with
 * each control.
 */
public final class ItemClickListener implements android.view.View.OnClickListener {
    public final VideoViewHolder holder;

    public ItemClickListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        VideoViewHolder holder = this.holder;
        // A row tap opens the player with the item's name, source and its headers encoded as JSON.
        if (v == holder.itemView) {
            SnifferItem snifferItem = holder.item;
            DownloadController controller = ((DownloadController.DownloadItemListener) holder.listener).controller;
            video.download.tube.player.browse.blion.widget.KProgressHUD.e hud = DownloadController.hud;
            Context context = controller.context;
            String name = snifferItem.info.fileName;
            String uri = snifferItem.info.sourceUrl;
            String headerString = FileUtils.mapToJson(snifferItem.info.headers);
            int flag = AcyLivePlayer.DEFAULT_FLAG;
            Intent intent = new Intent(context, AcyLivePlayer.class);
            intent.putExtra("name", name);
            intent.putExtra("uri", uri);
            intent.putExtra("header", headerString);
            context.startActivity(intent);
        } else if (v == VideoViewHolder.getEditView(holder)) {
            // Renaming is finished in NameInputCallback, which also updates the row text.
            RenameDialog renameDialog = new RenameDialog((BaseActivity) v.getContext(), new NameInputCallback(this, v));
            renameDialog.setName(holder.item.info.fileName);
            renameDialog.show();
			return;
        } else if (v == VideoViewHolder.getLengthContainer(holder)) {
            SnifferItem snifferItem = holder.item;
            // The dialog edits the item's own variant list, so a selection changes the item
            // directly.
            ResolutionDialog dialog = new ResolutionDialog((Activity) v.getContext(), new FormatSelectCallback(this, snifferItem));
            dialog.items = holder.item.info.variants;
            dialog.show();
			return;
        } else if (v == VideoViewHolder.getDeleteView(holder)) {
            if (holder.listener != null) {
                SnifferItem snifferItem = holder.item;
                DownloadController controller = ((DownloadController.DownloadItemListener) holder.listener).controller;
                // The position is taken before removal because notifyItemRemoved needs the old
                // index.
                int index = controller.items.indexOf(snifferItem);
                if (index != -1) {
                    ArrayList<SnifferItem> items = controller.items;
                    items.remove(snifferItem);
                    controller.adapter.observable.notifyItemRemoved(index);
                    DownloadController.CountListener callBack = controller.countListener;
                    if (callBack != null) {
                        ((AcyMain.ItemCountListener) callBack).onCountChanged(items.size());
                    }
                    // Emptying the list calls onListEmpty only after the count update.
                    if (items.size() == 0) {
                        controller.onListEmpty();
                    }
                }
            }
        } else if (holder.listener != null && v == VideoViewHolder.getDownloadView(holder)) {
            SnifferItem info = holder.item;
            DownloadController.DownloadItemListener listener = (DownloadController.DownloadItemListener) holder.listener;
            if (NetworkUtils.isTipEnabled()) {
				video.download.tube.player.browse.blion.widget.KProgressHUD.e hud = DownloadController.hud;
				BaseController controller = listener.controller;
				// With the tip enabled and network type 2, a confirmation comes first and the
				// download starts only from its callback.
				if (NetworkHelper.getNetworkType(controller.context) == 2) {
					Context context = controller.context;
					ConfirmDialog dialog = new ConfirmDialog(controller.context, new DownloadConfirmCallback(listener, info));
					dialog.setMessage(context.getString(R.string.str_mobile_network_tips));
					dialog.show();
					return;
				}
			}
			// Reached when the tip is off or the network is another type.
			listener.startDownload(info);
        }
    }
}
