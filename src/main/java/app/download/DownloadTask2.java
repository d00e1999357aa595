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

import menu.TaskCancelledRunnable;
import menu.TaskLengthRunnable;
import menu.TaskManager.TaskListener;

import u8.a0_2;
import u8.t_2;
import u8.v_2;
import u8.y_2;

/**
 * Resumable HTTP download that appends to a file in downloadDir, retrying up to three times in a
 * row before reporting error 2003.
 */
public final class DownloadTask2 implements DownloadTask {

    public final DownloadMarker listener;
    public final DownloadInfo task;

    // 1001 running, 1002 stopped, 1003 finished
    public int state;
    public boolean running;
    public boolean cancelled;

    public String sizeText;
    public float progress;
    public String speed;

    public long downloadedBytes;

    public DownloadTask2(TaskListener listener, DownloadInfo task) {

        this.state = 1002;
        this.running = false;
        this.cancelled = false;
        this.sizeText = "";
        this.progress = 0f;
        this.speed = "";

        this.listener = listener;
        this.task = task;

        File file = new File(MediaHelper.downloadDir, task.fileName);

        // A partial file from an earlier run sets the starting progress; with totalSize 0 the
        // division yields infinity or NaN.
        if (file.exists()) {

            this.downloadedBytes = file.length();
            this.sizeText = FileSizes.formatFileSize(this.downloadedBytes) + "/" + FileSizes.formatFileSize(task.totalSize);
            this.progress = (float) (this.downloadedBytes / (double) task.totalSize);

        } else {
            this.sizeText = "0K/" + FileSizes.formatFileSize(task.totalSize);
        }

    }

