/*
 * Unsupported-operation exception naming a missing Feature. getMessage puts "Missing " in front of
 * the feature's string form, and a null feature appears as "null".
 */
package common.api;

public final class UnsupportedFeatureException extends UnsupportedOperationException {
    public final com.google.android.gms.common.Feature feature;

    public UnsupportedFeatureException(com.google.android.gms.common.Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        String valueOf = String.valueOf(this.feature);
        return valueOf.length() != 0 ? "Missing ".concat(valueOf) : new String("Missing ");
    }
}
