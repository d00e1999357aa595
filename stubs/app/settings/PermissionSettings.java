package app.settings;

import app.checker.PermissionChecker;

/**
 * Stand-in for XXPermissions' shared settings (com.github.getActivity:XXPermissions), which no
 * registry serves: the checker in use and the cached debug flag (null until first read).
 */
public final class PermissionSettings {
    public static PermissionChecker checker;
    public static Boolean debugMode;

    private PermissionSettings() {
    }
}
