/*
 * One listener is shared by a holder's row and its buttons, and onClick picks the action by
 * comparing the clicked view with the holder's views. A row click opens AcyLivePlayer with the
 * item's file name, source URL and headers turned into JSON. Edit opens a rename dialog, and the
 * length container opens a resolution dialog over the item's variants. Delete takes the item out
 * of the controller's list and updates the adapter and the count. Download either asks for
 * confirmation first or hands the item to the handler.
 */
package app.download.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;

import java.util.ArrayList;

import app.download.menu.DownloadController;
import app.download.menu.LiveDownloadHandler;
import app.download.menu.SecondaryCallback;
import app.init.NetworkUtils;

import dialogs.ConfirmDialog;
import dialogs.RenameDialog;
import dialogs.ResolutionDialog;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyLivePlayer;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final VideoViewHolder holder;

    public ItemClickListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        VideoViewHolder holder = this.holder;
        if (v == holder.itemView) {
            SnifferItem snifferItem = holder.item;
            DownloadController controller = ((LiveDownloadHandler) holder.listener).controller;
            Context context = controller.activity;
            String name = snifferItem.info.fileName;
            String uri = snifferItem.info.sourceUrl;
            String headerString = FileUtils.mapToJson(snifferItem.info.headers);
            Intent intent = new Intent(context, AcyLivePlayer.class);
            intent.putExtra("name", name);
            intent.putExtra("uri", uri);
            intent.putExtra("header", headerString);
            context.startActivity(intent);
        } else if (v == VideoViewHolder.getEditView(holder)) {
            // The dialog is built on the clicked view's context, which must be a BaseActivity for
            // the cast to pass. NameInputCallback keeps this listener so it can reach the holder
            // after the rename.
            RenameDialog renameDialog = new RenameDialog((BaseActivity) v.getContext(), new NameInputCallback(this, v));
            renameDialog.setText(holder.item.info.fileName);
            renameDialog.showDialog();
			return;
        } else if (v == VideoViewHolder.getLengthContainer(holder)) {
            SnifferItem snifferItem = holder.item;
            ResolutionDialog dialog = new ResolutionDialog((Activity) v.getContext(), new FormatSelectCallback(this, snifferItem));
            // The dialog gets the item's own variant list by field assignment, so the flags
            // FormatSelectCallback changes are the same ones bind reads later.
            dialog.items = holder.item.info.variants;
            dialog.showDialog();
			return;
        } else if (v == VideoViewHolder.getDeleteView(holder)) {
            if (holder.listener != null) {
                SnifferItem snifferItem = holder.item;
                DownloadController controller = ((LiveDownloadHandler) holder.listener).controller;
                // The index is taken before the removal so notifyItemRemoved gets the old
                // position. For example, removing the item at index 2 of 3 reports position 2 and
                // a count of 2. An index of -1 means the item is no longer in the list, and the
                // click does nothing.
                int index = controller.items.indexOf(snifferItem);
                if (index != -1) {
                    ArrayList<SnifferItem> items = controller.items;
                    items.remove(snifferItem);
                    controller.adapter.notifyItemRemoved(index);
                    DownloadController.DownloadListener callBack = controller.downloadListener;
                    if (callBack != null) {
                        callBack.onSniffCountChanged(items.size());
                    }
                    // Emptying the list closes the sheet only after the count update.
                    if (items.size() == 0) {
                        controller.close();
                    }
                }
            }
        } else if (holder.listener != null && v == VideoViewHolder.getDownloadView(holder)) {
            SnifferItem info = holder.item;
            LiveDownloadHandler listener = (LiveDownloadHandler) holder.listener;
            // When wifi-only download is on and getNetworkType returns 2, a confirm dialog with
            // SecondaryCallback is shown and the method returns without starting the download. In
            // every other case onClickDownload runs at once.
            if (NetworkUtils.isOnlyWifiDownload()) {
				DownloadController controller = listener.controller;
				if (NetworkUtils.getNetworkType(controller.activity) == 2) {
					Context context = controller.activity;
					ConfirmDialog dialog = new ConfirmDialog(controller.activity, new SecondaryCallback(listener, info));
					dialog.setMessage(context.getString(R.string.str_mobile_network_tips));
					dialog.showDialog();
					return;
				}
			}
			listener.onClickDownload(info);
        }
    }
}
