/*
 * Exposes set, get and clear to the web layer as the "Badge" plugin, and each one delegates to the
 * single in-memory Badge that this plugin instance holds.
 */
package com.cyvebex.plugin.badge;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "Badge")
public class BadgePlugin extends Plugin {

    private Badge implementation = new Badge();

    @PluginMethod
    public void set(PluginCall call) {
        // A missing "count" defaults to 0, and a null result also becomes 0, so Badge.set always
        // receives a real int and handles negatives itself.
        Integer value = call.getInt("count", 0);
        implementation.set(value != null ? value : 0);
        call.resolve();
    }

    @PluginMethod
    public void get(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("count", implementation.get());
        call.resolve(ret);
    }

    @PluginMethod
    public void clear(PluginCall call) {
        implementation.clear();
        call.resolve();
    }
}
