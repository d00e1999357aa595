/*
 * Holds the details of one pending download, plus the bridge to the browser manager, which
 * DownloadCallback reads when the user confirms; every field is fixed at construction.
 */
package video.download.tube.player.browse.blion.layer;

import dialogs.WebDownloadTipDialog;

public final class DownloadInfo implements WebDownloadTipDialog.DownloadTipCallback {
	public final BrowserManagerBridge bridge;
	public final String fileName;
	public final String extension;
	public final String url;
	public final String pageUrl;
	public final long size;

	public DownloadInfo(BrowserManagerBridge bridge, String fileName, String extension, String url, String pageUrl, long size) {
		this.bridge = bridge;
		this.fileName = fileName;
		this.extension = extension;
		this.url = url;
		this.pageUrl = pageUrl;
		this.size = size;
	}
}
