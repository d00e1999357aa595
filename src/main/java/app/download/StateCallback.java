package app.download;

import com.coder.ffmpeg.call.IFFmpegCallBack;

/**
 * Stores an ffmpeg run's outcome on a ProcessTask: onComplete sets its success flag to true,
 * onError sets it to false, and start, progress and cancel events leave the flag unchanged.
 */
public final class StateCallback implements IFFmpegCallBack {

    public final ProcessTask owner;

    public StateCallback(ProcessTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        owner.success = false;
    }

    @Override
    public void onComplete() {
        owner.success = true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress, long progressTime) {

    }

    @Override
    public void onCancel() {

    }

}
