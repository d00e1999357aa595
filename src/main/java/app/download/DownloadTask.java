/*
 * Defines a download job that can be started, paused and stopped and reports its state, progress,
 * ident, URL and file path; the nested listener receives lifecycle callbacks with the DownloadInfo
 * involved.
 */
package app.download;

public interface DownloadTask {
    void stop();

    void start();

    void pause();

    int getState();

    float getProgress();

    String getIdent();

    String getUrl();

    String getFilePath();

    interface DownloadMarker {}
    interface DownloadListener2 {
        void onStart(DownloadInfo context);

        void onProgress(DownloadInfo context, long downloaded, float progress);

        void onStatusChanged(DownloadInfo context, int state);

        void onComplete(DownloadInfo context);

        void onError(DownloadInfo context, String message);

        void onFailure(int err);
    }
}
