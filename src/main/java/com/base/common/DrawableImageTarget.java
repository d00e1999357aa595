package com.base.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Glide-style target that puts a loaded drawable into one ImageView.
 */
public final class DrawableImageTarget extends v3.c_2 {

    public final ImageView imageView;

    public DrawableImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Nothing is cleared here, so the view keeps whatever image it had.
     */
    @Override
    public void k(Drawable placeholder) {

    }

    @Override
    public void g(Object resource, w3.d_2 transition) {
        // The cast assumes the load produced a Drawable; any other type throws ClassCastException.
        imageView.setImageDrawable((Drawable) resource);
    }
}
