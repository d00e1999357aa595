package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for FFmpegCommand (com.coder.ffmpeg, AnJoiner's FFmpegCommand with its native ffmpeg
 * libraries), which no registry serves: only the members the app calls. Instead of the bundled
 * native ffmpeg, each command (an argument array starting with "ffmpeg") is handed to the ffmpeg
 * program on the PATH (Debian's ffmpeg package). Where that program is missing, a command reports
 * onError(-1, ...) and getMediaInfo returns null. As with the library, runCmd blocks the calling
 * thread until the command ends, and the callbacks come on that thread.
 */
public final class FFmpegCommand {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    private static final List<Process> running = new ArrayList<>();
    private static final List<Process> cancelled = new ArrayList<>();

    private FFmpegCommand() {
    }

    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
        if (callBack != null) callBack.onStart();
        Process process;
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            if (callBack != null) callBack.onError(-1, e.getMessage());
            return;
        }
        synchronized (running) {
            running.add(process);
        }
        String lastLine = "";
        try {
            // ffmpeg gets no keyboard input.
            process.getOutputStream().close();
            long durationUs = 0;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // ffmpeg ends its progress lines with '\r', which readLine also takes as a line end.
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                lastLine = line;
                Matcher m = DURATION.matcher(line);
                if (durationUs == 0 && m.find()) {
                    durationUs = toMicros(m);
                }
                m = TIME.matcher(line);
                if (m.find() && callBack != null) {
                    long timeUs = toMicros(m);
                    int progress = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                    callBack.onProgress(progress, timeUs);
                }
            }
            int code = process.waitFor();
            boolean wasCancelled;
            synchronized (running) {
                running.remove(process);
                wasCancelled = cancelled.remove(process);
            }
            if (callBack == null) return;
            if (wasCancelled) {
                callBack.onCancel();
            } else if (code == 0) {
                callBack.onComplete();
            } else {
                callBack.onError(code, lastLine);
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
            synchronized (running) {
                running.remove(process);
                cancelled.remove(process);
            }
            if (callBack != null) callBack.onError(-1, e.getMessage());
        }
    }

    /**
     * Stops the commands that are running (ffmpeg gets SIGTERM, so it still closes its output file);
     * their runCmd then reports onCancel.
     */
    public static void cancel() {
        synchronized (running) {
            for (Process process : running) {
                if (!cancelled.contains(process)) cancelled.add(process);
                process.destroy();
            }
        }
    }

    /**
     * Type 0 is the duration, in milliseconds; other types are not served (null). Null too when the
     * file cannot be read or ffmpeg is missing.
     */
    public static Integer getMediaInfo(String path, int type) {
        if (type != 0) return null;
        try {
            Process process = new ProcessBuilder("ffmpeg", "-hide_banner", "-i", path)
                    .redirectErrorStream(true).start();
            process.getOutputStream().close();
            Integer result = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = DURATION.matcher(line);
                if (result == null && m.find()) {
                    result = (int) (toMicros(m) / 1000);
                }
            }
            process.waitFor();
            return result;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    private static long toMicros(Matcher m) {
        long seconds = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
        return seconds * 1_000_000L + Long.parseLong(m.group(4)) * 10_000L;
    }
}
