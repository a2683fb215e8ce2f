/*
 * Exposes one echo method as the "Menu" plugin: it reads "value" from the call, passes it through
 * Menu and resolves it back as {value}, with null when the key is absent.
 */
package com.galvetor.plugins.menu;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "Menu")
public class MenuPlugin extends Plugin {

    private Menu implementation = new Menu();

    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", implementation.echo(value));
        call.resolve(ret);
    }
}
