package com.galvetor.teamnotes;

import static org.robolectric.Shadows.shadowOf;

import android.provider.CalendarContract;
import com.android.providers.calendar.CalendarProvider;
import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

// Starts the app and plays the phone's and the web page's part: sends each call of the file named by
// -Dcalls (one JSON call a line) through MainActivity's bridge and prints its result.
@RunWith(RobolectricTestRunner.class)
public class TeamNotesRun {

    final MainActivity activity;

    public TeamNotesRun() {
        // The provider is registered before the activity starts, so the plugins' calendar calls
        // reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Sends one call; a permission prompt that it opens is answered as a user tapping Allow, or Deny.
    String send(String call, boolean allow) throws Exception {
        // This stays null while the call waits for a permission answer. The array lets the lambda
        // set it.
        String[] result = {null};
        activity.getBridge().postMessage(call, (data, error) -> result[0] = error == null ? data.toString() : "rejected: " + error);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A call that has already answered needs no prompt, even if an older request is still the
        // last one seen.
        if (result[0] == null && request != null) {
            if (allow) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // The system's answer ends the request, so that another may follow.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {allow ? 0 : -1, allow ? 0 : -1});
        }
        return result[0];
    }

    // A call by its parts, and its result with ' for ".
    String send(String pluginId, String methodName, String options) throws Exception {
        // Options are pasted in as JSON text, so the caller quotes its own strings.
        return send("{pluginId: '" + pluginId + "', methodName: '" + methodName + "', options: " + options + "}", true).replace('"', '\'');
    }

    @Test
    public void run() throws Exception {
        BufferedReader calls = Files.newBufferedReader(Paths.get(System.getProperty("calls")));
        for (String call = calls.readLine(); call != null; call = calls.readLine()) {
            if (!call.isBlank()) {
                System.out.println(send(call, true));
            }
        }
    }
}
