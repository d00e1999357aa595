/*
 * Feeds each animation frame's float value into the interpolation of the bottom sheet's
 * StyledDrawable state. When the value changes, the drawable is marked dirty and redrawn. Nothing
 * happens while the sheet's field i is null.
 */
package sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.StyledDrawable;

public final class SheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior sheet;

    public SheetAnimatorListener(BottomSheetBehavior behavior) {
        this.sheet = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        StyledDrawable materialShapeDrawable = this.sheet.i;
        if (materialShapeDrawable != null) {
            StyledDrawable.State fillInterpolator = materialShapeDrawable.state;
            // Equal values are skipped, so frames that don't change the value cause no marking or
            // invalidation.
            if (fillInterpolator.interpolation != animatedValue) {
                fillInterpolator.interpolation = animatedValue;
                materialShapeDrawable.dirty = true;
                materialShapeDrawable.invalidateSelf();
            }
        }
    }
}
