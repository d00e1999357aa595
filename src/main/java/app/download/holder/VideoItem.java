/*
 * List entry pairing a download's info with an index; VideoHolder.bind reads the info.
 */
package app.download.holder;

import app.download.DownloadInfo;

import adapter.BaseItem;

public final class VideoItem extends BaseItem {
    public DownloadInfo info;
    public int index;
}
