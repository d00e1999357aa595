/*
 * View action that moves the bottom sheet to the state given at construction. It returns true on
 * every click.
 */
package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import actions.ViewAction;

public final class SheetClickListener implements ViewAction {
    public final BottomSheetBehavior sheet;
    public final int targetState;

    public SheetClickListener(BottomSheetBehavior behavior, int targetState) {
        this.sheet = behavior;
        this.targetState = targetState;
    }

    @Override
    public final boolean onClick(View v) {
        this.sheet.setState(this.targetState);
        return true;
    }
}
