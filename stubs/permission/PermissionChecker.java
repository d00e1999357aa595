package permission;

import android.content.pm.PackageManager;

import ads.overlay.ImageLoader;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class PermissionChecker {
    public static boolean hasPermission(String permission) {
        return ImageLoader.context != null
                && ImageLoader.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
