package permission;

import android.content.pm.PackageManager;

import ads.overlay.ImageLoader;

/**
 * Stand-in for the Flurry analytics SDK's permission check, which no registry serves: whether the app
 * holds a permission (never before App.onCreate has set ImageLoader.context).
 */
public final class PermissionChecker {
    public static boolean hasPermission(String permission) {
        return ImageLoader.context != null
                && ImageLoader.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
