package app.download;

import com.coder.ffmpeg.call.IFFmpegCallBack;

/**
 * Marks the ProcessTask it was built for as succeeded when ffmpeg completes and as failed on
 * error; the start, progress and cancel callbacks do nothing to the flag.
 */
public final class StateCallbackTwo implements IFFmpegCallBack {

    public final ProcessTask owner;

    public StateCallbackTwo(ProcessTask owner) {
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
