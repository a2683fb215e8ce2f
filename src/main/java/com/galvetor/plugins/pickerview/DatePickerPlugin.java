/*
 * Exposes one echo method as the "DatePicker" plugin: it reads "value" from the call, passes it
 * through DatePicker and resolves it back as {value}, with null when the key is absent.
 */
package com.galvetor.plugins.pickerview;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "DatePicker")
public class DatePickerPlugin extends Plugin {

    private DatePicker implementation = new DatePicker();

    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", implementation.echo(value));
        call.resolve(ret);
    }
}
