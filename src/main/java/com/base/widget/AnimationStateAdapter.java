package com.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener of {@link CheckBoxer}; both callbacks do nothing.
 */
public final class AnimationStateAdapter extends AnimatorListenerAdapter {

    /**
     * Keeps no state; progress changes come only from the update listener.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }
}
