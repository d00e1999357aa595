package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Stand-in for an internal class of Google Mobile Ads, which no registry serves; the analytics
 * settings store creates one. R8 also merged into this name XXPermissions' settings-page intent
 * (com.github.getActivity:XXPermissions, also not served), which l() stands in for.
 */
public class ok {
    /**
     * The intent of this app's page in the system settings, where denied permissions can be
     * granted.
     */
    public static Intent l(Context context, List permissions) {
        // Ignores permissions; XXPermissions picks a page per permission.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
