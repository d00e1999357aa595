/*
 * Shows a message with cancel and OK buttons before starting a web download. OK dismisses the
 * dialog and treats the callback as the DownloadInfo to fetch. When isOnlyWifiDownload is on and
 * the network type code is 2, it shows a ConfirmDialog. Otherwise it inserts a download record and
 * posts "cmd_bus_add_download" with the new id through CommandBus.
 */
package dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.FileSizes;

import app.download.DownloadDatabase;

import com.base.common.BaseActivity;
import com.base.common.BaseDialog2;
import com.base.common.CommandBus;
import com.base.common.FieldValue;

import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.BrowserManager;
import video.download.tube.player.browse.blion.layer.BrowserManagerBridge;
import video.download.tube.player.browse.blion.layer.DownloadCallback;
import video.download.tube.player.browse.blion.layer.DownloadInfo;

public final class WebDownloadTipDialog extends BaseDialog2 {

    /**
     * Holds the DownloadInfo passed to the constructor, which must therefore implement this
     * interface.
     */
    public final DownloadTipCallback callback;

    /**
     * An empty interface with no methods; it only types the callback.
     */
    public interface DownloadTipCallback {
    }

    @FieldValue(R.id.btn_cancel)
    private View btnCancel;

    @FieldValue(R.id.btn_ok)
    private View btnOk;

    @FieldValue(R.id.tv_content)
    private TextView tvContent;
    public final TipClickListener clickListener = new TipClickListener();

    public String message;

    public WebDownloadTipDialog(BaseActivity activity, DownloadInfo callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public final void onWindowReady(Window window) {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        // Applies a message set before the layout existed.
        tvContent.setText(message);
    }

    public final void setMessage(String text) {
        this.message = text;
        // tvContent is null until the layout is bound, and onWindowReady then applies message.
        if (tvContent != null) {
            tvContent.setText(text);
        }
    }

    private final class TipClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            WebDownloadTipDialog outer = WebDownloadTipDialog.this;
            if (view == outer.btnCancel) {
                outer.dismissDialog();
            }
            else if (view == outer.btnOk) {
                DownloadTipCallback ca = outer.callback;
                // With no callback, OK neither dismisses the dialog nor starts anything.
                if (ca != null) {
                    // The cast holds because the constructor accepts only a DownloadInfo.
                    DownloadInfo info = (DownloadInfo) ca;
                    outer.dismissDialog();
                    boolean tipEnabled = NetworkUtils.isOnlyWifiDownload();
                    BrowserManagerBridge bridge = info.bridge;
                    // on a mobile network, ask before starting the download
                    if (tipEnabled && NetworkUtils.getNetworkType(bridge.manager.context) == 2) {
                        BrowserManager manager = bridge.manager;
                        // The same info is handed to a DownloadCallback for the confirm dialog, so
                        // nothing is inserted on this branch.
                        ConfirmDialog tipDialog = new ConfirmDialog((Activity) manager.context, new DownloadCallback(info));
                        tipDialog.setMessage(manager.context.getString(R.string.str_mobile_network_tips));
                        tipDialog.showDialog();
                    } else {
                        // The file type code is looked up for the literal "unknow" and reused
                        // below for both the record and its key.
                        int fileType = FileSizes.getFormatCode("unknow");
                        DownloadDatabase database = DownloadDatabase.getInstance();
                        // The unique key is built from the same 106, fileType, name, url and size
                        // values that are stored in the record.
                        int id = database.insert(106, 2001, fileType, info.fileName, info.extension, info.url,
                                info.pageUrl, info.size, FileSizes.buildUniqueKey(106, fileType, info.fileName, info.url, info.size), 1, null);
                        // -1 from insert means no record was made, so no command is posted.
                        if (id != -1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", id);
                            // Only the new row id is sent, so the receiver must load the rest of
                            // the record from DownloadDatabase.
                            CommandBus.sendCommand(bridge.manager.context, "cmd_bus_add_download", bundle);
                        }
                    }
                }
            }

        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_web_download_tip;
    }
}
