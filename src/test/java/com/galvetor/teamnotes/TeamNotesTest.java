/*
 * Starts the app through TeamNotesRun and checks each plugin's printed result, in which double
 * quotes read as single ones. JUnit builds a new test object, and so a newly started activity, for
 * every test, and the expected ids assume rows numbered from 1 in each. Calendar tests first grant
 * the calendar permission, which the plugin requires before any calendar call.
 */
package com.galvetor.teamnotes;

import static androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Region;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamNotesTest {

    private final TeamNotesRun app = new TeamNotesRun();

    /**
     * Reads the count back with get after the method, so each check sees the stored count rather
     * than the method's own result.
     */
    private String badge(String method, String options) throws Exception {
        app.send("Badge", method, options);
        return app.send("Badge", "get", "{}");
    }

    private String events(String method, String options) throws Exception {
        return app.send("EventsKit", method, options);
    }

    // Grants the calendar permission and makes an event; gives its calendarItemIdentifier.
    private String event(String calendarId, String start, String end) throws Exception {
        events("requestCalendarPermissions", "{}");
        // Each date part is completed into a full instant ending in Z. The regex keeps the quoted
        // text after calendarItemIdentifier in the create result, so
        // {'id':'1','calendarItemIdentifier':'<identifier>'} gives <identifier>.
        String values = "{calendarId: '" + calendarId + "', startDate: '2026-12-" + start + "Z', endDate: '2026-12-" + end + "Z'}";
        return events("create", "{values: " + values + "}").replaceAll(".*'calendarItemIdentifier':'(.*)'.*", "$1");
    }

    @Test
    public void badgeCountIsNeverNegativeAndResetsWithoutACount() throws Exception {
        assertEquals("{'count':3}", badge("set", "{count: 3}"));
        // A negative count is stored as 0, and a set with no count resets to 0 just as clear does.
        assertEquals("{'count':0}", badge("set", "{count: -2}"));
        badge("set", "{count: 5}");
        assertEquals("{'count':0}", badge("set", "{}"));
        badge("set", "{count: 5}");
        assertEquals("{'count':0}", badge("clear", "{}"));
    }

    @Test
    public void echoes() throws Exception {
        assertEquals("{'value':'a'}", app.send("Menu", "echo", "{value: 'a'}"));
        assertEquals("{'value':'b'}", app.send("DatePicker", "echo", "{value: 'b'}"));
        assertEquals("{'value':'c'}", events("echo", "{value: 'c'}"));
    }

    @Test
    public void platformOutlinesMakeTheirObjects() {
        EditorInfo editorInfo = new EditorInfo();
        setContentMimeTypes(editorInfo, new String[] {"a"});
        assertEquals("a", editorInfo.contentMimeTypes[0]);
        assertEquals("a", newFileSystemException("a").getFile());
        assertNotNull(newTracingConfigBuilder());
        assertNotNull(newDelegateLastClassLoader("", null));
        assertEquals(1, newTouchDelegateInfo(Collections.singletonMap(new Region(), new View(app.activity))).getRegionCount());
    }

    @Test
    public void calendarCallsWaitForTheUsersGrant() throws Exception {
        assertEquals("{'status':'prompt'}", events("checkCalendarPermissions", "{}"));
        assertEquals("rejected: Calendar permission is required", events("getCalendars", "{}"));
        // Goes through the two-argument send, so double quotes stay, and is answered with Deny;
        // the next request, answered with Allow, still ends granted.
        assertEquals("{\"status\":\"denied\"}", app.send("{pluginId: 'EventsKit', methodName: 'requestCalendarPermissions'}", false));
        assertEquals("{'status':'granted'}", events("requestCalendarPermissions", "{}"));
    }

    @Test
    public void calendarsAreMadeListedAndRemoved() throws Exception {
        events("requestCalendarPermissions", "{}");
        events("ensureDefaultCalendar", "{}");
        // The second call finds the first calendar, id 1 with the app's label, so createCalendar
        // next gets id 2.
        events("ensureDefaultCalendar", "{}");
        assertEquals("{'identifier':'2'}", events("createCalendar", "{title: 'Team'}"));
        // Both calendars are grouped under the package name, the account createCalendar uses.
        assertEquals("{'calendars':{'com.galvetor.teamnotes':[{'id':'1','title':'TeamNotes','allowsModifications':true},"
            + "{'id':'2','title':'Team','allowsModifications':true}]}}", events("getCalendars", "{}"));
        events("removeCalendar", "{identifier: '2'}");
        assertEquals("rejected: Calendar not found: 2", events("removeCalendar", "{identifier: '2'}"));
        assertEquals("rejected: title is required", events("createCalendar", "{}"));
    }

    @Test
    public void eventsAreReadChangedAndRemoved() throws Exception {
        String uid = event("1", "14T09:00:00", "14T10:00:00");
        // The start's half second comes back as .500Z, while the unchanged end prints with no
        // fraction.
        events("update", "{id: '1', values: {title: 'U', notes: 'N', location: 'L', startDate: '2026-12-14T09:00:00.5Z', allDay: true}}");
        String master = "{'id':'1','calendarItemIdentifier':'" + uid + "','calendarId':'1','title':'U','notes':'N','location':'L',"
            + "'startDate':'2026-12-14T09:00:00.500Z','endDate':'2026-12-14T10:00:00Z','allDay':true}";
        assertEquals(master, events("getMaster", "{id: '1'}"));
        String byUid = "{calendarItemIdentifier: '" + uid + "', values: {title: 'V'}}";
        // The lookup reads only calendarItemIdentifier; the values in byUid serve the next call.
        assertEquals(master, events("getMasterByCalendarItemId", byUid));
        assertEquals(master.replace("'U'", "'V'"), events("updateByCalendarItemId", byUid));
        // Each item of a batch is applied on its own.
        assertEquals("{'updated':['1'],'failed':['9']}", events("updateMultiple", "{updates: [{id: '1', values: {title: 'A'}}, {id: '9', values: {}}]}"));
        String updates = "{updates: [" + byUid + ", {calendarItemIdentifier: 'x', values: {}}]}";
        assertEquals("{'updated':['" + uid + "'],'failed':['x']}", events("updateMultipleByCalendarItemId", updates));
        events("removeByCalendarItemId", byUid);
        // The removal by identifier deleted row 1, so removing by id 1 finds nothing.
        assertEquals("rejected: Event not found: 1", events("remove", "{id: '1'}"));
        assertEquals("rejected: Event not found: x", events("getMasterByCalendarItemId", "{calendarItemIdentifier: 'x'}"));
        assertEquals("rejected: startDate and endDate are required", events("create", "{values: {}}"));
    }

    @Test
    public void rangeHoldsTheOverlappingEventsOfEnabledCalendarsByStart() throws Exception {
        // This event lies inside the span. The next, in calendar 2, starts before the span but
        // ends inside it, so it overlaps and sorts first. The third starts exactly at the span's
        // end and is left out.
        event("1", "15T09:00:00", "15T10:00:00");
        event("2", "13T23:00:00", "14T01:00:00");
        event("1", "21T00:00:00", "21T01:00:00");
        String span = "startDate: '2026-12-14T00:00:00Z', endDate: '2026-12-21T00:00:00Z'";
        String first = events("getMaster", "{id: '1'}");
        // Each occurrence prints like its master because event() reads both column sets in KEYS'
        // order.
        assertEquals("{'events':[" + events("getMaster", "{id: '2'}") + "," + first + "]}", events("getInRange", "{" + span + "}"));
        assertEquals("{'events':[" + first + "]}", events("getInRange", "{" + span + ", disabledCalendarIds: ['2']}"));
    }
}
