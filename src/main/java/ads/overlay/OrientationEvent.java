/*
 * JSON attribute that adds the app orientation under the key fl.app.orientation to the parent's
 * JSON.
 */
package ads.overlay;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrientationEvent extends JsonAttribute {
    public final int orientation;

    /**
     * Negative orientations are clamped, so -1 is stored as 0.
     */
    public OrientationEvent(int orientation) { this.orientation = orientation < 0 ? 0 : orientation; }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("fl.app.orientation", orientation);
        return json;
    }
}
