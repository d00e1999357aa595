/*
 * Records a confirmed download. On confirm it inserts a row built from the DownloadInfo into the
 * download database and, if the insert returns an ID, sends that ID on the command bus using the
 * manager's context. Cancelling does nothing.
 */
package video.download.tube.player.browse.blion.layer;

import android.os.Bundle;

import androidx.activity.FileSizes;

import app.download.DownloadDatabase;

import com.base.common.CommandBus;

import dialogs.ConfirmDialog;

public final class DownloadCallback implements ConfirmDialog.ConfirmCallback{

	public final DownloadInfo info;
	
	public DownloadCallback(DownloadInfo info){
		this.info = info;
	}
	
	@Override
	public final void onConfirm(){
		final int kind = FileSizes.getFormatCode("unknow");
		int savedID = DownloadDatabase.getInstance().insert(106, 2001, kind, info.fileName, info.extension, info.url, info.pageUrl, info.size, FileSizes.buildUniqueKey(106, kind, info.fileName, info.url, info.size), 1, null);
		// A result of -1 means no row was saved, so no command is sent.
		if (savedID != -1) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", savedID);
			CommandBus.sendCommand(info.bridge.manager.context, "cmd_bus_add_download", bundle);
		}
	}
	
	@Override
	public final void onCancel(){}
}
