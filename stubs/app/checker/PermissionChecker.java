package app.checker;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.permissions.PermissionCallback;

/**
 * Stand-in for XXPermissions' request interceptor (com.github.getActivity:XXPermissions), which no
 * registry serves. requestPermissions adds a RequestFragment to the activity, which asks Android
 * with request code 1025 and gets the answer itself; onRequestPermissionsResult then reads the
 * state of each permission and tells the callback: all granted (onPermissionResult(true)), or the
 * denied ones (onPermissionRequestResult(denied, never)), never being true when a denied
 * permission may not be asked again (shouldShowRequestPermissionRationale false after the denial).
 */
public final class PermissionChecker {
    public static final int REQUEST_CODE = 1025;

    private List<String> pendingPermissions;
    private PermissionCallback pendingCallback;

    /**
     * Reports permissions that are already granted, without asking.
     */
    public void grantedPermissions(Activity activity, List<String> all, List<String> granted, boolean allGranted,
                                   PermissionCallback callback) {
        if (callback != null) {
            callback.onPermissionResult(allGranted);
        }
    }

    public void requestPermissions(Activity activity, PermissionCallback callback, List<String> permissions) {
        pendingPermissions = new ArrayList<>(permissions);
        pendingCallback = callback;
        RequestFragment fragment = new RequestFragment();
        fragment.checker = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Added to the activity for one request; takes Android's answer and leaves the activity.
     */
    public static final class RequestFragment extends Fragment {
        private PermissionChecker checker;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            checker.onRequestPermissionsResult(requireActivity(), requestCode, permissions, grantResults);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The request fragment's answer; answers with other request codes, or with no request
     * waiting, are ignored.
     */
    private void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        List<String> requested = pendingPermissions;
        PermissionCallback callback = pendingCallback;
        pendingPermissions = null;
        pendingCallback = null;

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : requested) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            grantedPermissions(activity, requested, granted, true, callback);
            return;
        }
        boolean never = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                never = true;
                break;
            }
        }
        callback.onPermissionRequestResult(denied, never);
    }
}
