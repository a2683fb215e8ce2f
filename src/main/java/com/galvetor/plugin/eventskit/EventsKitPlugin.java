/*
 * Bridges web-layer calendar calls to an EventsKit instance behind the READ_CALENDAR and
 * WRITE_CALENDAR permissions, which are grouped under one alias. Every calendar and event method
 * follows one path: reject and return if permission is not granted, read arguments from the call,
 * delegate to getImplementation(), then resolve with the result or reject with message(error).
 * Permission requests go through Capacitor, which later invokes calendarPermsCallback by name, and
 * check, request and callback all resolve with the same {status} shape. The EventsKit instance is
 * built in load() and rebuilt lazily if it is absent.
 */
package com.galvetor.plugin.eventskit;

import android.Manifest;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

@CapacitorPlugin(
    name = "EventsKit",
    permissions = {@Permission(strings = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, alias = EventsKitPlugin.CALENDAR_PERMISSION)}
)
public class EventsKitPlugin extends Plugin {
    // Alias under which the annotation groups both calendar permissions; getPermissionState and
    // requestPermissionForAlias look the pair up by this key, so it must match the annotation.
    static final String CALENDAR_PERMISSION = "calendar";

    // Set in load(); methods read it through getImplementation, which rebuilds it if it is still
    // null.
    private EventsKit implementation;

    @Override
    public void load() {
        implementation = new EventsKit(getContext());
    }

    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", getImplementation().echo(value));
        call.resolve(ret);
    }

    @PluginMethod
    public void checkCalendarPermissions(PluginCall call) {
        call.resolve(permissionResult());
    }

    @PluginMethod
    public void requestCalendarPermissions(PluginCall call) {
        // When permission is already granted, the call is answered at once without a system
        // prompt.
        if (calendarPermissionState() == PermissionState.GRANTED) {
            call.resolve(permissionResult());
        } else {
            // The last argument names the @PermissionCallback method below, and Capacitor finds it
            // by that string, so renaming either side breaks the callback.
            requestPermissionForAlias(CALENDAR_PERMISSION, call, "calendarPermsCallback");
        }
    }

    @PermissionCallback
    private void calendarPermsCallback(PluginCall call) {
        call.resolve(permissionResult());
    }

    @PluginMethod
    public void ensureDefaultCalendar(PluginCall call) {
        // Every calendar method starts with this guard; when it returns true it has already
        // rejected the call, so the method must stop here.
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            getImplementation().ensureDefaultCalendar();
            call.resolve();
        } catch (Exception error) {
            // Any exception becomes a rejection that carries the text from message() together with
            // the exception itself.
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void getCalendars(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            JSObject ret = new JSObject();
            ret.put("calendars", getImplementation().getCalendarsGrouped());
            call.resolve(ret);
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void getInRange(PluginCall call) {
        // Only forwards to getInRangeOriginal, so both bridge names behave identically.
        getInRangeOriginal(call);
    }

    @PluginMethod
    public void getInRangeOriginal(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            // The dates are passed on as raw strings, and an absent key gives null.
            String startDate = call.getString("startDate");
            String endDate = call.getString("endDate");
            // An absent disabledCalendarIds falls back to an empty JSArray rather than null.
            JSArray disabledCalendarIds = call.getArray("disabledCalendarIds", new JSArray());

            JSObject ret = new JSObject();
            ret.put("events", getImplementation().getInRange(startDate, endDate, disabledCalendarIds));
            call.resolve(ret);
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void createCalendar(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            String title = call.getString("title");
            JSObject ret = new JSObject();
            // Resolves with the identifier that EventsKit returns, under the key "identifier".
            ret.put("identifier", getImplementation().createCalendar(title));
            call.resolve(ret);
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void removeCalendar(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            getImplementation().removeCalendar(call.getString("identifier"));
            call.resolve();
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void create(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            JSObject values = call.getObject("values", new JSObject());
            // The JSObject that EventsKit returns is the whole resolve payload and is not wrapped
            // under a key.
            call.resolve(getImplementation().create(values));
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void update(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            // An absent "values" defaults to an empty JSObject, while the id is passed even if it
            // is null.
            getImplementation().update(call.getString("id"), call.getObject("values", new JSObject()));
            call.resolve();
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void updateMultiple(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            JSArray updates = call.getArray("updates", new JSArray());
            // Resolves with EventsKit's result directly, so that result's shape defines the
            // response.
            call.resolve(getImplementation().updateMultiple(updates));
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void remove(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            getImplementation().remove(call.getString("id"));
            call.resolve();
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void getMaster(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            call.resolve(getImplementation().getMaster(call.getString("id")));
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void getMasterByCalendarItemId(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            call.resolve(getImplementation().getMasterByCalendarItemId(call.getString("calendarItemIdentifier")));
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void updateByCalendarItemId(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            // Looks the item up by calendarItemIdentifier instead of id, and resolves with
            // EventsKit's result rather than empty as update does.
            call.resolve(
                getImplementation().updateByCalendarItemId(
                    call.getString("calendarItemIdentifier"),
                    call.getObject("values", new JSObject())
                )
            );
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void updateMultipleByCalendarItemId(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            JSArray updates = call.getArray("updates", new JSArray());
            call.resolve(getImplementation().updateMultipleByCalendarItemId(updates));
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    @PluginMethod
    public void removeByCalendarItemId(PluginCall call) {
        if (rejectWithoutCalendarPermission(call)) {
            return;
        }
        try {
            getImplementation().removeByCalendarItemId(call.getString("calendarItemIdentifier"));
            call.resolve();
        } catch (Exception error) {
            call.reject(message(error), error);
        }
    }

    private EventsKit getImplementation() {
        // Covers a call that arrives while implementation is still null, creating it from the
        // plugin context.
        if (implementation == null) {
            implementation = new EventsKit(getContext());
        }
        return implementation;
    }

    private boolean rejectWithoutCalendarPermission(PluginCall call) {
        // Returns false so the caller can continue; for any other state it rejects with a fixed
        // message and returns true.
        if (calendarPermissionState() == PermissionState.GRANTED) {
            return false;
        }
        call.reject("Calendar permission is required");
        return true;
    }

    private PermissionState calendarPermissionState() {
        return getPermissionState(CALENDAR_PERMISSION);
    }

    private JSObject permissionResult() {
        JSObject result = new JSObject();
        // Sends the enum's string form as status.
        result.put("status", calendarPermissionState().toString());
        return result;
    }

    private String message(Exception error) {
        // Prefers the exception message; when that is null, as with a NullPointerException thrown
        // without text, toString yields just the class name, java.lang.NullPointerException.
        return error.getMessage() == null ? error.toString() : error.getMessage();
    }
}
