/*
 * Attribute of type SESSION_ID wrapping a SessionInfo; create builds that SessionInfo from a
 * session id, start and end timestamps, and an event count.
 */
package ads.overlay;

public final class SessionIdAttribute extends Attribute {

    public static SessionIdAttribute create(long sessionId, long startTimestamp, long endTimestamp, int eventCount){
        SessionInfo event = new SessionInfo(sessionId, startTimestamp, endTimestamp, eventCount);
        return new SessionIdAttribute(event);
    }

    public SessionIdAttribute(SessionInfo event) {
        super(event);
    }

    @Override
    public final AttributeType getType() { return AttributeType.SESSION_ID; }
}
