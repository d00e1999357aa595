package app.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions' helpers (com.github.getActivity:XXPermissions), which no registry
 * serves: the members the app calls.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static ArrayList<String> asArrayList(String[] permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }

    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True when every permission of the list is granted to the app.
     */
    public static boolean isGrantedPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A parser over the app's own AndroidManifest.xml (the apk at ApplicationInfo.sourceDir), or
     * null when it cannot be opened; the caller closes it.
     */
    public static XmlResourceParser parseManifest(Context context) {
        try {
            AssetManager assets = context.getAssets();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, context.getApplicationInfo().sourceDir);
            if (cookie == 0) {
                return null;
            }
            return assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
        } catch (Exception e) {
            return null;
        }
    }
}
