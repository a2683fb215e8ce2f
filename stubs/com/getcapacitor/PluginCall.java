// Stand-in for Capacitor's PluginCall: one call from the web page.
package com.getcapacitor;

import java.util.function.BiConsumer;
import org.json.JSONException;

public class PluginCall {

    private final JSObject data;
    // Takes the data when resolved, else the rejection message.
    private final BiConsumer<JSObject, String> callback;

    public PluginCall(JSObject data, BiConsumer<JSObject, String> callback) {
        this.data = data;
        this.callback = callback;
    }

    public String getString(String name) {
        // Turns any non-null value into text, so the number 2 gives '2'; Capacitor's getString
        // gives null for a value that is not a string.
        return data.isNull(name) ? null : data.optString(name);
    }

    public Integer getInt(String name, Integer defaultValue) {
        return data.optInt(name, defaultValue);
    }

    public JSArray getArray(String name, JSArray defaultValue) throws JSONException {
        return data.has(name) ? new JSArray(data.getJSONArray(name).toString()) : defaultValue;
    }

    public JSObject getObject(String name, JSObject defaultValue) throws JSONException {
        return data.has(name) ? new JSObject(data.getJSONObject(name).toString()) : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        callback.accept(data, null);
    }

    public void reject(String message) {
        callback.accept(null, message);
    }

    public void reject(String message, Exception error) {
        reject(message);
    }
}
