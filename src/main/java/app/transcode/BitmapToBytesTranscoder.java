/*
 * Turns a decoded Bitmap resource into a byte-array resource by compressing it into memory, then
 * releases the source resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import app.bytes.BytesResource;
import app.load.Options;
import app.resource.Resource;

import java.io.ByteArrayOutputStream;

/**
 * Transcodes {@link Bitmap}s to byte arrays by compressing the {@link Bitmap} as JPEG at quality 100.
 */
public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = resource.get();
        // JPEG at quality 100 is the fixed setting from the constructor, and the whole encoded
        // image is buffered in memory.
        bitmap.compress(format, quality, os);
        // The bitmap resource is recycled only after compress has written every byte to the
        // stream.
        resource.recycle();
        return new BytesResource(os.toByteArray());
    }
}
