/*
 * Row holder for one sniffed item, with view fields tagged by resource ids. These fields must
 * already be filled when super returns, because the constructor uses them right after. A single
 * ItemClickListener serves the row and every button, and the static getters let it tell the
 * clicked view apart. bind shows the item's name, plus either its size or the resolution of the
 * first selected variant.
 */
package app.download.holder;

import android.view.View;
import android.widget.TextView;

import com.base.common.FieldValue;
import com.base.sniffer.MediaSniffer;

import video.download.tube.player.browse.blion.R;

public final class VideoViewHolder extends adapter.BaseHolder {
    @com.base.common.FieldValue(R.id.v_edit)
    private View btnEdit;
    @com.base.common.FieldValue(R.id.tv_name)
    private TextView tvName;
    @com.base.common.FieldValue(R.id.ll_length)
    private View btnLength;
    @com.base.common.FieldValue(R.id.tv_length)
    private TextView tvLength;
    @FieldValue(R.id.v_multiple)
    private View vMultiple;
    @com.base.common.FieldValue(R.id.btn_delete)
    private View btnDel;
    @com.base.common.FieldValue(R.id.v_icon)
    private View vIcon;
    @com.base.common.FieldValue(R.id.btn_download)
	private View btnDownload;

	/**
	 * Field initializers run after super(v) and before the constructor body, so the listener
	 * already exists when the constructor registers it.
	 */
	public final app.download.holder.ItemClickListener clickListener = new app.download.holder.ItemClickListener(this);
    public final ItemActionListener listener;
    public SnifferItem item;

    public VideoViewHolder(View v, ItemActionListener listener) {
        super(v);
        this.listener = listener;
        // The length container is not registered here. bind attaches or removes its listener for
        // each item, because that depends on whether the item has variants.
        v.setOnClickListener(clickListener);
        btnEdit.setOnClickListener(clickListener);
        btnDel.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
    }

    @Override
    public final void bind(adapter.BaseItem item) {
        this.item = (SnifferItem) item;
        tvName.setText(this.item.info.fileName);
        tvLength.setText(this.item.info.sizeText);
        // For example, with variants [720p unselected, 1080p selected] the length text shows 1080p
        // and the multiple marker is visible. With a null or empty list the size text stays, the
        // marker is gone, and the container ignores clicks.
        if(this.item.info.variants != null && !this.item.info.variants.isEmpty()) {
            for(int i = 0; i < this.item.info.variants.size(); ++i) {
                MediaSniffer.MediaInfo.StreamVariant sv = this.item.info.variants.get(i);
                if(sv.selected) {
                    tvLength.setText(sv.resolution);
                    break;
                }
            }
            btnLength.setOnClickListener(clickListener);
            vMultiple.setVisibility(View.VISIBLE);
        }else {
            btnLength.setOnClickListener(null);
            vMultiple.setVisibility(View.GONE);
        }
    }

    public static View getEditView(VideoViewHolder holder) {
        return holder.btnEdit;
    }

    public static TextView getNameView(VideoViewHolder holder) {
        return holder.tvName;
    }

    public static View getLengthContainer(VideoViewHolder holder) {
        return holder.btnLength;
    }

    public static TextView getLengthView(VideoViewHolder holder) {
        return holder.tvLength;
    }

    public static View getDeleteView(VideoViewHolder holder) {
        return holder.btnDel;
    }

    public static View getDownloadView(VideoViewHolder holder) {
        return holder.btnDownload;
    }

    /**
     * This is the type of the holder's listener; ItemClickListener casts it to LiveDownloadHandler
     * to reach the controller.
     */
    public interface ItemActionListener {

        void onClickDownload(SnifferItem item);
    }
}
