package ads.overlay;

import android.content.Context;

/**
 * The application context that the analytics code reads; App.onCreate assigns it.
 */
public final class ImageLoader {
    public static Context context;
}
