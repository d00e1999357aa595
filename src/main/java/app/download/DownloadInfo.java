package app.download;

import java.util.HashMap;

/**
 * One row of the download table (DownloadDatabase, table "download"), with the task that works on
 * it. The file on disk is name + suffix in MediaHelper.downloadDir.
 */
public final class DownloadInfo {
    /**
     * The row's _ID.
     */
    public int id;
    /**
     * Kind: 101 video, 102 audio, 106 other file.
     */
    public int type;
    /**
     * Source: 2001 plain file, 2002 M3U8 stream.
     */
    public int category;
    /**
     * Format code (FileSizes.codeToMimeType names it).
     */
    public int format;
    /**
     * File name without the extension.
     */
    public String name;
    /**
     * Extension with its dot, e.g. ".mp4"; empty when unknown.
     */
    public String suffix;
    /**
     * Total size in bytes; 0 until known.
     */
    public long length;
    /**
     * The address the media is fetched or recorded from.
     */
    public String url;
    /**
     * The page the media was found on.
     */
    public String web;
    /**
     * The key by which the live player finds this row's ConvertTask.
     */
    public String ident;
    public int threadNum;
    /**
     * Decides the section: DownloadsFragment puts complete rows under downloaded and gives the
     * others a task.
     */
    public boolean complete;
    /**
     * When the row was added or finished, in epoch milliseconds.
     */
    public long timestamp;
    /**
     * Request headers to send with the download.
     */
    public HashMap<String, String> request;
    /**
     * The task working on this row, if one was made.
     */
    public DownloadTask task;
}
