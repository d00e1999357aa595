package video.download.tube.player.browse.blion.layer;

import dialogs.WebDownloadTipDialog;

public final class DownloadInfo implements WebDownloadTipDialog.DownloadTipCallback {
	public final BrowserManagerBridge owner;
	public final String url;
	public final String userAgent;
	public final String contentDisposition;
	public final String mimeType;
	public final int contentLength;

	public DownloadInfo(BrowserManagerBridge owner, String url, String userAgent, String contentDisposition, String mimeType,int length) {
		this.owner = owner;
		this.url = url;
		this.userAgent = userAgent;
		this.contentDisposition = contentDisposition;
		this.mimeType = mimeType;
		contentLength = length;
	}
}
