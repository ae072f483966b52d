/*
 * Converts an Android Bundle into a flat JSONObject, storing each non-null value as its
 * String.valueOf text so typed or nested extras come through as plain strings.
 */
package com.zalvaza.braze;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class BrazeJson
{
    private BrazeJson() { }

    static JSONObject fromBundle(Bundle bundle)
    {
        JSONObject json = new JSONObject();
        if (bundle == null)
        {
            return json;
        }

        for (String key : bundle.keySet())
        {
            try
            {
                Object value = bundle.get(key);
                // Null values become JSONObject.NULL, and a key whose put fails is skipped so the
                // remaining keys are still converted.
                json.put(key, value == null ? JSONObject.NULL : String.valueOf(value));
            }
            catch (JSONException ignored) { }
        }
        return json;
    }
}
