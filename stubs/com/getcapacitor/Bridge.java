// Stand-in for Capacitor's Bridge: loads the plugins of assets/capacitor.plugins.json and routes calls to them.
package com.getcapacitor;

import android.app.Activity;
import com.getcapacitor.annotation.CapacitorPlugin;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Bridge {

    final Activity activity;
    private final Map<String, Plugin> plugins = new HashMap<>();
    // Android asks for one set of permissions at a time; this runs when its answer comes.
    private Runnable permissionAnswer;

    public Bridge(Activity activity) throws Exception {
        this.activity = activity;
        try (InputStream in = activity.getAssets().open("capacitor.plugins.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                Plugin plugin = (Plugin) Class.forName(list.getJSONObject(i).getString("classpath")).getConstructor().newInstance();
                plugin.bridge = this;
                plugins.put(plugin.getClass().getAnnotation(CapacitorPlugin.class).name(), plugin);
                plugin.load();
            }
        }
    }

    // Takes a call as the web page sends it: {pluginId, methodName, options}.
    public void postMessage(String message, BiConsumer<JSObject, String> callback) throws Exception {
        JSONObject json = new JSONObject(message);
        PluginCall call = new PluginCall(new JSObject(json.optString("options", "{}")), callback);
        Plugin plugin = plugins.get(json.getString("pluginId"));
        if (plugin == null) {
            call.reject("Plugin not found: " + json.getString("pluginId"));
        } else {
            invoke(plugin, json.getString("methodName"), PluginMethod.class, call);
        }
    }

    void invoke(Plugin plugin, String methodName, Class<? extends Annotation> kind, PluginCall call) {
        try {
            Method method = plugin.getClass().getDeclaredMethod(methodName, PluginCall.class);
            if (!method.isAnnotationPresent(kind)) {
                throw new NoSuchMethodException();
            }
            method.setAccessible(true);
            // Runs the plugin method at once on the calling thread, so a synchronous plugin has
            // answered before postMessage returns; Capacitor's Bridge runs plugin calls on a
            // background thread of its own.
            method.invoke(plugin, call);
        } catch (NoSuchMethodException error) {
            call.reject("Method not found: " + methodName);
        } catch (ReflectiveOperationException error) {
            call.reject(String.valueOf(error.getCause()));
        }
    }

    void requestPermissions(String[] permissions, Runnable answered) {
        permissionAnswer = answered;
        activity.requestPermissions(permissions, 1);
    }

    public void onRequestPermissionsResult() {
        Runnable answered = permissionAnswer;
        permissionAnswer = null;
        if (answered != null) {
            answered.run();
        }
    }
}
