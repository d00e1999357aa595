package com.coder.ffmpeg.call;

/**
 * Stand-in for FFmpegCommand's callback (com.coder.ffmpeg, AnJoiner's FFmpegCommand, which no
 * registry serves); see com.coder.ffmpeg.jni.FFmpegCommand.
 */
public interface IFFmpegCallBack {
    void onStart();

    /**
     * @param progress     percent of the input's duration done, 0 when the duration is unknown
     * @param progressTime position reached in the output, in microseconds
     */
    void onProgress(int progress, long progressTime);

    void onCancel();

    void onComplete();

    void onError(int errorCode, String errorMessage);
}
