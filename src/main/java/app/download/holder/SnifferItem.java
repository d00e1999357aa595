/*
 * List item carrying one sniffed MediaInfo for VideoItemHolder to bind.
 */
package app.download.holder;

import com.base.sniffer.MediaSniffer.MediaInfo;

import adapter.BaseItem;

public final class SnifferItem extends BaseItem {

    public MediaInfo info;
}
