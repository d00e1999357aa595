/*
 * Insets listener that holds a bottom sheet behavior and a collapsible flag, both fixed at
 * construction; it only stores them.
 */
package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import insets.InsetsUtils;

public final class SheetStateListener implements InsetsUtils.InsetsListener {
    public final BottomSheetBehavior sheet;
    public final boolean collapsible;

    public SheetStateListener(BottomSheetBehavior behavior, boolean collapsible) {
        this.sheet = behavior;
        this.collapsible = collapsible;
    }
}
