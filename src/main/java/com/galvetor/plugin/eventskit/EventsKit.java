/*
 * Exposes the calendars and events of the Android calendar provider as JSON objects, reading and
 * writing through the context's ContentResolver. An event is found either by its row _id or by the
 * random UUID that create stores in uid2445. Each public method of either kind only picks that
 * column and passes it to one private getMaster, update or remove, so both kinds share a lookup
 * and its not-found rule. row() turns JSON keys into provider columns, and event() turns a cursor
 * row back into keys, both by position in the parallel KEYS and column arrays.
 */
package com.galvetor.plugin.eventskit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.util.Log;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import java.time.Instant;
import java.util.Collections;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsKit {

    // An event's keys and the columns they are read from; the two identifiers are never written.
    private static final String[] KEYS = {"id", "calendarItemIdentifier", "calendarId", "title", "notes", "location", "startDate", "endDate", "allDay"};
    /**
     * Same order as KEYS, index for index: 0 to 5 hold text, 6 and 7 epoch milliseconds and 8 an
     * integer flag. row(), event() and updateMultiple() choose each conversion or column by
     * position alone, so the arrays must change together.
     */
    private static final String[] EVENT_COLUMNS = {"_id", "uid2445", "calendar_id", "title", "description", "eventLocation", "dtstart", "dtend", "allDay"};
    // One occurrence, with its own start and end.
    private static final String[] INSTANCE_COLUMNS = {"event_id", "uid2445", "calendar_id", "title", "description", "eventLocation", "begin", "end", "allDay"};

    private final Context context;
    private final ContentResolver resolver;

    public EventsKit(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public String echo(String value) {
        Log.i("Echo", value);
        return value;
    }

    /**
     * Makes a visible calendar at owner access for a local account named by the app's package, and
     * the insert URI names the caller a sync adapter of that same account. The id is the last
     * segment of the URI the insert returns, so one ending in /2 gives '2'.
     */
    public String createCalendar(String title) {
        if (title == null) {
            throw new IllegalArgumentException("title is required");
        }
        String account = context.getPackageName();
        ContentValues values = new ContentValues();
        values.put("account_name", account);
        values.put("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put("calendar_displayName", title);
        values.put("calendar_access_level", Calendars.CAL_ACCESS_OWNER);
        values.put("visible", 1);
        Uri uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter("account_name", account)
            .appendQueryParameter("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build();
        return String.valueOf(ContentUris.parseId(resolver.insert(uri, values)));
    }

    public void removeCalendar(String identifier) {
        if (resolver.delete(Calendars.CONTENT_URI, "_id = ?", new String[] {identifier}) == 0) {
            throw new IllegalArgumentException("Calendar not found: " + identifier);
        }
    }

    // Makes a calendar named after the app unless one it may write to exists; gives the first such.
    public String ensureDefaultCalendar() {
        String[] contributor = {String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)};
        // Contributor or higher is the access that getCalendarsGrouped reports as allowing
        // changes. Sorting by _id makes the oldest such calendar win, so repeated calls keep
        // returning the same id rather than adding calendars.
        try (Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[] {"_id"}, "calendar_access_level >= ?", contributor, "_id")) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return createCalendar(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    /**
     * Keys the result by account name. An account's first row makes its array and later rows
     * append to it, so each array keeps _id order: two calendars of one account give one key
     * holding two items.
     */
    public JSObject getCalendarsGrouped() {
        JSObject grouped = new JSObject();
        String[] columns = {"_id", "calendar_displayName", "account_name", "calendar_access_level"};
        try (Cursor cursor = resolver.query(Calendars.CONTENT_URI, columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                if (!grouped.has(cursor.getString(2))) {
                    grouped.put(cursor.getString(2), new JSArray());
                }
                grouped.optJSONArray(cursor.getString(2)).put(new JSObject().put("id", cursor.getString(0)).put("title", cursor.getString(1))
                    .put("allowsModifications", cursor.getInt(3) >= Calendars.CAL_ACCESS_CONTRIBUTOR));
            }
        }
        return grouped;
    }

    public JSObject create(JSObject values) throws JSONException {
        // Only presence is checked here; row() then parses both with Instant.parse, which throws
        // on text that is not an ISO-8601 instant.
        if (!values.has("startDate") || !values.has("endDate")) {
            throw new IllegalArgumentException("startDate and endDate are required");
        }
        ContentValues row = row(values);
        // row() already copied a given calendarId; without one the event goes to the default
        // calendar, which this call may create.
        if (!values.has("calendarId")) {
            row.put("calendar_id", ensureDefaultCalendar());
        }
        row.put("eventTimezone", "UTC");
        row.put("uid2445", UUID.randomUUID().toString());
        String id = String.valueOf(ContentUris.parseId(resolver.insert(Events.CONTENT_URI, row)));
        return new JSObject().put("id", id).put("calendarItemIdentifier", row.getAsString("uid2445"));
    }

    public void update(String id, JSObject values) throws JSONException {
        update("_id", id, values);
    }

    public JSObject updateMultiple(JSArray updates) {
        return updateMultiple(updates, 0);
    }

    public void remove(String id) {
        remove("_id", id);
    }

    public JSObject getMaster(String id) {
        return getMaster("_id", id);
    }

    public JSObject getMasterByCalendarItemId(String calendarItemIdentifier) {
        return getMaster("uid2445", calendarItemIdentifier);
    }

    public JSObject updateByCalendarItemId(String calendarItemIdentifier, JSObject values) throws JSONException {
        update("uid2445", calendarItemIdentifier, values);
        return getMasterByCalendarItemId(calendarItemIdentifier);
    }

    public JSObject updateMultipleByCalendarItemId(JSArray updates) {
        return updateMultiple(updates, 1);
    }

    public void removeByCalendarItemId(String calendarItemIdentifier) {
        remove("uid2445", calendarItemIdentifier);
    }

    // The occurrences that overlap the span, by start, but those of the disabled calendars.
    public JSArray getInRange(String startDate, String endDate, JSArray disabledCalendarIds) throws JSONException {
        Uri.Builder uri = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, Instant.parse(startDate).toEpochMilli());
        ContentUris.appendId(uri, Instant.parse(endDate).toEpochMilli());
        String[] args = new String[disabledCalendarIds.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = disabledCalendarIds.getString(i);
        }
        // Adds one placeholder per disabled id, so ['2', '5'] gives calendar_id NOT IN (?, ?).
        // With none the list is empty, which SQLite reads as true for every row.
        String selection = "calendar_id NOT IN (" + String.join(", ", Collections.nCopies(args.length, "?")) + ")";
        JSArray events = new JSArray();
        try (Cursor cursor = resolver.query(uri.build(), INSTANCE_COLUMNS, selection, args, "begin")) {
            while (cursor.moveToNext()) {
                events.put(event(cursor));
            }
        }
        return events;
    }

    private JSObject getMaster(String column, String key) {
        try (Cursor cursor = resolver.query(Events.CONTENT_URI, EVENT_COLUMNS, column + " = ?", new String[] {key}, null)) {
            // No match raises not-found before moveToFirst; with several matches only the first
            // row is read.
            found(cursor.getCount(), key);
            cursor.moveToFirst();
            return event(cursor);
        }
    }

    private void update(String column, String key, JSONObject values) throws JSONException {
        // row() holds only the keys present in values, so fields left out keep their stored
        // values; the count of changed rows feeds the not-found check.
        found(resolver.update(Events.CONTENT_URI, row(values), column + " = ?", new String[] {key}), key);
    }

    private void remove(String column, String key) {
        found(resolver.delete(Events.CONTENT_URI, column + " = ?", new String[] {key}), key);
    }

    // Applies each item on its own, found by KEYS[identifier]; one that fails leaves the others done.
    private JSObject updateMultiple(JSArray updates, int identifier) {
        JSObject ret = new JSObject().put("updated", new JSArray()).put("failed", new JSArray());
        for (int i = 0; i < updates.length(); i++) {
            JSONObject item = updates.optJSONObject(i);
            String key = item.optString(KEYS[identifier], null);
            try {
                update(EVENT_COLUMNS[identifier], key, item.getJSONObject("values"));
                ret.optJSONArray("updated").put(key);
            } catch (Exception error) {
                ret.optJSONArray("failed").put(key);
            }
        }
        return ret;
    }

    private static void found(int rows, String key) {
        if (rows == 0) {
            throw new IllegalArgumentException("Event not found: " + key);
        }
    }

    /**
     * Expects columns in KEYS' order. The first six are read as text, so a numeric id comes out as
     * '1'. Columns 6 and 7 become ISO instants, where half a second prints as .500 and whole
     * seconds with no fraction. allDay is true only for 1.
     */
    private static JSObject event(Cursor cursor) {
        JSObject event = new JSObject();
        for (int i = 0; i < 6; i++) {
            event.put(KEYS[i], cursor.getString(i));
        }
        return event.put("startDate", Instant.ofEpochMilli(cursor.getLong(6)).toString())
            .put("endDate", Instant.ofEpochMilli(cursor.getLong(7)).toString()).put("allDay", cursor.getInt(8) == 1);
    }

    // The columns of the keys that the values give.
    private static ContentValues row(JSONObject values) throws JSONException {
        ContentValues row = new ContentValues();
        for (int i = 2; i < KEYS.length; i++) {
            if (!values.has(KEYS[i])) {
                continue;
            }
            if (i == 8) {
                row.put(EVENT_COLUMNS[i], values.getBoolean(KEYS[i]) ? 1 : 0);
            } else if (i >= 6) {
                row.put(EVENT_COLUMNS[i], Instant.parse(values.getString(KEYS[i])).toEpochMilli());
            } else {
                row.put(EVENT_COLUMNS[i], values.getString(KEYS[i]));
            }
        }
        return row;
    }
}
