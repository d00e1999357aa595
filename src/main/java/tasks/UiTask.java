package tasks;

import android.os.Bundle;

import com.base.sniffer.MediaSniffer;

/**
 * Runs on the main thread what a worker thread hands over. Code 2 delivers a sniffed MediaInfo to
 * the result listener as an EVENT_SNIFFER_MEDIA event.
 */
public final class UiTask implements Runnable {
    public final MediaSniffer.ResultListener listener;
    public final int code;
    public final MediaSniffer.MediaInfo info;

    public UiTask(MediaSniffer.ResultListener listener, int code, MediaSniffer.MediaInfo info) {
        this.listener = listener;
        this.code = code;
        this.info = info;
    }

    @Override
    public void run() {
        // Any code other than 2 does nothing.
        switch (code) {
            case 2:
                Bundle bundle = new Bundle();
                // info must be non-null for code 2; its source URL also goes in as a plain field.
                bundle.putString(MediaSniffer.FIELD_SNIFFER_MEDIA_URL, info.sourceUrl);
                // Needs MediaInfo to be Serializable.
                bundle.putSerializable(MediaSniffer.FIELD_SNIFFER_MEDIA_INFO, info);
                listener.onListener(MediaSniffer.EVENT_SNIFFER_MEDIA, bundle);
                break;
            default:
                break;
        }
    }
}
