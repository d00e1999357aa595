package androidx.core.view;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The ad-filter sets: adHosts holds the ad hosts read from the "host" asset, adUrls the ad urls met
 * while browsing. App.onCreate creates both.
 */
public final class AdFilter {
    /**
     * Both are null until App.onCreate; the concurrent sets take reads and adds from several
     * threads.
     */
    public static ConcurrentSkipListSet<String> adHosts;
    public static ConcurrentSkipListSet<String> adUrls;
}
