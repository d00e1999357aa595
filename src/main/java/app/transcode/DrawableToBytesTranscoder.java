/*
 * Turns a Drawable resource into bytes by type. A BitmapDrawable's bitmap is wrapped in a pooled
 * BitmapResource and passed to the bitmap transcoder, and a GifDrawable resource goes unchanged to
 * the gif transcoder. Any other drawable yields null, which the ResourceTranscoder contract reads
 * as "cannot transcode".
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.activity.a0_2;

import app.bitmap.BitmapResource;
import app.gif.GifDrawable;
import app.load.Options;
import app.pool.BitmapPool;
import app.resource.Resource;

/**
 * An {@link ResourceTranscoder} that converts {@link android.graphics.drawable.Drawable}s to
 * {@code byte[]}s by delegating to a bitmap or gif transcoder.
 */
public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    /**
     * The a0_2 argument is stored as the gif transcoder and receives every GifDrawable resource.
     */
    public DrawableToBytesTranscoder(
            BitmapPool bitmapPool,
            BitmapToBytesTranscoder bitmapBytesTranscoder,
            a0_2 gifBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifTranscoder = gifBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(
            Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // Wraps the drawable's bitmap with the pool so the bitmap transcoder can recycle it as
            // a normal bitmap resource.
            BitmapResource bitmapResource = BitmapResource.obtain(bitmapDrawable.getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The raw cast is valid here because the resource's drawable has just been checked to
            // be a GifDrawable.
            return gifTranscoder.transcode((Resource<GifDrawable>) (Resource) toTranscode, options);
        } else {
            // We can only handle Bitmap and Gif Drawables.
            return null;
        }
    }
}
