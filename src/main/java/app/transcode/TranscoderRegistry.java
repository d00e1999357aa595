/*
 * Looks up transcoders by source and target class from a synchronized, ordered list of entries. If
 * the source class already satisfies the target, get returns the identity UnitTranscoder and
 * getTranscodeClasses returns the target itself. Otherwise entries are matched through
 * Entry.handles.
 */
package app.transcode;

import app.unit.UnitTranscoder;

import java.util.ArrayList;

public final class TranscoderRegistry {

    /**
     * Searched in list order, so the first matching entry wins in get.
     */
    public final ArrayList<Entry<?, ?>> transcoders = new ArrayList<>();

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals", "ArrayObjectCast"})
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(
            Class<Z> dataClass, Class<R> transcodeClass) {
        // Data that already has the requested class needs no transcoding.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.INSTANCE;
        }

        // Returns the first entry whose data class accepts the source and whose output fits the
        // requested class.
        for (Entry<?, ?> transcoder : transcoders) {
            if (transcoder.handles(dataClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) transcoder.transcoder;
            }
        }
        // Reached only when no entry matches and the classes are unrelated.
        throw new IllegalArgumentException("No transcoder registered to transcode from "
                + dataClass + " to " + transcodeClass);
    }

    /**
     * Lists the distinct output classes of all matching entries, in list order, with no
     * duplicates. Example: two entries Bitmap→byte[] and Bitmap→Object queried with (Bitmap,
     * Object) both match, so the result is [byte[], Object].
     */
    public synchronized <Z, R> ArrayList getTranscodeClasses(
            Class<Z> dataClass, Class<R> resourceClass) {
        ArrayList<Class<?>> transcodeClasses = new ArrayList<>();
        if (resourceClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(resourceClass);
            return transcodeClasses;
        }

        for (Entry<?, ?> entry : transcoders) {
            if (entry.handles(dataClass, resourceClass) && !transcodeClasses.contains(entry.transcodeClass)) {
                transcodeClasses.add(entry.transcodeClass);
            }
        }
        return transcodeClasses;
    }

    public static final class Entry<Z, R> {
        public final Class<Z> dataClass;
        public final Class<R> transcodeClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(Class<Z> dataClass, Class<R> transcodeClass,
              ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }

        boolean handles(Class<?> dataClass, Class<?> transcodeClass) {
            // Covariant in the source and contravariant in the requested target. An entry for
            // Drawable→BitmapDrawable handles (BitmapDrawable, Drawable), but not (Object,
            // Drawable).
            return this.dataClass.isAssignableFrom(dataClass) && transcodeClass.isAssignableFrom(this.transcodeClass);
        }
    }
}
