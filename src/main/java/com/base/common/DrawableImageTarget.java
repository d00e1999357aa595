/*
 * Glide target that puts each loaded Drawable into the wrapped ImageView.
 */
package com.base.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableImageTarget extends CustomTarget<Drawable> {

    public final ImageView imageView;

    public DrawableImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Nothing happens when the load is cleared, so the view keeps whatever drawable it last
     * showed.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);
    }
}
