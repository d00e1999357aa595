package app.permissions;

/**
 * Stand-in for XXPermissions' permission name constants (com.github.getActivity:XXPermissions),
 * which no registry serves. The request listener checks a requested name against these fields in
 * debug builds; only the storage names the app asks for are listed.
 */
public final class Permission {
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
