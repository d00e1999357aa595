/*
 * Attribute around a JSON attribute whose type depends on kind: 0 gives REPORTING, and any other
 * value gives REFERRER.
 */
package ads.overlay;

public final class ReportTypeAttribute extends Attribute {
    public final int kind;

    public ReportTypeAttribute(JsonAttribute jsonAttribute, int kind) {
        super(jsonAttribute);
        this.kind = kind;
    }

    @Override
    public final AttributeType getType() {
        switch(kind) {
            case 0:
                return AttributeType.REPORTING;
            default:
                return AttributeType.REFERRER;
        }

    }
}
