/*
 * Stores the outcome of an ffmpeg command on the ConvertTask it was built for: true on onComplete,
 * false on onError, while start, progress and cancel events never touch the flag.
 */
package app.download;

import com.coder.ffmpeg.call.IFFmpegCallBack;

public final class FlagCallbackTwo implements IFFmpegCallBack {

    public final ConvertTask owner;

    public FlagCallbackTwo(ConvertTask owner) {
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
