package processors;

import com.base.sniffer.MediaSniffer;

/**
 * The sniffer's built-in site processor. No site rules of it are in the repo, so it takes no
 * request and every request goes the generic probe path of MediaSniffer.
 */
public final class BuiltInProcessor implements MediaSniffer.RequestProcessor {
    @Override
    public boolean accepts(MediaSniffer.RequestInfo info) {
        // With false here, handle stays empty and requests fall to the generic probe.
        return false;
    }

    @Override
    public void handle(MediaSniffer.RequestInfo info, MediaSniffer sniffer) {
    }
}
