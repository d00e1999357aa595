/*
 * Handles a dialog button click by requesting the storage write permission for the main activity.
 * The click builds a one-item permission list and walks the Context chain to the host Activity.
 * When the app is debuggable it runs checks that throw on failure: known permission names, storage
 * and location rules, minimum targetSdkVersion and manifest registration. It then adds companion
 * permissions needed on older platform levels. Finally it either reports the list as granted
 * through the shared PermissionChecker or asks that checker to request it, with
 * PermissionResultCallback receiving the outcome. Every path that returns gives false.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;

import app.checker.PermissionChecker;
import app.permissions.ManifestChecks;
import app.permissions.Permission;
import app.permissions.PermissionUtils;
import app.settings.PermissionSettings;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;


import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * 权限申请回调
 */
public final class PermissionRequestClickListener implements OnDialogButtonClickListener {

    /**
     * Main activity whose activity field supplies the Context for every check below. The callback
     * also reaches it later through this listener.
     */
    public final AcyMain activity;

    public PermissionRequestClickListener(AcyMain activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClick(BaseDialog baseDialog, View view) {
        Context self = this.activity.activity;
        // This is the only permission requested here, so the debug checks below take their storage
        // branch.
        Object manifestPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // A non-empty result is copied into a new ArrayList, and an empty result becomes null.
        ArrayList strings = PermissionUtils.asArrayList(new String[]{(String) manifestPermission});
        if (strings.isEmpty()) {
            strings = null;
        } else {
            strings = new ArrayList(strings);
        }
        ArrayList permissionss = strings;
        PermissionResultCallback callback;

        // The callback keeps a reference to this listener so it can reach the activity when the
        // outcome arrives.
        callback = new PermissionResultCallback(this);
        // Without a Context nothing can be checked or requested, so the click is dropped.
        if (self == null) {
            return false;
        }
        // The checker is created lazily and stored in PermissionSettings, so every later request
        // shares one instance.
        if (PermissionSettings.checker == null) {
            PermissionSettings.checker = new PermissionChecker();
        }
        PermissionChecker checker = PermissionSettings.checker;
        // Working copy of the request. The compatibility steps below add to this list, and the
        // same list is handed to the checker.
        ArrayList<String> requested = new ArrayList<String>(permissionss);
        // Debug mode comes from ApplicationInfo.FLAG_DEBUGGABLE (bit value 2) and is computed
        // once, then cached. When it is true, each failed check below throws instead of quietly
        // returning false.
        if (PermissionSettings.debugMode == null) {
            PermissionSettings.debugMode = (self.getApplicationInfo().flags & 2) != 0;
        }
        Boolean debugMode = PermissionSettings.debugMode;

        // 从 Context 包装链中找到宿主 Activity
        Context context = self;
        Activity hostActivity;
        // Unwraps ContextWrapper layers until an Activity appears. A Context that is neither an
        // Activity nor a wrapper, or a null base context, ends the walk with null.
        while (true) {
            if (context instanceof Activity) {
                hostActivity = (Activity) context;
                break;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context != null) {
                    continue;
                }
            }
            hostActivity = null;
            break;
        }

        // The request needs a live Activity. A missing, finishing or destroyed host throws in
        // debug mode and otherwise ends the click with false.
        boolean activityUsable;
        if (hostActivity == null) {
            if (debugMode) {
                throw new IllegalArgumentException("The instance of the context must be an activity object");
            }
            activityUsable = false;
        } else if (hostActivity.isFinishing()) {
            if (debugMode) {
                throw new IllegalStateException("The activity has been finishing, please manually determine the status of the activity");
            }
            activityUsable = false;
        } else if (!hostActivity.isDestroyed()) {
            activityUsable = true;
        } else {
            if (debugMode) {
                throw new IllegalStateException("The activity has been destroyed, please manually determine the status of the activity");
            }
            activityUsable = false;
        }
        if (!activityUsable) {
            return false;
        }

        // An empty list is rejected. In debug mode the value of every String field declared on
        // Permission becomes the set of known names, and each requested name must be in it. For
        // example, WRITE_EXTERNAL_STORAGE passes only if some Permission field holds exactly that
        // string. A field that cannot be read is logged and left out.
        boolean permissionsValid;
        if (requested.isEmpty()) {
            if (debugMode) {
                throw new IllegalArgumentException("The requested permission cannot be empty");
            }
            permissionsValid = false;
        } else {
            if (debugMode) {
                ArrayList<String> known = new ArrayList<>();
                Field[] declaredFields = Permission.class.getDeclaredFields();
                if (declaredFields.length != 0) {
                    for (Field field : declaredFields) {
                        if (String.class.equals(field.getType())) {
                            try {
                                known.add((String) field.get(null));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (String s : requested) {
                        if (!known.contains(s)) {
                            throw new IllegalArgumentException("The " + s
                                    + " is not a dangerous permission or special permission, please do not apply dynamically");
                        }
                    }
                }
            }
            permissionsValid = true;
        }
        if (!permissionsValid) {
            return false;
        }

        // These checks run only in debug mode. They only throw and never change the requested
        // list.
        if (debugMode) {
            if (requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                    || requested.contains("android.permission.READ_EXTERNAL_STORAGE")
                    || requested.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                boolean scopedStorage;
                try {
                    // Reads the ScopedStorage meta-data entry (128 is
                    // PackageManager.GET_META_DATA). A missing entry, or a package that cannot be
                    // found, counts as not adapted.
                    BaseBundle metaData = self.getPackageManager().getApplicationInfo(self.getPackageName(), 128).metaData;
                    if (metaData != null && metaData.containsKey("ScopedStorage")) {
                        scopedStorage = Boolean.parseBoolean(String.valueOf(metaData.get("ScopedStorage")));
                    } else {
                        scopedStorage = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    scopedStorage = false;
                }
                // Walks the manifest to the first application start tag (event 2 is START_TAG, and
                // the loop ends at 1, END_DOCUMENT), then reads requestLegacyExternalStorage from
                // that tag.
                XmlResourceParser parser = PermissionUtils.parseManifest(self);
                if (parser != null) {
                    try {
                        do {
                            if (parser.getEventType() == 2 && "application".equals(parser.getName())) {
                                int targetSdkVersion = self.getApplicationInfo().targetSdkVersion;
                                boolean requestLegacy = parser.getAttributeBooleanValue("http://schemas.android.com/apk/res/android",
                                        "requestLegacyExternalStorage", false);
                                // Worked case: target 29 without the legacy flag throws when
                                // MANAGE_EXTERNAL_STORAGE is requested or ScopedStorage is not
                                // true. So target 30 with ScopedStorage false already throws here,
                                // and the second check can only fire when
                                // requestLegacyExternalStorage is true.
                                if (targetSdkVersion >= 29 && !requestLegacy
                                        && (requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                                        || !scopedStorage)) {
                                    throw new IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the AndroidManifest.xml file, otherwise it will cause incompatibility with the old version");
                                }
                                if (targetSdkVersion >= 30
                                        && !requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                                        && !scopedStorage) {
                                    throw new IllegalArgumentException("The storage permission application is abnormal. If you have adapted the scope storage, please register the <meta-data android:name=\"ScopedStorage\" android:value=\"true\" /> attribute in the AndroidManifest.xml file. If there is no adaptation scope storage, please use MANAGE_EXTERNAL_STORAGE to apply for permission");
                                }
                                // Only the first application element is examined, so the scan
                                // stops once it has been checked.
                                break;
                            }
                        } while (parser.next() != 1);
                    } catch (IOException | XmlPullParserException e) {
                        // A parse error is logged and ends the scan without failing the click. The
                        // finally block closes the parser on both paths.
                        e.printStackTrace();
                    } finally {
                        parser.close();
                    }
                }
            }
            // From target 31, fine location must arrive in the same request as coarse location.
            if (self.getApplicationInfo().targetSdkVersion >= 31
                    && requested.contains("android.permission.ACCESS_FINE_LOCATION")
                    && !requested.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                throw new IllegalArgumentException("If your app targets Android 12 or higher and requests the ACCESS_FINE_LOCATION runtime permission, you must also request the ACCESS_COARSE_LOCATION permission. You must include both permissions in a single runtime request.");
            }
            // With background location, coarse without fine is rejected, and so is any name other
            // than the three location permissions.
            if (requested.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                if (requested.contains("android.permission.ACCESS_COARSE_LOCATION")
                        && !requested.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    throw new IllegalArgumentException("The application for background location permissions must include precise location permissions");
                }
                for (String s : requested) {
                    if (!"android.permission.ACCESS_FINE_LOCATION".equals(s)
                            && !"android.permission.ACCESS_COARSE_LOCATION".equals(s)
                            && !"android.permission.ACCESS_BACKGROUND_LOCATION".equals(s)) {
                        throw new IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location");
                    }
                }
            }
            // Picks the lowest targetSdkVersion the request needs, and the first match wins.
            // Bluetooth scan, connect or advertise needs 31, MANAGE_EXTERNAL_STORAGE 30 and
            // ACCEPT_HANDOVER 28. Background location, activity recognition or media location
            // needs 29. Install packages, answer calls or phone numbers needs 26, and anything
            // else 23. For the single WRITE_EXTERNAL_STORAGE request here the value is 23.
            int requiredTargetSdk;
            if (!requested.contains("android.permission.BLUETOOTH_SCAN")
                    && !requested.contains("android.permission.BLUETOOTH_CONNECT")
                    && !requested.contains("android.permission.BLUETOOTH_ADVERTISE")) {
                if (requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    requiredTargetSdk = 30;
                } else if (requested.contains("android.permission.ACCEPT_HANDOVER")) {
                    requiredTargetSdk = 28;
                } else if (!requested.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                        && !requested.contains("android.permission.ACTIVITY_RECOGNITION")
                        && !requested.contains("android.permission.ACCESS_MEDIA_LOCATION")) {
                    if (!requested.contains("android.permission.REQUEST_INSTALL_PACKAGES")
                            && !requested.contains("android.permission.ANSWER_PHONE_CALLS")
                            && !requested.contains("android.permission.READ_PHONE_NUMBERS")) {
                        requiredTargetSdk = 23;
                    } else {
                        requiredTargetSdk = 26;
                    }
                } else {
                    requiredTargetSdk = 29;
                }
            } else {
                requiredTargetSdk = 31;
            }
            if (self.getApplicationInfo().targetSdkVersion < requiredTargetSdk) {
                throw new RuntimeException("The targetSdkVersion SDK must be " + requiredTargetSdk
                        + " or more, if you do not want to upgrade targetSdkVersion, please apply with the old permissions");
            }
        }
        if (debugMode) {
            // Maps each uses-permission name in the manifest to its maxSdkVersion, or to
            // Integer.MAX_VALUE when that attribute is absent. A repeated name keeps the last
            // value read.
            HashMap<String, Integer> map = new HashMap<>();
            XmlResourceParser parser = PermissionUtils.parseManifest(self);
            if (parser != null) {
                try {
                    int next;
                    do {
                        try {
                            if (parser.getEventType() == 2 && "uses-permission".equals(parser.getName())) {
                                map.put(parser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                        "name"),
                                        parser.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                        "maxSdkVersion", Integer.MAX_VALUE));
                            }
                            // A read or parse error stops the walk but keeps the entries already
                            // collected.
                            next = parser.next();
                        } catch (IOException | XmlPullParserException e) {
                            e.printStackTrace();
                            break;
                        }
                    } while (next != 1);
                } finally {
                    parser.close();
                }
            }
            // If the manifest walk found nothing, falls back to PackageInfo.requestedPermissions
            // (4096 is GET_PERMISSIONS), with every entry given no upper limit. If both sources
            // are empty, the check throws.
            if (map.isEmpty()) {
                try {
                    String[] requestedPermissions = self.getPackageManager().getPackageInfo(self.getPackageName(), 4096).requestedPermissions;
                    if (requestedPermissions != null) {
                        for (String s : requestedPermissions) {
                            map.put(s, Integer.MAX_VALUE);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (map.isEmpty()) {
                throw new IllegalStateException("No permissions are registered in the AndroidManifest.xml file");
            }
            int minSdkVersion;
            // ApplicationInfo.minSdkVersion is read only on API 24 and above. Below that, 23 is
            // assumed.
            if (Build.VERSION.SDK_INT >= 24) {
                minSdkVersion = self.getApplicationInfo().minSdkVersion;
            } else {
                minSdkVersion = 23;
            }
            // Every requested name except NOTIFICATION_SERVICE goes to
            // ManifestChecks.checkManifestPermission with no level limit. Lower minimum levels
            // also pass the older counterpart names with a level. For example, with minSdkVersion
            // 21 a BLUETOOTH_CONNECT request also passes BLUETOOTH with level 30.
            for (String s : requested) {
                if ("android.permission.NOTIFICATION_SERVICE".equals(s)) {
                    continue;
                }
                if (minSdkVersion < 31) {
                    if ("android.permission.BLUETOOTH_SCAN".equals(s)) {
                        ManifestChecks.checkManifestPermission(map, "android.permission.BLUETOOTH_ADMIN", 30);
                        ManifestChecks.checkManifestPermission(map, "android.permission.ACCESS_COARSE_LOCATION", 30);
                    }
                    if ("android.permission.BLUETOOTH_CONNECT".equals(s)) {
                        ManifestChecks.checkManifestPermission(map, "android.permission.BLUETOOTH", 30);
                    }
                    if ("android.permission.BLUETOOTH_ADVERTISE".equals(s)) {
                        ManifestChecks.checkManifestPermission(map, "android.permission.BLUETOOTH_ADMIN", 30);
                    }
                }
                if (minSdkVersion < 30 && "android.permission.MANAGE_EXTERNAL_STORAGE".equals(s)) {
                    ManifestChecks.checkManifestPermission(map, "android.permission.READ_EXTERNAL_STORAGE", 29);
                    ManifestChecks.checkManifestPermission(map, "android.permission.WRITE_EXTERNAL_STORAGE", 29);
                }
                if (minSdkVersion < 29 && "android.permission.ACTIVITY_RECOGNITION".equals(s)) {
                    ManifestChecks.checkManifestPermission(map, "android.permission.BODY_SENSORS", 28);
                }
                if (minSdkVersion < 26 && "android.permission.READ_PHONE_NUMBERS".equals(s)) {
                    ManifestChecks.checkManifestPermission(map, "android.permission.READ_PHONE_STATE", 25);
                }
                ManifestChecks.checkManifestPermission(map, s, Integer.MAX_VALUE);
            }
        }
        // The steps from here on run in every mode and depend on the device's platform level, not
        // the target. On devices below 31, a Bluetooth scan request also gets
        // ACCESS_COARSE_LOCATION, and the contains check prevents adding it twice.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 31 && requested.contains("android.permission.BLUETOOTH_SCAN")
                && !requested.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            requested.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (sdkInt < 31 && requested.contains("android.permission.BLUETOOTH_SCAN")
                && !requested.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            requested.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        // Combining MANAGE_EXTERNAL_STORAGE with READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE
        // throws even outside debug mode. Below level 30, the read and write pair is added
        // instead.
        if (requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (requested.contains("android.permission.READ_EXTERNAL_STORAGE")
                    || requested.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                throw new IllegalArgumentException("If you have applied for MANAGE_EXTERNAL_STORAGE permissions, do not apply for the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions");
            }
            if (sdkInt < 30) {
                requested.add("android.permission.READ_EXTERNAL_STORAGE");
                requested.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        // Phone numbers and activity recognition pull in READ_PHONE_STATE and BODY_SENSORS on
        // older devices. For the WRITE_EXTERNAL_STORAGE request here, no addition applies and the
        // list stays at one entry.
        if (!PermissionUtils.isAndroid8() && requested.contains("android.permission.READ_PHONE_NUMBERS")
                && !requested.contains("android.permission.READ_PHONE_STATE")) {
            requested.add("android.permission.READ_PHONE_STATE");
        }
        if (!PermissionUtils.isAndroid10() && requested.contains("android.permission.ACTIVITY_RECOGNITION")
                && !requested.contains("android.permission.BODY_SENSORS")) {
            requested.add("android.permission.BODY_SENSORS");
        }

        // hostActivity is non-null here because unusable hosts returned earlier. If everything is
        // already granted, the checker gets the same list as both requested and granted plus true,
        // and no system request is made.
        if (PermissionUtils.isGrantedPermissions(self, requested))
        {
            checker.grantedPermissions(hostActivity, requested, requested, true, callback);
            return false;
        }
        checker.requestPermissions(hostActivity, callback, requested);
        return false;
    }
}
