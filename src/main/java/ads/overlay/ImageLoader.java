package ads.overlay;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide; also holds the application context that the analytics code
 * reads, which App.onCreate assigns.
 */
public final class ImageLoader {
    /**
     * Null until App.onCreate assigns it; holding it statically keeps no activity alive.
     */
    public static Context context;

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
