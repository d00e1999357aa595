package app.download;

import com.coder.ffmpeg.jni.FFmpegCommand;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Records a stream (an M3U8 URL, live or not) into name + suffix in MediaHelper.downloadDir with
 * ffmpeg, copying the streams as they are. ffmpeg runs one command at a time (MediaHelper.runCommand
 * holds the MediaHelper lock), so a started task first waits (1003) for it, then runs (1001); it is
 * stopped (1002) when the command ends. A restart records the file anew. The listener is called on
 * the main thread. Every task made is kept in tasks, where the live player finds it by ident.
 */
public final class ConvertTask implements DownloadTask {

    /**
     * Guarded by the ConvertTask class lock. A task leaves the list only when it finishes, so
     * stopped tasks stay findable.
     */
    public static final ArrayList<ConvertTask> tasks = new ArrayList<>();

    public final DownloadInfo info;
    public DownloadListener2 listener;

    // 1001 running, 1002 stopped, 1003 waiting for ffmpeg
    public int state = 1002;
    /**
     * running means this task's ffmpeg command is in progress; waiting means its thread is started
     * but does not yet hold the MediaHelper lock.
     */
    public boolean running;
    public boolean waiting;
    /**
     * Set by FlagCallback: whether the last ffmpeg run ended well.
     */
    public boolean success;
    /**
     * A live stream (source 2003): it has no end, so it cannot be seeked while it records.
     */
    public boolean liveMode;
    /**
     * Whether the live player is showing this task.
     */
    public boolean active;
    /**
     * Bytes recorded so far.
     */
    public long currentLength;
    /**
     * Seconds recorded so far.
     */
    public float currentTime;

    /**
     * Set by stop. A stop while waiting makes record end without running ffmpeg.
     */
    public boolean stopRequested;
    /**
     * Set by cancel: the recording ends and counts as finished.
     */
    public boolean finishRequested;
    /**
     * Epoch milliseconds when ffmpeg started; currentTime is measured from it.
     */
    public long startedAt;

    public ConvertTask(DownloadInfo info, DownloadListener2 listener) {
        this.info = info;
        this.listener = listener;
        info.task = this;
        // Only source 2003 counts as live; 2002 streams record the same way but are not liveMode.
        liveMode = info.category == 2003;
        File file = getFile();
        // A file left by an earlier run gives the starting size.
        if (file.exists()) currentLength = file.length();
        synchronized (ConvertTask.class) {
            tasks.add(this);
        }
    }

    public final File getFile() {
        return new File(MediaHelper.downloadDir, info.name + info.suffix);
    }

    @Override
    public synchronized void start() {
        // A second start while waiting or running is ignored, so a task never has two threads.
        if (running || waiting) return;
        waiting = true;
        // Flags from an earlier run are cleared so they cannot end this one.
        stopRequested = false;
        finishRequested = false;
        setState(1003);
        new Thread(this::record).start();
    }

    /**
     * Ends the recording; the file stays and a later start records anew.
     */
    @Override
    public synchronized void stop() {
        stopRequested = true;
        // FFmpegCommand.cancel stops whatever ffmpeg is running, which is this task's command only
        // while running is true. A waiting task is not cancelled here; record sees stopRequested
        // once it gets the lock.
        if (running) FFmpegCommand.cancel();
    }

    @Override
    public void pause() {
        stop();
    }

    /**
     * Ends the recording and finishes the task: the row is marked complete and the listener gets
     * onComplete.
     */
    public synchronized void cancel() {
        finishRequested = true;
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * True once the file has media past its first box (the ftyp that ffmpeg writes at once), so a
     * player can open it.
     */
    public boolean isReady() {
        File file = getFile();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The first four bytes are the big-endian size of the first box; e.g. a 32-byte ftyp
            // needs a file of 33 bytes or more. A file under four bytes throws EOFException and
            // counts as not ready.
            return file.length() > in.readInt();
        } catch (IOException e) {
            return false;
        }
    }