    @Override
    public synchronized void start() {

        // Only a stopped task can start, so repeated calls never spawn a second thread.
        if (state == 1002) {

            state = 1001;

            if (listener != null) {
                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1001);
            }

            running = true;
            new DownloadThread().start();
        }

    }

    /**
     * After pause has marked the task cancelled, stop does nothing, so the cancel cleanup still
     * runs.
     */
    @Override
    public synchronized void stop() {

        if (cancelled) {
            return;
        }

        running = false;

    }

    /**
     * While the thread runs, state is 1001 and the thread itself deletes the file and row on exit.
     * If already stopped, cleanup happens here.
     */
    @Override
    public synchronized void pause() {

        running = false;
        cancelled = true;

        if (state == 1002) {

            File file = new File(MediaHelper.downloadDir, task.fileName);

            if (file.exists()) {
                file.delete();
            }

            DownloadDatabase.getInstance().deleteById(task.id);

            DownloadMarker marker = listener;
            DownloadInfo info = task;
            MediaHelper.postToMainThread(new TaskCancelledRunnable((TaskListener) marker, info));

        }

    }

    @Override
    public String getFilePath() {
        return null;
    }

    /**
     * getUrl returns the speed text and getIdent the size text; callers read these as display
     * strings.
     */
    @Override
    public String getUrl() {
        return speed;
    }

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

    public final class DownloadThread extends Thread {

        @Override
        public void run() {

            File file = new File(MediaHelper.downloadDir, task.fileName);

            // A file already at full length finishes at once without a request.
            if (file.exists() && (file.length() == task.totalSize)) {

                running = false;
                state = 1003;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1003);
                ((TaskListener) marker).onFinished(info);
                return;
            }

            int retry = 0;

            while (running) {

                long startTime = System.currentTimeMillis();
                long tempSize = 0;

                try {

                    v_2.a_2 builder = new v_2.a_2();

                    HashMap headers = task.headers;
                    if (headers != null) {
                        // Caller headers are copied except the proxy and Range entries; Range is
                        // rebuilt below from the real file length.
                        for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                            String key = (String) header.getKey();

                            if (TextUtils.equals(key, "chrome-proxy")) {
                                continue;
                            }

                            if (TextUtils.equals(key, "Range")) {
                                continue;
                            }

                            builder.b(key, (String) header.getValue());
                        }
                    }

                    // Resume from the bytes already on disk
                    if (file.exists() && file.length() > 0) {
                        // E.g. 5000 bytes on disk sends "bytes=5000-", and the body is appended,
                        // not rewritten.
                        builder.b("Range", "bytes=" + file.length() + "-");
                    }

                    builder.d(task.timeout);

                    t_2 client = HttpClients.getClient();
                    v_2 request = builder.a();
                    y_2 response = new y8.e(client, request, false).f();

                    if (!response.b()) {
                        throw new RuntimeException("request fail");
                    }

                    // Unknown size is learned once. The Content-Range total takes precedence over
                    // Content-Length, since on a resumed request Content-Length is only the
                    // remaining part. Values over Integer.MAX_VALUE throw and count as a retry.
                    if (task.totalSize == 0) {

                        String contentLengthHeader = y_2.a(response, "content-length");
                        int contentLength = 0;

                        if (!TextUtils.isEmpty(contentLengthHeader)) {
                            contentLength = Integer.parseInt(contentLengthHeader);
                        }

                        String contentRangeHeader = response.n.g("Content-Range");
                        if (!TextUtils.isEmpty(contentRangeHeader)) {
                            int index = contentRangeHeader.lastIndexOf("/");
                            if (index != -1 && (index + 1) < contentRangeHeader.length()) {
                                contentLength = Integer.parseInt(contentRangeHeader.substring(index + 1));
                            }
                        }

                        DownloadDatabase.getInstance().updateLength(task.id, contentLength);

                        sizeText = FileSizes.formatFileSize(downloadedBytes) + "/" + FileSizes.formatFileSize(contentLength);
                        task.totalSize = contentLength;

                        DownloadMarker marker = listener;
                        DownloadInfo info = task;
                        MediaHelper.postToMainThread(new TaskLengthRunnable((TaskListener) marker, info));
                    }

                    a0_2 body = response.o;

                    if (body != null) {

                        FileOutputStream stream = new FileOutputStream(file, true);
                        BufferedOutputStream bufferedStream = new BufferedOutputStream(stream);
                        InputStream inputStream = new BufferedInputStream(body.a());

                        byte[] buffer = new byte[8192];
                        int len;

                        while (running && (len = inputStream.read(buffer)) != -1) {

                            bufferedStream.write(buffer, 0, len);
                            downloadedBytes += len;
                            tempSize += len;

                            long endTime = System.currentTimeMillis();
                            long diffTime = endTime - startTime;

                            // Progress is reported about once a second. Speed is bytes since the
                            // last report over elapsed seconds, e.g. 3 MB in 1.5 s gives 2 MB/S.
                            if (diffTime >= 1000) {

                                if (listener != null) {

                                    progress = (float) (downloadedBytes / (double) task.totalSize);
                                    speed = FileSizes.formatFileSize((int) (tempSize / (diffTime / 1000f))) + "/S";
                                    sizeText = FileSizes.formatFileSize(downloadedBytes) + "/" + FileSizes.formatFileSize(task.totalSize);

                                    DownloadMarker marker = listener;
                                    DownloadInfo info = task;
                                    String size = sizeText;
                                    float percent = progress;
                                    String rate = speed;
                                    ((TaskListener) marker).onProgress(info, size, percent, rate);
                                }

                                startTime = endTime;
                                tempSize = 0;
                            }

                        }

                        bufferedStream.flush();

                        bufferedStream.close();
                        stream.close();

                        body.close();

                        // The loop ends only on full length. A body that ends short loops again
                        // with a new Range, without counting a retry.
                        if (file.exists() && (file.length() == task.totalSize)) {
                            break;
                        }

                    }

                } catch (Exception ex) {

                    // The counter never resets, so three failures anywhere during one run stop the
                    // task.
                    retry++;

                    if (retry >= 3) {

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
                        Thread.sleep(1000);
                    } catch (Exception ignore) {
                    }

                }

            }

            running = false;

            if (cancelled) {

                state = 1002;

                if (file.exists()) {
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }

                DownloadDatabase.getInstance().deleteById(task.id);

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                MediaHelper.postToMainThread(new TaskCancelledRunnable((TaskListener) marker, info));

            } else if (file.length() == task.totalSize) {

                // Reports stopped and then finished so listeners see the 1002 to 1003 transition.
                state = 1002;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1002);

                state = 1003;

                ((TaskListener) marker).onStateChanged(info, 1003);
                ((TaskListener) marker).onFinished(info);

            } else {

                state = 1002;

                DownloadMarker marker = listener;
                DownloadInfo info = task;
                ((TaskListener) marker).onStateChanged(info, 1002);

            }

        }

    }

}
