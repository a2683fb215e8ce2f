// Stand-in for the phone's calendar provider, on SQLite, with the tables and columns that EventsKit uses.
// It expands no recurrence: each event is its own single occurrence in instances/when/<begin>/<end>.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.List;
import java.util.stream.Stream;

public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = getContext().openOrCreateDatabase("calendar.db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
            + " calendar_displayName TEXT, calendar_access_level INTEGER, visible INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
            + " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone TEXT, uid2445 TEXT)");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS calendar_events DELETE ON calendars BEGIN DELETE FROM events WHERE calendar_id = old._id; END");
        db.execSQL("CREATE VIEW IF NOT EXISTS instances AS SELECT *, _id AS event_id, dtstart AS begin, dtend AS \"end\" FROM events");
        return true;
    }

    // A table is named as its URI's first path segment.
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!List.of("calendars", "events", "instances").contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table.equals("instances")) {
            List<String> path = uri.getPathSegments();
            selection = "(" + selection + ") AND begin < ? AND \"end\" > ?";
            selectionArgs = Stream.concat(Stream.of(selectionArgs), Stream.of(path.get(3), path.get(2))).toArray(String[]::new);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores whatever columns are given with no checks. The platform provider checks them: it
        // refuses a new event lacking eventTimezone and checks the sync-adapter parameters on the
        // URI.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, while the platform provider gives a MIME type for each URI it
        // serves.
        return null;
    }
}
