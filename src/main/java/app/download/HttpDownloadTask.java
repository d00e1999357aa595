/*
 * Downloads one DownloadInfo's URL over OkHttp into a file in MediaHelper.downloadDir, resuming
 * from the bytes already on disk. start() moves a stopped task to running and launches a
 * DownloadThread. stop() and pause() clear the shared volatile running flag that the copy loop
 * polls, and pause() also sets cancelled so the exit path deletes the file and database row
 * instead of reporting a result. The thread reports to the listener, cast to TaskListener: state
 * changes and progress are called directly from the thread, while removals and length refreshes
 * are posted to the main thread. Failed attempts are retried a second apart until the third
 * failure sends the task back to stopped.
 */
package app.download;

import android.text.TextUtils;

import androidx.activity.FileSizes;

import com.base.common.HttpClients;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.download.menu.RefreshLengthRunnable;
import app.download.menu.RemoveItemRunnable;
import app.download.menu.TaskListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpDownloadTask implements DownloadTask {

    /**
     * Declared as DownloadMarker, but every use casts it to TaskListener, so the object passed to
     * the constructor is what gets called; the finish, cancel and removal paths call it without a
     * null check.
     */
    public final DownloadMarker listener;
    /**
     * Shared with the database row by id; its length is written here once, when the server first
     * reveals the size.
     */
    public final DownloadInfo task;

    // 1001 running, 1002 stopped, 1003 finished
    public volatile int state;
    /**
     * Polled before each request and before each buffer read; clearing it ends the transfer after
     * the read in progress returns.
     */
    public volatile boolean running;
    /**
     * Set only by pause(); once true, stop() returns at once and the thread's exit path deletes
     * the download.
     */
    public volatile boolean cancelled;

    /**
     * Display values that the copy loop refreshes at most once a second; they are returned by
     * getIdent(), getProgress() and getUrl().
     */
    public String sizeText;
    public float progress;
    public String speed;

    /**
     * Seeded from the partial file's length and reset to 0 when the server sends a full body
     * instead of a 206.
     */
    public long downloadedBytes;

    public HttpDownloadTask(TaskListener listener, DownloadInfo task) {

        this.state = 1002;
        this.running = false;
        this.cancelled = false;
        this.sizeText = "";
        this.progress = 0f;
        this.speed = "";

        this.listener = listener;
        this.task = task;

        // pause() and the thread rebuild this same name + suffix path, so all three must stay in
        // agreement.
        File file = new File(MediaHelper.downloadDir, task.name + task.suffix);

        // A partial file from an earlier run sets the starting progress; with length 0 the
        // division yields infinity or NaN.
        if (file.exists()) {

            this.downloadedBytes = file.length();
            this.sizeText = FileSizes.formatFileSize(this.downloadedBytes) + "/" + FileSizes.formatFileSize(task.length);
            // E.g. 512000 bytes on disk of a 1024000-byte task gives a starting progress of 0.5.
            this.progress = (float) (this.downloadedBytes / (double) task.length);

        } else {
            this.sizeText = "0K/" + FileSizes.formatFileSize(task.length);
        }

    }

    @Override
    public synchronized void start() {

        // Only a stopped task starts; a running or finished task ignores the call, so a second
        // call never spawns a second thread.
        if (state == 1002) {

            // State and listener are updated before the thread exists, so the listener sees
            // running even if the thread finishes at once.
            state = 1001;

            if (listener != null) {
                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1001);
            }

            // Must be true before the thread runs, or its retry loop exits without making a
            // request.
            running = true;
            new DownloadThread().start();
        }

    }

    @Override
    public synchronized void stop() {

        // After pause(), running is already false, so there is nothing left to do.
        if (cancelled) {
            return;
        }

        // Only clears the flag; the thread closes the file and then reports stopped, or finished
        // if the file happens to be complete.
        running = false;

    }

    @Override
    public synchronized void pause() {

        // Setting both flags makes a running thread stop and take its cancel branch, which deletes
        // the file and row.
        running = false;
        cancelled = true;

        // With no active transfer, state is 1002 and the cleanup happens here; the thread reads
        // cancelled under this same lock, so only one side deletes.
        if (state == 1002) {

            File file = new File(MediaHelper.downloadDir, task.name + task.suffix);

            if (file.exists()) {
                file.delete();
            }

            DownloadDatabase.getInstance().deleteById(task.id);

            DownloadMarker marker = listener;
            DownloadInfo info = task;
            // Posted because removing the item touches the list on the main thread.
            MediaHelper.postToMainThread(new RemoveItemRunnable((TaskListener) marker, info));

        }

    }

    @Override
    public String getFilePath() {
        return null;
    }

    /**
     * Returns the speed text built in the copy loop, which is empty until the first one-second
     * sample.
     */
    @Override
    public String getUrl() {
        return speed;
    }

    /**
     * Returns sizeText, the downloaded/total pair.
     */
    @Override
    public String getIdent() {
        return sizeText;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * An inner class, so it reads and writes the enclosing task's fields directly.
     */
    public final class DownloadThread extends Thread {

        @Override
        public void run() {

            File file = new File(MediaHelper.downloadDir, task.name + task.suffix);

            // The file is already complete, so the task is reported finished without a request;
            // with an unknown length of 0, an existing empty file also matches.
            if (file.exists() && (file.length() == task.length)) {

                running = false;
                state = 1003;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1003);
                ((TaskListener) marker).onFinished(info);
                return;
            }

            // Counts every failed attempt over the thread's life and is never reset, so the third
            // failure ends the download.
            int retry = 0;

            // Each pass makes one request; a pass repeats after an exception, or when the body
            // ends short of task.length while running is still true.
            while (running) {

                long startTime = System.currentTimeMillis();
                // Bytes received since the last speed sample.
                long tempSize = 0;

                try {

                    Request.Builder builder = new Request.Builder();

                    HashMap headers = task.request;
                    if (headers != null) {
                        // Entries are cast to String, so a non-String key or value throws, and the
                        // catch below counts that as a failed attempt.
                        for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                            String key = (String) header.getKey();

                            // TextUtils.equals compares exactly, so only these spellings are
                            // dropped; the stored Range is replaced by one built from the current
                            // file.
                            if (TextUtils.equals(key, "chrome-proxy")) {
                                continue;
                            }

                            if (TextUtils.equals(key, "Range")) {
                                continue;
                            }

                            builder.addHeader(key, (String) header.getValue());
                        }
                    }

                    // Resume from the bytes already on disk
                    if (file.exists() && file.length() > 0) {
                        // E.g. 5000 bytes on disk sends "bytes=5000-", and a 206 body is
                        // appended, not rewritten.
                        builder.addHeader("Range", "bytes=" + file.length() + "-");
                    }

                    builder.url(task.url);

                    OkHttpClient client = HttpClients.getClient();
                    Request request = builder.build();
                    // A blocking call on this download thread.
                    Response response = client.newCall(request).execute();

                    // A non-2xx status is thrown so that the catch handles it like any other
                    // failed attempt.
                    if (!response.isSuccessful()) {
                        throw new RuntimeException("request fail");
                    }

                    // Unknown size is learned once. The Content-Range total takes precedence over
                    // Content-Length, since on a resumed request Content-Length is only the
                    // remaining part.
                    if (task.length == 0) {

                        String contentLengthHeader = response.header("content-length");
                        long contentLength = 0;

                        if (!TextUtils.isEmpty(contentLengthHeader)) {
                            // A malformed number throws NumberFormatException, which also counts
                            // as a failed attempt.
                            contentLength = Long.parseLong(contentLengthHeader);
                        }

                        String contentRangeHeader = response.headers().get("Content-Range");
                        if (!TextUtils.isEmpty(contentRangeHeader)) {
                            // E.g. "bytes 5000-9999/10000" yields 10000; with no slash, or a slash
                            // at the end, the Content-Length value is kept, and a "*" total
                            // throws.
                            int index = contentRangeHeader.lastIndexOf("/");
                            if (index != -1 && (index + 1) < contentRangeHeader.length()) {
                                contentLength = Long.parseLong(contentRangeHeader.substring(index + 1));
                            }
                        }

                        DownloadDatabase.getInstance().updateLength(task.id, contentLength);

                        sizeText = FileSizes.formatFileSize(downloadedBytes) + "/" + FileSizes.formatFileSize(contentLength);
                        // Once this is nonzero the block is skipped on later attempts; if neither
                        // header gave a size, it stays 0 and the headers are read again next time.
                        task.length = contentLength;

                        DownloadMarker marker = listener;
                        DownloadInfo info = task;
                        MediaHelper.postToMainThread(new RefreshLengthRunnable((TaskListener) marker, info));
                    }

                    ResponseBody body = response.body();

                    if (body != null) {

                        // Only a 206 answer continues the file; a server that ignores Range sends
                        // the whole body, which rewrites it from the start.
                        boolean partial = response.code() == 206;
                        if (!partial) {
                            // The whole body rewrites the file, so the count restarts from zero.
                            downloadedBytes = 0;
                        }
                        // true appends to the partial file, and false truncates it.
                        FileOutputStream stream = new FileOutputStream(file, partial);
                        BufferedOutputStream bufferedStream = new BufferedOutputStream(stream);
                        InputStream inputStream = new BufferedInputStream(body.byteStream());

                        byte[] buffer = new byte[8192];
                        int len;

                        // running is checked before each blocking read, so stop() takes effect
                        // within one read.
                        while (running && (len = inputStream.read(buffer)) != -1) {

                            bufferedStream.write(buffer, 0, len);
                            downloadedBytes += len;
                            tempSize += len;

                            long endTime = System.currentTimeMillis();
                            long diffTime = endTime - startTime;

                            // E.g. 2500000 bytes received in 1250 ms gives 2500000 / 1.25 =
                            // 2000000 bytes per second.
                            if (diffTime >= 1000) {

                                if (listener != null) {

                                    progress = (float) (downloadedBytes / (double) task.length);
                                    speed = FileSizes.formatFileSize((int) (tempSize / (diffTime / 1000f))) + "/S";
                                    sizeText = FileSizes.formatFileSize(downloadedBytes) + "/" + FileSizes.formatFileSize(task.length);

                                    DownloadMarker marker = listener;
                                    DownloadInfo info = task;
                                    String size = sizeText;
                                    float percent = progress;
                                    String rate = speed;
                                    ((TaskListener) marker).onProgress(info, size, percent, rate);
                                }

                                // Starts a new one-second window for the next speed sample.
                                startTime = endTime;
                                tempSize = 0;
                            }

                        }

                        bufferedStream.flush();

                        bufferedStream.close();
                        stream.close();

                        body.close();

                        // A complete file ends the retry loop; a short body that ended while
                        // running is still true sends a new Range request without counting as a
                        // retry.
                        if (file.exists() && (file.length() == task.length)) {
                            break;
                        }

                    }

                } catch (Exception ex) {

                    // Covers request failures, header parse errors and I/O errors in the middle of
                    // the stream.
                    retry++;

                    if (retry >= 3) {

                        // Returns before the exit handling below, so the partial file stays on
                        // disk for a later start() to resume.
                        running = false;
                        state = 1002;

                        if (listener != null) {

                            DownloadMarker marker = listener;
                            DownloadInfo info = task;
                            ((TaskListener) marker).onStateChanged(info, 1002);
                            ((TaskListener) marker).onError(2003);

                        }

                        return;
                    }

                    try {
                        // Waits one second between attempts.
                        Thread.sleep(1000);
                    } catch (Exception ignore) {
                    }

                }

            }

            // Reached when running was cleared or the file became complete.
            running = false;

            // Read under the lock pause() takes: a pause after this sees state 1002 and cleans up
            // itself.
            boolean cancel;
            synchronized (HttpDownloadTask.this) {
                cancel = cancelled;
                state = 1002;
            }

            if (cancel) {

                state = 1002;

                if (file.exists()) {
                    // If delete fails, deleteOnExit removes the file when the process exits.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }

                DownloadDatabase.getInstance().deleteById(task.id);

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                MediaHelper.postToMainThread(new RemoveItemRunnable((TaskListener) marker, info));

            } else if (file.length() == task.length) {

                // Passes through stopped before finished, so the listener receives two state
                // changes in that order.
                state = 1002;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1002);

                state = 1003;

                ((TaskListener) marker).onStateChanged(info, 1003);
                ((TaskListener) marker).onFinished(info);

            } else {

                // The partial file is kept, and a later start() resumes it with a Range header.
                state = 1002;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1002);

            }

        }

    }

}
