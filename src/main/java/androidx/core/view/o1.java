package androidx.core.view;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The ad-filter sets: x holds the ad hosts read from the "host" asset, y the ad urls met while
 * browsing. App.onCreate creates both.
 */
public final class o1 {
    public static ConcurrentSkipListSet<String> x;
    public static ConcurrentSkipListSet<String> y;
}
