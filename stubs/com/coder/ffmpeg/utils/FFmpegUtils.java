package com.coder.ffmpeg.utils;

/**
 * Stand-in for FFmpegCommand's command builders (com.coder.ffmpeg, which no registry serves): only
 * the one the app calls. Commands start with "ffmpeg", as the library's do.
 */
public final class FFmpegUtils {

    /**
     * One frame of srcFile at time (e.g. "00:00:01.000") written to targetFile as an image.
     */
    public static String[] frame2Image(String srcFile, String targetFile, String time) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-ss", time, "-vframes", "1", targetFile};
    }
}
