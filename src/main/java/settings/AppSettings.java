package settings;

import android.content.Context;

/**
 * The app-wide settings object; App.onCreate creates the one instance.
 */
public final class AppSettings {
    /**
     * Set by App.onCreate and null until then.
     */
    public static AppSettings instance;
    public final Context context;

    public AppSettings(Context context) {
        this.context = context;
    }
}
