package app.transcode;

import app.load.Options;
import app.resource.Resource;

/**
 * An interface for converting one type of resource to another.
 *
 * @param <Z> The type of the decoded resource to attempt to transcode.
 * @param <R> The type of the transcoded resource this class will create.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Converts the decoded resource to a transcoded resource or returns null if the resource can't be
     * transcoded.
     *
     * @param toTranscode The decoded resource.
     * @param options     The set of options to apply during transcoding.
     */
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
