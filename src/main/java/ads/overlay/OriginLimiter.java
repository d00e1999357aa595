/*
 * Interceptor that caps the number of distinct origins: non-origin attributes pass with code 1,
 * while origin attributes are checked against a process-wide set.
 */
package ads.overlay;

import java.util.HashSet;

import logging.Logger;

public final class OriginLimiter implements Interceptor {

    /** We count each unique origin and never decrement. */
    public static final HashSet seenOrigins = new HashSet();

    @Override
    public final Interceptor.Result intercept(AttributeValue attr) {
        if (!attr.getType().equals(AttributeType.ORIGIN_ATTRIBUTE)) return RESULT_1;
        String origin = ((ReferrerValue) attr.getPayload()).origin;
        // Up to ten distinct origins are recorded and pass; after that, only already-seen origins
        // pass and an eleventh gets code 9 with a log line.
        if (seenOrigins.size() < 10 || seenOrigins.contains(origin)) {
            seenOrigins.add(origin);
            return RESULT_1;
        }
        Logger.log(5, "MaxOrigins exceeded: " + seenOrigins.size());
        return RESULT_9;
    }

    @Override
    public final void flush() { }
}
