/*
 * Attribute wrapping an OrientationEvent and always reporting the type APP_ORIENTATION.
 */
package ads.overlay;

public final class OrientationAttribute extends Attribute {
    public static int instanceCount;

    public OrientationAttribute(OrientationEvent event) {
        super(event);
    }

    @Override
    public final AttributeType getType() { return AttributeType.APP_ORIENTATION; }
}
