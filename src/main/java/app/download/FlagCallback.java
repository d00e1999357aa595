/*
 * Records an ffmpeg run's result on a ConvertTask: onComplete sets its success flag to true,
 * onError sets it to false, and the start, progress and cancel callbacks leave it unchanged.
 */
package app.download;

import com.coder.ffmpeg.call.IFFmpegCallBack;

public final class FlagCallback implements IFFmpegCallBack {

    public final ConvertTask owner;

    public FlagCallback(ConvertTask owner) {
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
