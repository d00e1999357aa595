package app.transcode;

import android.content.res.Resources;

import app.bitmap.BitmapDrawableResource;
import app.load.Options;
import app.registry.Listener;
import app.registry.Registrable;
import app.registry.Registry;
import app.resource.Resource;

import com.base.common.ConsentFormCallback;

/**
 * Holds either {@link Resources}, used to wrap a resource in a {@link BitmapDrawableResource},
 * or a {@link Registry} to which registrations are forwarded.
 */
public final class DrawableResourceWrapper implements ResourceTranscoder, Registrable {
    /**
     * Holds Resources or a registry, depending on the constructor used. register and transcode
     * each cast it, so calling the one that doesn't match the held type throws ClassCastException.
     */
    public final Object value;

    public DrawableResourceWrapper(Resources resources) {
        this.value = resources;
    }

    public DrawableResourceWrapper(ConsentFormCallback injectAsyncHttpClient) {
        this.value = injectAsyncHttpClient;
    }

    @Override
    public final void register(Listener getStore) {
        ((Registry) value).register(getStore);
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        Resources resources = (Resources) value;
        // A null input yields null instead of a wrapped resource.
        return toTranscode == null ? null : new BitmapDrawableResource(resources, toTranscode);
    }
}
