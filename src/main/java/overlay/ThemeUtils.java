/*
 * Builds the context a material component should inflate with. It reads materialThemeOverlay from
 * the attributes and default style, and wraps the context in a ContextThemeWrapper for that
 * overlay. Any theme set in the same attributes is then applied on top, so a theme set on the view
 * wins over the overlay.
 */
package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public final class ThemeUtils {
    public static final int[] MATERIAL_OVERLAY_ATTRS = {video.download.tube.player.browse.blion.R.attr.materialThemeOverlay};
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};

    // Wraps the context in the overlay theme unless it is missing or already applied.
    public static Context createThemedContext(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attr, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int resourceId = overlayArray.getResourceId(0, 0);
        // Each TypedArray is recycled as soon as its values are read, before the next one is
        // obtained.
        overlayArray.recycle();
        boolean alreadyThemed = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId;
        if (resourceId == 0 || alreadyThemed) {
            return context;
        }
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resourceId);
        TypedArray themeArray = context.obtainStyledAttributes(attr, THEME_ATTRS);
        int resourceId2 = themeArray.getResourceId(0, 0);
        int resourceId3 = themeArray.getResourceId(1, 0);
        themeArray.recycle();
        // android:theme at index 0 wins over the app theme at index 1. For example, if only the
        // app theme is set, it is the one applied.
        if (resourceId2 == 0) {
            resourceId2 = resourceId3;
        }
        if (resourceId2 != 0) {
            // The style is applied with force set to true, so its values replace the overlay's
            // values for the same attributes.
            themedContext.getTheme().applyStyle(resourceId2, true);
        }
        return themedContext;
    }
}
