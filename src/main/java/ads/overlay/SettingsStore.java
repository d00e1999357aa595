package ads.overlay;

import com.google.android.gms.internal.ads.my0;
import com.google.android.gms.internal.ads.ok;

public final class SettingsStore {
    public static SettingsStore instance;
    public Object primaryValue;
    public Object fallbackValue;

    /**
     * Created lazily on the first call, without locking.
     */
    public static SettingsStore getInstance() {
        if (instance == null) instance = new SettingsStore();
        return instance;
    }

    public final String getValue() {
        // A null or empty primaryValue is replaced by fallbackValue, and the replacement is kept
        // for later calls. A value that is not a string (the store of createDefault or of a
        // ValueSource) gives null.
        if (primaryValue == null || "".equals(primaryValue)) primaryValue = fallbackValue;
        return primaryValue instanceof String ? (String) primaryValue : null;
    }

    public SettingsStore(my0 fallbackValue, ok primaryValue) {
        this.fallbackValue = fallbackValue;
        this.primaryValue = primaryValue;
    }

    /**
     * Creates a store backed by new my0 and ok instances.
     */
    public static SettingsStore createDefault() {
        return new SettingsStore(new my0(), new ok());
    }

    /**
     * Only primaryValue is set here, so fallbackValue stays null.
     */
    public SettingsStore(common.ValueSource source) {
        primaryValue = source;
    }

    public SettingsStore() {
    }
}
