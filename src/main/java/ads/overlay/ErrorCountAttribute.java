/*
 * JSON attribute that adds an error count under the key fl.error.count to whatever the parent's
 * toJson already produced.
 */
package ads.overlay;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorCountAttribute extends JsonAttribute {

    public final int errorCount;

    public ErrorCountAttribute(int errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("fl.error.count", errorCount);
        return json;
    }
}