    public String getPlaySource() {
        return getFile().getAbsolutePath();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public float getProgress() {
        // A recording has no known total, so progress is always 0.
        return 0;
    }

    @Override
    public String getIdent() {
        return info.ident;
    }

    @Override
    public String getUrl() {
        return info.url;
    }

    @Override
    public String getFilePath() {
        return getFile().getAbsolutePath();
    }

    public final void record() {
        // Lock order is MediaHelper, then this task. A waiting task blocks here in state 1003
        // until the earlier command ends.
        synchronized (MediaHelper.class) {
            synchronized (this) {
                waiting = false;
                if (stopRequested) {
                    setState(1002);
                    return;
                }
                running = true;
            }
            setState(1001);
            startedAt = System.currentTimeMillis();
            // progressTask checks running, so it is posted only after running is set.
            MediaHelper.postToMainThread(progressTask);
            // Blocks until ffmpeg ends; FlagCallback sets success.
            MediaHelper.runCommand(buildCommand(), new FlagCallback(this));
            synchronized (this) {
                running = false;
                // Written directly; the listener hears 1002 from the main-thread block below,
                // after the final progress update.
                state = 1002;
            }
        }
        // Runs after the MediaHelper lock is released, so the next waiting task may already be
        // recording.
        MediaHelper.postToMainThread(() -> {
            updateProgress();
            // A cancel always finishes the task; otherwise only a successful run that was not
            // stopped does. Either way the file must already hold media.
            boolean finished = (finishRequested || (success && !stopRequested)) && isReady();
            if (listener != null) listener.onStatusChanged(info, 1002);
            if (finished) {
                info.complete = true;
                // The recorded size becomes the row's final length.
                DownloadDatabase.getInstance().updateLength(info.id, info.length = currentLength);
                DownloadDatabase.getInstance().markComplete(info.id);
                synchronized (ConvertTask.class) {
                    tasks.remove(this);
                }
                if (listener != null) listener.onComplete(info);
            } else if (!success && !stopRequested && listener != null) {
                listener.onError(info, "ffmpeg failed");
            }
        });
    }

    public final String[] buildCommand() {
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        if (info.request != null && !info.request.isEmpty()) {
            StringBuilder headers = new StringBuilder();
            for (Map.Entry<String, String> entry : info.request.entrySet()) {
                // Each header line ends with CRLF, the form the -headers option takes.
                headers.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
            }
            cmd.add("-headers");
            cmd.add(headers.toString());
        }
        cmd.add("-i");
        cmd.add(info.url);
        cmd.add("-c");
        cmd.add("copy");
        // Converts the stream's ADTS AAC into the form MP4 stores.
        cmd.add("-bsf:a");
        cmd.add("aac_adtstoasc");
        // Fragmented MP4, written out packet by packet, so the file grows and plays while it records
        // and stays whole when ffmpeg is stopped.
        cmd.add("-flush_packets");
        cmd.add("1");
        cmd.add("-movflags");
        cmd.add("frag_keyframe+empty_moov");
        // The output comes last; -y lets it overwrite, which is why a restart records anew.
        cmd.add(getFile().getAbsolutePath());
        return cmd.toArray(new String[0]);
    }

    public final void setState(int state) {
        // state changes on the calling thread at once; the listener is told later on the main
        // thread.
        this.state = state;
        MediaHelper.postToMainThread(() -> {
            if (listener != null) listener.onStatusChanged(info, state);
        });
    }

    public final void updateProgress() {
        File file = getFile();
        currentLength = file.exists() ? file.length() : 0;
        // Once the run has ended, currentTime keeps its last value.
        if (running) currentTime = (System.currentTimeMillis() - startedAt) / 1000f;
        if (listener != null) listener.onProgress(info, currentLength, currentTime);
    }

    /**
     * Reports the recorded size and time once a second while ffmpeg runs.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once running is false.
            if (!running) return;
            updateProgress();
            MediaHelper.mainHandler.postDelayed(this, 1000);
        }
    };
}
