/*
 * Builds one event report and submits it to the EventDispatcher. A map of more than ten parameters
 * is emptied, and only its size is kept as an extra. The name is normalized and truncated, both
 * maps are sanitized, and the report takes the next sequence number from EventReport.counter.
 * DebugLog tracing then depends on the flags and on whether parameters remain.
 */
package ads.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ReportTask extends SafeRunnable {

    public final String eventName;
    public final int eventId;
    public final Map parameters;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final long timestampStart;
    public final long timestampEnd;

    @Override
    public final void runSafely() {
        String eventName = this.eventName;
        int eventId = this.eventId;
        Map parameters = this.parameters;
        boolean flagOne = this.flagOne;
        boolean flagTwo = this.flagTwo;
        long timestampStart = this.timestampStart;
        long timestampEnd = this.timestampEnd;
        HashMap<String, String> extras = null;
        // Clears the caller's own map, since the constructor keeps the reference. Example: 12
        // parameters become the single extra fl.parameter.limit.exceeded = "12".
        if (parameters.size() > 10) {
            extras = new HashMap();
            extras.put("fl.parameter.limit.exceeded", String.valueOf(parameters.size()));
            parameters.clear();
        }

        String eventName1 = StringUtils.normalize(eventName);
        // Each report takes the next value of a shared counter via incrementAndGet.
        int n = EventReport.counter.incrementAndGet();
        ArrayList warnings = new ArrayList();
        String eventName2 = StringUtils.truncate(StringUtils.normalize(eventName1));
        HashMap params = EventData.sanitize(warnings, parameters);
        // Without overflow the extras are an empty map, never null.
        HashMap extrasMap = extras != null ? EventData.sanitize(warnings, extras) : new HashMap();
        EventData newParams = new EventData(eventName2, n, eventId, params, extrasMap, flagOne, flagTwo, timestampStart, timestampEnd, 0L);
        EventReport report = new EventReport(newParams);

        EventDispatcher.getInstance().submit(report);
        // Reads the field, which the clear above may have emptied, so a report that overflowed
        // takes the empty-parameters branch.
        if (this.parameters.isEmpty()) {
            if (this.flagOne) {
                if (this.flagTwo) {
                    DebugLog.trace();
                } else {
                    DebugLog.trace();
                }
            } else {
                DebugLog.trace();
                return;
            }
        } else if (this.flagOne) {
            if (this.flagTwo) {
                DebugLog.trace();
            } else {
                DebugLog.trace();
            }
        } else {
            int level = DebugLog.logLevel;
            synchronized(DebugLog.class) {
            }
        }
    }

    public ReportTask(String eventName, int eventCode, HashMap params, boolean flagOne, boolean flagTwo, long timeStart, long timeEnd) {
        this.eventName = eventName;
        this.eventId = eventCode;
        this.parameters = params;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.timestampStart = timeStart;
        this.timestampEnd = timeEnd;
    }
}
