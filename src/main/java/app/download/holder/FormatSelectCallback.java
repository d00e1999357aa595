/*
 * Applies a choice made in the resolution dialog for one sniffed item. It closes the dialog,
 * clears the selected flag on every variant of the item, marks the chosen variant, and shows that
 * variant's resolution in the holder's length text.
 */
package app.download.holder;

import dialogs.ResolutionDialog;

import com.base.sniffer.MediaSniffer;

public final class FormatSelectCallback implements ResolutionDialog.ResolutionListener {
    public final ItemClickListener clickListener;
    public final SnifferItem item;

    public FormatSelectCallback(ItemClickListener clickListener, SnifferItem item) {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public final void onChoose(ResolutionDialog dialog, MediaSniffer.MediaInfo.StreamVariant format) {
        dialog.dismissDialog();
        // Every flag is cleared before the new one is set, so only one variant stays selected.
        // VideoViewHolder.bind relies on this when it shows the first selected variant it finds.
        for (int i = 0; i < this.item.info.variants.size(); ++i) {
            this.item.info.variants.get(i).selected = false;
        }

        format.selected = true;
        VideoViewHolder holder = clickListener.holder;
        VideoViewHolder.getLengthView(holder).setText(format.resolution);
    }
}
