package app.permissions;

import java.util.Map;

/**
 * Stand-in for XXPermissions' manifest check (com.github.getActivity:XXPermissions), which no
 * registry serves; the request listener runs it in debug builds only.
 */
public final class ManifestChecks {
    private ManifestChecks() {
    }

    /**
     * Throws when the permission is not declared in the manifest, or when its declared
     * android:maxSdkVersion is below maxSdkVersion (Integer.MAX_VALUE: no bound may be declared).
     * manifest maps each declared permission to its maxSdkVersion.
     */
    public static void checkManifestPermission(Map<String, Integer> manifest, String permission, int maxSdkVersion) {
        if (!manifest.containsKey(permission)) {
            throw new IllegalStateException("Please register permissions in the AndroidManifest.xml file <uses-permission android:name=\""
                    + permission + "\" />");
        }
        Integer declared = manifest.get(permission);
        if (declared != null && declared < maxSdkVersion) {
            throw new IllegalArgumentException("The AndroidManifest.xml file <uses-permission android:name=\"" + permission
                    + "\" android:maxSdkVersion=\"" + declared + "\" /> does not meet the requirements");
        }
    }
}
