/*
 * Binds one sniffed media entry to a row with rename, delete, play, download and resolution
 * controls. bind fills icon, name, type and size, and when the media has variants shows the
 * selected one's resolution and makes the length area clickable. All buttons share one
 * ItemClickHandler, which reads the holder's item at tap time, so it acts on whichever item was
 * bound last. Rename and resolution choices change the MediaInfo in place and update the row text
 * directly, while delete, play and download are handed to the ActionListener.
 */
package app.download.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.FileSizes;

import com.base.common.BaseActivity;
import com.base.common.FieldValue;
import com.base.sniffer.MediaSniffer.MediaInfo.StreamVariant;

import app.download.menu.DownloadActionHandler;

import dialogs.RenameDialog;
import dialogs.ResolutionDialog;

import adapter.BaseHolder;
import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;

//嗅探到的媒体条目
public final class VideoItemHolder extends BaseHolder {

    @FieldValue(R.id.v_edit)
    private View btnEdit;

    @FieldValue(R.id.btn_delete)
    private View btnDel;

    @FieldValue(R.id.btn_play)
    private View btnPlay;

    @FieldValue(R.id.btn_download)
    private View btnDownload;

    @FieldValue(R.id.tv_name)
    private TextView tvName;

    @FieldValue(R.id.tv_type)
    private TextView tvType;

    @FieldValue(R.id.tv_length)
    private TextView tvLength;

    @FieldValue(R.id.ll_length)
    private View btnLength;

    @FieldValue(R.id.v_multiple)
    private View vMultiple;

    @FieldValue(R.id.v_icon)
    private View vIcon;

    /**
     * Set by bind and read by the click handler; null until the first bind.
     */
    public SnifferItem item;

    /**
     * Built by the field initializer, so it exists before the constructor attaches it to the
     * buttons.
     */
    public final ItemClickHandler clickHandler = new ItemClickHandler(this);

    /**
     * May be null; delete, play and download taps then do nothing.
     */
    public final ActionListener listener;

    public VideoItemHolder(View view, DownloadActionHandler listener) {
        super(view);

        this.listener = listener;

        // The length area is not wired here; bind attaches or removes its listener for each item.
        btnEdit.setOnClickListener(clickHandler);
        btnDel.setOnClickListener(clickHandler);
        btnPlay.setOnClickListener(clickHandler);
        btnDownload.setOnClickListener(clickHandler);
    }


    @Override
    public final void bind(BaseItem data) {

        item = (SnifferItem) data;

        //101: 视频
        if (item.info.category == 101) {
            vIcon.setBackgroundResource(R.mipmap.icon_video);
        } else {
            vIcon.setBackgroundResource(R.mipmap.icon_music);
        }

        tvName.setText(item.info.fileName);

        //2001: 普通文件 2002: M3U8
        if (item.info.sourceType == 2001) {
            tvType.setText(FileSizes.codeToMimeType(item.info.formatCode));
            tvLength.setText(item.info.sizeText);
        } else if (item.info.sourceType == 2002) {
            tvType.setText("M3U8");
            tvLength.setText(item.info.sizeText);
        }
        //多分辨率
        if (item.info.variants != null && !item.info.variants.isEmpty()) {
            // The first selected variant wins; if none is selected, the size text set above stays.
            // With variants A unselected and B selected, the text becomes B's resolution.
            for (int i = 0; i < item.info.variants.size(); ++i) {
                StreamVariant v = item.info.variants.get(i);
                if (v.selected) {
                    tvLength.setText(v.resolution);
                    break;
                }
            }
            btnLength.setOnClickListener(clickHandler);
            vMultiple.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener matters because rows are reused; without it, a row rebound to
            // an item without variants could still open the resolution dialog.
            btnLength.setOnClickListener(null);
            vMultiple.setVisibility(View.GONE);
        }
    }


    /**
     * Static, so it reaches the row only through its explicit holder reference; being nested lets
     * it read the holder's private views.
     */
    public static final class ItemClickHandler implements View.OnClickListener {

        private final VideoItemHolder holder;

        public ItemClickHandler(VideoItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.btnEdit) {
                // The cast assumes the row sits inside a BaseActivity.
                RenameDialog d = new RenameDialog((BaseActivity) v.getContext(), new RenameDialog.RenameCallback() {
                    @Override
                    public void onRename(RenameDialog dialog, String name) {
                        // An empty name keeps the dialog open and shows a toast; any other name,
                        // cleaned if needed, is written to the MediaInfo and the dialog closes.
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(v.getContext(), R.string.str_name_not_empty, Toast.LENGTH_LONG).show();
                        } else {
                            // The name must start with a non-space character other than \ / : * ?
                            // " < > |. The middle may also hold plain spaces. The last character
                            // may not be whitespace, one of those characters, or a dot. Otherwise
                            // it is rewritten by FileSizes.stripInvalidChars.
                            if (!name.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
                                name = FileSizes.stripInvalidChars(name);
                            }
                            holder.item.info.fileName = name;
                            holder.tvName.setText(holder.item.info.fileName);
                            dialog.dismissDialog();
                        }
                    }
                });
                d.setText(holder.item.info.fileName);
                d.showDialog();
            } else if (v == holder.btnLength) {
                // Captured when tapped, so a choice edits the item bound when the dialog opened
                // even if the row is rebound meanwhile.
                SnifferItem item = holder.item;
                ResolutionDialog d = new ResolutionDialog((Activity) v.getContext(), new ResolutionDialog.ResolutionListener() {
                    @Override
                    public void onChoose(ResolutionDialog dialog, StreamVariant variant) {
                        dialog.dismissDialog();
                        // Clearing every flag first leaves the chosen variant as the only selected
                        // one, which bind relies on when it picks the first selected.
                        for (int i = 0; i < item.info.variants.size(); ++i) {
                            item.info.variants.get(i).selected = false;
                        }
                        variant.selected = true;
                        holder.tvLength.setText(variant.resolution);
                    }
                });
                // The dialog is handed the item's own variant list, so the selection it reports
                // belongs to that list.
                d.items = item.info.variants;
                d.showDialog();

            } else if (v == holder.btnDel) {
                if (holder.listener != null) {
                    holder.listener.delete(holder.item);
                }
            } else if (v == holder.btnPlay) {
                if (holder.listener != null) {
                    holder.listener.play(holder.item);
                }
            } else if (v == holder.btnDownload) {
                if (holder.listener != null) {
                    holder.listener.download(holder.item);
                }
            }
        }
    }

    /**
     * Each call receives the row's current item; the holder itself does not remove or refresh the
     * row afterwards.
     */
    public interface ActionListener {

        void delete(SnifferItem item);

        void play(SnifferItem item);

        void download(SnifferItem item);
    }
}
