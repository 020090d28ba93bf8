// Stand-in for the Dorlebex SDK's event parameters (com.dorlebex.events.EventParameters): named string values plus
// a list of plain values, sent with an event.
package com.dorlebex.events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParameters {
    private final JSONObject named = new JSONObject();
    private final JSONArray values = new JSONArray();

    public void put(String key, String value) {
        try {
            named.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void add(Object value) {
        values.put(value);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("named", named).put("values", values);
    }
}
