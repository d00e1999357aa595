package app.permissions;

import java.util.ArrayList;

/**
 * Stand-in for XXPermissions' result callback (com.github.getActivity:XXPermissions), which no
 * registry serves.
 */
public interface PermissionCallback {
    /**
     * Some permissions were denied; never is true when one of them was denied for good (the
     * system will not ask again), so only the app settings page can grant it.
     */
    void onPermissionRequestResult(ArrayList denied, boolean never);

    /**
     * Permissions were granted; all is true when every requested one was.
     */
    void onPermissionResult(boolean all);
}
