package w4;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the Google Mobile Ads internal video options parcel, which no registry serves; it
 * only holds the options.
 */
public final class o3_2 {
    public final VideoOptions options;

    public o3_2(VideoOptions options) {
        this.options = options;
    }
}
